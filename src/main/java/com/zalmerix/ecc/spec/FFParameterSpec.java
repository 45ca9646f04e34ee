/*
 * Holds the parameters shared by prime and binary field curves in final fields, and leaves getSize
 * to the field-specific subclass.
 */
package com.zalmerix.ecc.spec;

import com.zalmerix.ecc.interfaces.ECParams;

/**
 * The parameters of an elliptic curve over a finite field: the curve
 * coefficients a and b, the seed it was generated from, the base point,
 * its order n and the cofactor h. Numbers are big-endian two's-complement
 * byte arrays, as BigInteger.toByteArray gives them.
 */
public abstract class FFParameterSpec implements ECParams {

   protected final byte[] a;
   protected final byte[] b;
   /** Null when the curve has no seed. */
   protected final byte[] seed;
   protected final byte[] baseX;
   protected final byte[] baseY;
   protected final byte[] n;
   /**
    * The cofactor is a plain int, unlike the other numbers, which are byte arrays.
    */
   protected final int h;
   protected final String name;
   protected final String oid;

   protected FFParameterSpec(byte[] a, byte[] b, byte[] seed, byte[] baseX,
      byte[] baseY, byte[] n, int h, String name, String oid) {
      // The arrays are kept as given, not copied, so callers must not change them after
      // construction.
      this.a = a;
      this.b = b;
      this.seed = seed;
      this.baseX = baseX;
      this.baseY = baseY;
      this.n = n;
      this.h = h;
      this.name = name;
      this.oid = oid;
   }
}
