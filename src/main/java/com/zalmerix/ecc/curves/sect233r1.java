package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect233r1. */
public final class sect233r1 extends CurveProps {
}
