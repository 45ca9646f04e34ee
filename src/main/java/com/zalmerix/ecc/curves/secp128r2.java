package com.zalmerix.ecc.curves;

/** The SEC 2 curve secp128r2. */
public final class secp128r2 extends CurveProps {
}
