package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect283r1. */
public final class sect283r1 extends CurveProps {
}
