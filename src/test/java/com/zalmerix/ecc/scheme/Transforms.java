/*
 * Shared test helpers: seeded random input, a transform run split over two calls, the JDK Cipher
 * run on the same data for comparison, and an assertion on an exception's type and exact message.
 */
package com.zalmerix.ecc.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Random;

import javax.crypto.Cipher;

import org.junit.function.ThrowingRunnable;

/** Test helpers: runs a transform and the JDK's cipher on the same input. */
final class Transforms {

   private Transforms() {
   }

   static byte[] random(int length, long seed) {
      byte[] b = new byte[length];
      // The same length and seed always give the same bytes.
      new Random(seed).nextBytes(b);
      return b;
   }

   /** Inits t and transforms in in two calls, cut after the first block, the second one last. */
   static byte[] run(CryptoTransform t, int mode, Object[] params, byte[] in, int block) {
      // Passes null as the random source, so this helper suits only transforms that do not draw
      // random bytes.
      t.init(mode, params, null);
      byte[] first = t.transform(in, 0, block, false);
      byte[] rest = t.transform(in, block, in.length - block, true);
      byte[] out = new byte[in.length];
      // Assumes the first, non-final call returns exactly block bytes, and that the whole output
      // is as long as the input, as with an unpadded mode.
      System.arraycopy(first, 0, out, 0, block);
      System.arraycopy(rest, 0, out, block, rest.length);
      return out;
   }

   static byte[] jdk(String transformation, int mode, Key key, AlgorithmParameterSpec spec,
         byte[] in) throws Exception {
      Cipher c = Cipher.getInstance(transformation);
      // Any mode other than ENCRYPT is treated as decryption.
      c.init(mode == CryptoTransform.ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, spec);
      return c.doFinal(in);
   }

   static void assertRefused(Class<? extends Throwable> type, String message, ThrowingRunnable r) {
      // The message is compared exactly, so a change of wording in the code under test breaks
      // these checks.
      assertEquals(message, assertThrows(type, r).getMessage());
   }
}
