package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect409k1. */
public final class K_409 extends CurveProps {
}
