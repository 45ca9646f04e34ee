package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect113r2. */
public final class sect113r2 extends CurveProps {
}
