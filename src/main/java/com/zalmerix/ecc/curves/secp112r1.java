package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp112r1. */
public final class secp112r1 extends CurveProps {
}
