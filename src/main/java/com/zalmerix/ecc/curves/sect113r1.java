package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect113r1. */
public final class sect113r1 extends CurveProps {
}
