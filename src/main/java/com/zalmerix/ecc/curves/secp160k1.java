package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp160k1. */
public final class secp160k1 extends CurveProps {
}
