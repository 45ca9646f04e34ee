package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp384r1. */
public final class P_384 extends CurveProps {
}
