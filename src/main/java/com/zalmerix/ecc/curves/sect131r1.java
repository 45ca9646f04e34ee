package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect131r1. */
public final class sect131r1 extends CurveProps {
}
