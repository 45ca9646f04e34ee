package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect571r1. */
public final class B_571 extends CurveProps {
}
