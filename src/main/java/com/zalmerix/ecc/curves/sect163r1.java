package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect163r1. */
public final class sect163r1 extends CurveProps {
}
