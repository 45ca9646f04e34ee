/*
 * Checks DESKeyGen, which builds one DES key or three-key sets for DESX and TDES, and DESUtil's
 * parity and weak-key helpers. Every test goes through generate, which sets up a fresh generator
 * in GENKEY mode and reads the result with a single final transformToObject call. handingOut swaps
 * the random source for a scripted one, so a test can feed exact key bytes and watch whether the
 * generator keeps a weak key, draws again, or gives up.
 */
package com.zalmerix.ecc.scheme;

import static com.zalmerix.ecc.scheme.Transforms.assertRefused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Random;

import org.junit.Test;

public class DESKeyGenTest {

   private static final byte[] WEAK = {1, 1, 1, 1, 1, 1, 1, 1};
   /** A semi-weak key with every parity bit flipped. */
   private static final byte[] SEMI_WEAK_FLIPPED =
      {(byte) 0xE1, (byte) 0xFF, (byte) 0xE1, (byte) 0xFF, (byte) 0xF0, (byte) 0xFF, (byte) 0xF0, (byte) 0xFF};

   /** Hands out the given keys, then random bytes, or else the last key again and again. */
   private static Random handingOut(boolean thenRandom, byte[]... keys) {
      return new Random(7) {
         private int next;

         @Override
         public void nextBytes(byte[] b) {
            // Math.min holds the index at the last key once the list is used up. For example,
            // handingOut(false, A, B) yields A, B, B, B and so on, which makes the generator's
            // retry loop run out.
            if (next < keys.length || !thenRandom) {
               // Copies exactly 8 bytes, so the generator must pass buffers of at least 8 bytes.
               System.arraycopy(keys[Math.min(next++, keys.length - 1)], 0, b, 0, 8);
            } else {
               super.nextBytes(b);
            }
         }
      };
   }

   private static Object generate(String alg, boolean oddParity, boolean allowWeak, Random rnd) {
      DESKeyGen g = new DESKeyGen();
      // The boolean pair is {oddParity, allowWeak}, in that order.
      g.init(CryptoTransform.GENKEY, new Object[] {alg, new boolean[] {oddParity, allowWeak}}, rnd);
      // Returns a byte[] for "DES" and a byte[][] of three keys for "DESX" and "TDES".
      return g.transformToObject(null, 0, 0, true);
   }

   @Test
   public void generatesKeysWithOddParity() {
      assertEquals(8, ((byte[]) generate("DES", true, false, new Random(1))).length);
      for (String alg : new String[] {"DESX", "TDES"}) {
         byte[][] keys = (byte[][]) generate(alg, true, false, new Random(2));
         assertEquals(3, keys.length);
         for (byte[] key : keys) {
            assertEquals(8, key.length);
            for (byte b : key) {
               // Odd parity means an odd count of set bits in each byte. For example, 0x01 has one
               // bit and 0x07 has three.
               assertEquals(1, Integer.bitCount(b & 0xFF) % 2);
            }
         }
      }
   }

   @Test
   public void skipsWeakKeysUnlessAllowed() {
      for (byte[] weak : new byte[][] {WEAK, SEMI_WEAK_FLIPPED}) {
         assertArrayEquals(weak, (byte[]) generate("DES", false, true, handingOut(true, weak)));
         // With weak keys refused, the first draw is thrown away and the next, random, draw is
         // kept.
         byte[] key = (byte[]) generate("DES", false, false, handingOut(true, weak));
         assertEquals(false, DESUtil.isWeakKey(key));
      }
      assertRefused(IllegalStateException.class, "Unable to generate strong key at this time.",
            () -> generate("DES", false, false, handingOut(false, WEAK, SEMI_WEAK_FLIPPED)));
      byte[] strong = Transforms.random(8, 3);
      // The second and third DESX keys are kept even though they are WEAK, so only the first DESX
      // key is screened here.
      byte[][] desx = (byte[][]) generate("DESX", false, false, handingOut(true, strong, WEAK, WEAK));
      assertArrayEquals(WEAK, desx[1]);
      assertArrayEquals(WEAK, desx[2]);
      // TDES, unlike DESX, screens keys after the first: strong and then endless WEAK draws end in
      // a refusal.
      assertRefused(IllegalStateException.class, "Unable to generate strong key at this time.",
            () -> generate("TDES", false, false, handingOut(false, strong, WEAK)));
   }

   @Test
   public void setOddParityFixesEveryByte() {
      byte[] key = {126, 121, 30, 44, (byte) 0xEE, (byte) 0xA6, 0x48, 0x70};
      DESUtil.setOddParity(key);
      // Only the low bit changes. 0 (no bits set) becomes 1, 3 (two bits) becomes 2, 0xFF (eight
      // bits) becomes 0xFE, and 0x7E (six bits) becomes 0x7F.
      assertArrayEquals(new byte[] {1, 1, 2, 2, (byte) 0xFE, (byte) 0xFE, 0x7F, 0x7F}, key);
   }

   @Test
   public void refusesBadUse() {
      DESKeyGen g = new DESKeyGen();
      Object[] params = {"DES", new boolean[] {false, false}};
      assertRefused(IllegalArgumentException.class, "wrong mode",
            () -> g.init(CryptoTransform.ENCRYPT, params, new Random()));
      assertRefused(IllegalArgumentException.class, "Wrong DES algorithm:AES",
            () -> g.init(CryptoTransform.GENKEY, new Object[] {"AES", new boolean[2]}, new Random()));
      // Both inits above failed, so the generator is still uninitialised and the transform is
      // refused.
      assertThrows(IllegalStateException.class, () -> g.transformToObject(null, 0, 0, true));
      g.init(CryptoTransform.GENKEY, params, new Random());
      assertRefused(IllegalArgumentException.class, "done must be true.",
            () -> g.transformToObject(null, 0, 0, false));
   }
}
