/*
 * Checks DES keys against the weak and semi-weak list and sets their parity, in both cases working
 * on the first 8 bytes of the array; shorter arrays fail with an index error.
 */
package com.zalmerix.ecc.scheme;

/**
 * DES key checks.
 */
final class DESUtil {

   /** The parity bit of each byte of a key. */
   private static final long PARITY_BITS = 0x0101010101010101L;

   /** The 4 weak and 12 semi-weak DES keys. */
   private static final long[] WEAK_KEYS = {
      0x0101010101010101L, 0xFEFEFEFEFEFEFEFEL,
      0xE0E0E0E0F1F1F1F1L, 0x1F1F1F1F0E0E0E0EL,
      0x01FE01FE01FE01FEL, 0xFE01FE01FE01FE01L,
      0x1FE01FE00EF10EF1L, 0xE01FE01FF10EF10EL,
      0x01E001E001F101F1L, 0xE001E001F101F101L,
      0x1FFE1FFE0EFE0EFEL, 0xFE1FFE1FFE0EFE0EL,
      0x011F011F010E010EL, 0x1F011F010E010E01L,
      0xE0FEE0FEF1FEF1FEL, 0xFEE0FEE0FEF1FEF1L
   };

   /**
    * Tells whether the first 8 bytes of key are a weak or semi-weak DES key,
    * whatever their parity bits.
    */
   static boolean isWeakKey(byte[] key) {
      long k = 0;
      for (int i = 0; i < 8; i++) {
         k = k << 8 | key[i] & 0xFF;
      }
      for (int i = 0; i < WEAK_KEYS.length; i++) {
         // Masking out the parity bits compares only the 56 key bits, so eight zero bytes match
         // the first weak key.
         if (((k ^ WEAK_KEYS[i]) & ~PARITY_BITS) == 0) {
            return true;
         }
      }
      return false;
   }

   /**
    * Sets the low bit of each of the first 8 bytes of key so that the byte
    * has an odd number of 1 bits.
    */
   static void setOddParity(byte[] key) {
      for (int i = 0; i < 8; i++) {
         int b = key[i] & 0xFE;
         // Sets the low bit when the top seven bits hold an even count of ones: 0x00 becomes 0x01,
         // while 0x03 becomes 0x02.
         key[i] = (byte) (b | ~Integer.bitCount(b) & 1);
      }
   }
}
