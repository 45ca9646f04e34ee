package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp192r1. */
public final class secp192r1 extends CurveProps {
}
