package com.zalmerix.ecc.interfaces;

/**
 * The parameters of an elliptic curve.
 */
public interface ECParams {

   /**
    * Returns the degree of the curve: the bit length of p over a prime
    * field, m over a binary field.
    */
   int getSize();
}
