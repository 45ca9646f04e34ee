package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp224k1. */
public final class secp224k1 extends CurveProps {
}
