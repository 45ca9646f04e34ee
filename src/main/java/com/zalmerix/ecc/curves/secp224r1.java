package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp224r1. */
public final class secp224r1 extends CurveProps {
}
