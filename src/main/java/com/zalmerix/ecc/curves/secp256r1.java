package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp256r1. */
public final class secp256r1 extends CurveProps {
}
