package com.zalmerix.ecc.scheme;

/**
 * The export level of the library: the largest key that each algorithm may
 * be given.
 */
final class ExportLevel {

   /** Largest ARC4 key in bits: 256 bytes, the largest RC4 key. */
   private static final int ARC4_MAX_KEY_BITS = 2048;

   /**
    * Tells whether a key of the given size is allowed for the algorithm.
    * @param alg The algorithm name.
    * @param keyBits The key size in bits.
    * @return True if the export level allows the key size for alg.
    */
   static boolean isValid(String alg, int keyBits)
   { return alg.equals("ARC4") && keyBits <= ARC4_MAX_KEY_BITS; }
}
