package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp160r1. */
public final class secp160r1 extends CurveProps {
}
