package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect163k1. */
public final class sect163k1 extends CurveProps {
}
