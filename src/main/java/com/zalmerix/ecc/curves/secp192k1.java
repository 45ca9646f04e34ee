package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp192k1. */
public final class secp192k1 extends CurveProps {
}
