/*
 * Adds the binary field degree and the reduction polynomial exponents to the common curve
 * parameters; the size of such a curve is m itself.
 */
package com.zalmerix.ecc.spec;

/**
 * The parameters of an elliptic curve over the binary field of degree m,
 * reduced by x^m + x^k1 + 1 (a trinomial, k2 and k3 are -1) or by
 * x^m + x^k3 + x^k2 + x^k1 + 1 (a pentanomial).
 */
public class F2mParameterSpec extends FFParameterSpec {

   protected final int m;
   protected final int k1;
   protected final int k2;
   protected final int k3;

   public F2mParameterSpec(byte[] a, byte[] b, byte[] seed, byte[] baseX,
      byte[] baseY, byte[] n, int h, int m, int k1, int k2, int k3,
      String name, String oid) {
      super(a, b, seed, baseX, baseY, n, h, name, oid);
      // The exponents are stored as given, with no check that they form a trinomial or
      // pentanomial.
      this.m = m;
      this.k1 = k1;
      this.k2 = k2;
      this.k3 = k3;
   }

   /** Returns m. */
   public int getSize()
   { return m; }
}
