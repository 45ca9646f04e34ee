package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp128r1. */
public final class secp128r1 extends CurveProps {
}
