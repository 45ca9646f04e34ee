package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect571k1. */
public final class K_571 extends CurveProps {
}
