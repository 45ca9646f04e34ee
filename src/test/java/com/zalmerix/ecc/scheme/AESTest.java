/*
 * Checks AES against the JDK's NoPadding AES cipher for every key size, chaining mode and
 * direction. It then checks that bad parameters are refused with the expected messages and that
 * transform needs a live init.
 */
package com.zalmerix.ecc.scheme;

import static com.zalmerix.ecc.scheme.Transforms.assertRefused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AESTest {

   private static final byte[] IV = Transforms.random(16, 2);

   @Test
   public void everyModeAndKeySizeMatchesTheJdk() throws Exception {
      byte[] in = Transforms.random(64, 3);
      // Key lengths are in bytes, for AES-128, -192 and -256. The input is four 16-byte blocks, so
      // no padding is needed.
      for (int keyLength : new int[] {16, 24, 32}) {
         byte[] key = Transforms.random(keyLength, keyLength);
         for (String m : new String[] {"ECB", "CBC", "CFB", "OFB"}) {
            IvParameterSpec spec = m.equals("ECB") ? null : new IvParameterSpec(IV);
            for (int mode : new int[] {CryptoTransform.ENCRYPT, CryptoTransform.DECRYPT}) {
               // ECB takes a null IV in both the JDK spec and the library parameters. The 128
               // stays fixed across key sizes, and 192 is refused below as a bad block length.
               Object[] params = {m, 128, key, m.equals("ECB") ? null : IV};
               assertArrayEquals(m + " " + keyLength + " " + mode,
                     Transforms.jdk("AES/" + m + "/NoPadding", mode,
                           new SecretKeySpec(key, "AES"), spec, in),
                     Transforms.run(new AES(), mode, params, in, 16));
            }
         }
      }
   }

   @Test
   public void refusesBadParametersAndState() {
      byte[] key = new byte[16];
      AES c = new AES();
      assertRefused(IllegalArgumentException.class, "Wrong mode.",
            () -> c.init(CryptoTransform.SIGN, new Object[] {"ECB", 128, key}, null));
      assertRefused(IllegalArgumentException.class, "Wrong cipher mode.",
            () -> c.init(3, new Object[] {"CTR", 128, key, IV}, null));
      assertRefused(IllegalArgumentException.class, "Need IV.",
            () -> c.init(3, new Object[] {"CBC", 128, key}, null));
      assertRefused(IllegalArgumentException.class, "Bad IV length.",
            () -> c.init(3, new Object[] {"CBC", 128, key, new byte[15]}, null));
      assertRefused(IllegalArgumentException.class, "Bad key length.",
            () -> c.init(3, new Object[] {"ECB", 128, new byte[20]}, null));
      assertRefused(IllegalArgumentException.class, "Bad Block Length.",
            () -> c.init(4, new Object[] {"ECB", 192, key}, null));
      // Every init above failed, so the object is still uninitialized and transform must throw.
      assertThrows(IllegalStateException.class, () -> c.transform(new byte[16], 0, 16, false));
      c.init(4, new Object[] {"ECB", 128, key}, null);
      // 24 bytes is not a multiple of 16. This refusal leaves the session usable, as the next call
      // shows.
      assertRefused(IllegalArgumentException.class, "Wrong block size.",
            () -> c.transform(new byte[24], 0, 24, new byte[24], 0, false));
      c.transform(new byte[16], 0, 16, true);
      // A call with last set ends the session, so another transform needs a new init.
      assertThrows(IllegalStateException.class, () -> c.transform(new byte[16], 0, 16, false));
   }
}
