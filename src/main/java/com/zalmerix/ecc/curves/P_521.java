package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp521r1. */
public final class P_521 extends CurveProps {
}
