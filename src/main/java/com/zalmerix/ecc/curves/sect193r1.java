package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect193r1. */
public final class sect193r1 extends CurveProps {
}
