package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect239k1. */
public final class sect239k1 extends CurveProps {
}
