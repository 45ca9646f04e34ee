package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect193r2. */
public final class sect193r2 extends CurveProps {
}
