package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp160r2. */
public final class secp160r2 extends CurveProps {
}
