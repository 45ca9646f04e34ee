package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp112r2. */
public final class secp112r2 extends CurveProps {
}
