package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect233k1. */
public final class sect233k1 extends CurveProps {
}
