/*
 * Builds the AES encryption and decryption lookup tables in a static initializer from log and
 * antilog tables of GF(2^8), so no table is written out by hand. Each forward entry packs a
 * substituted byte times the column-mixing coefficients, and three rotated copies serve the other
 * byte positions of a column.
 */
package com.zalmerix.ecc.scheme;

/**
 * The AES lookup tables, filled once from GF(2^8) arithmetic. Each word is
 * big-endian, as AES reads its blocks.
 */
final class AESUtil {

   /** Forward round tables, for the byte taken from the top of the word down. */
   static final int[] FWD0 = new int[256], FWD1 = new int[256],
      FWD2 = new int[256], FWD3 = new int[256];

   /** The S-box value in each of the four bytes. */
   static final int[] SBOX = new int[256];

   /** Inverse round tables, in the same order as the forward ones. */
   static final int[] INV0 = new int[256], INV1 = new int[256],
      INV2 = new int[256], INV3 = new int[256];

   /** The inverse S-box value in each of the four bytes. */
   static final int[] INV_SBOX = new int[256];

   static {
      // Powers and logarithms of the generator 3 in GF(2^8) mod x^8+x^4+x^3+x+1.
      int[] pow = new int[255];
      int[] log = new int[256];
      for (int i = 0, x = 1; i < 255; i++) {
         pow[i] = x;
         log[x] = i;
         // Multiplies x by 3, as x xor 2x; reducing by 0x11B clears the bit shifted past bit 7, so
         // x stays a byte and runs through all 255 nonzero values.
         x ^= x << 1 ^ ((x & 0x80) != 0 ? 0x11B : 0);
      }

      for (int x = 0; x < 256; x++) {
         // The S-box: the inverse of x, then the affine transform.
         int s = x == 0 ? 0 : pow[(255 - log[x]) % 255];
         s ^= s << 1 ^ s << 2 ^ s << 3 ^ s << 4;
         // The shifts overflow into bits 8 to 11; folding them down turns the four shifts into
         // 8-bit rotations, and x=0 gives 0x63.
         s = (s ^ s >>> 8 ^ 0x63) & 0xFF;

         int fwd = mul(2, s, pow, log) << 24 | s << 16 | s << 8
            | mul(3, s, pow, log);
         FWD0[x] = fwd;
         FWD1[x] = fwd >>> 8 | fwd << 24;
         FWD2[x] = fwd >>> 16 | fwd << 16;
         FWD3[x] = fwd >>> 24 | fwd << 8;
         SBOX[x] = s * 0x01010101;

         int inv = mul(14, x, pow, log) << 24 | mul(9, x, pow, log) << 16
            | mul(13, x, pow, log) << 8 | mul(11, x, pow, log);
         // The inverse tables are indexed by the S-box output, and because the S-box is a
         // permutation every entry is filled exactly once.
         INV0[s] = inv;
         INV1[s] = inv >>> 8 | inv << 24;
         INV2[s] = inv >>> 16 | inv << 16;
         INV3[s] = inv >>> 24 | inv << 8;
         INV_SBOX[s] = x * 0x01010101;
      }
   }

   /** Multiplies x and y in GF(2^8). */
   private static int mul(int x, int y, int[] pow, int[] log)
   { return x == 0 || y == 0 ? 0 : pow[(log[x] + log[y]) % 255]; }
}
