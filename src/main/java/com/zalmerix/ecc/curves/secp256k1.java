package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp256k1. */
public final class secp256k1 extends CurveProps {
}
