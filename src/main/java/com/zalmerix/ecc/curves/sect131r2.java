package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect131r2. */
public final class sect131r2 extends CurveProps {
}
