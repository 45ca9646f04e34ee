package com.zalmerix.ecc.interfaces;

/**
 * The parameters of an elliptic curve over a prime field.
 */
public interface FpParams extends ECParams {
}
