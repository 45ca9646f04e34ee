package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect283k1. */
public final class sect283k1 extends CurveProps {
}
