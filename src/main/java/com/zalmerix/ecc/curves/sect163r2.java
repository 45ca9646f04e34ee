package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect163r2. */
public final class sect163r2 extends CurveProps {
}
