package com.zalmerix.ecc.curves;

/** The SEC 2 curve sect409r1. */
public final class B_409 extends CurveProps {
}
