/*
 * Adds the prime modulus p to the common curve parameters and takes the curve size from its bit
 * length, recomputed on each call. The leading zero byte that toByteArray adds for P-256's p keeps
 * the value positive, so the size is 256.
 */
package com.zalmerix.ecc.spec;

import com.zalmerix.ecc.interfaces.FpParams;

import java.math.BigInteger;

/**
 * The parameters of an elliptic curve over the prime field of p.
 */
public class FpParameterSpec extends FFParameterSpec implements FpParams {

   protected final byte[] p;

   public FpParameterSpec(byte[] a, byte[] b, byte[] seed, byte[] baseX,
      byte[] baseY, byte[] n, int h, byte[] p, String name, String oid) {
      super(a, b, seed, baseX, baseY, n, h, name, oid);
      this.p = p;
   }

   /** Returns the bit length of p. */
   public int getSize()
   { return new BigInteger(p).bitLength(); }
}
