package com.zalmerix.ecc.curves;

/** The X9.62 curve c2pnb163v1. */
public final class wTLS5 extends CurveProps {
}
