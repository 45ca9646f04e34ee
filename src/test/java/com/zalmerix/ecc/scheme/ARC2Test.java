/*
 * Checks RC2 against the JDK's NoPadding RC2 cipher in four chaining modes, with two effective key
 * sizes and both directions. It then checks the refusal messages, which differ in wording and case
 * from the AES ones.
 */
package com.zalmerix.ecc.scheme;

import static com.zalmerix.ecc.scheme.Transforms.assertRefused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ARC2Test {

   private static final byte[] KEY = Transforms.random(16, 1);
   private static final byte[] IV = Transforms.random(8, 2);

   @Test
   public void everyModeMatchesTheJdk() throws Exception {
      // 40 bytes is five 8-byte RC2 blocks.
      byte[] in = Transforms.random(40, 3);
      SecretKeySpec key = new SecretKeySpec(KEY, "RC2");
      for (String m : new String[] {"ECB", "CBC", "CFB", "OFB"}) {
         // 63 and 1024 lie inside the accepted range. The refusals below mark its ends: 0 and 1025
         // are rejected.
         for (int effectiveBits : new int[] {63, 1024}) {
            RC2ParameterSpec spec = m.equals("ECB") ? new RC2ParameterSpec(effectiveBits)
                  : new RC2ParameterSpec(effectiveBits, IV);
            for (int mode : new int[] {CryptoTransform.ENCRYPT, CryptoTransform.DECRYPT}) {
               // Here the second parameter carries the effective key size in bits, the same value
               // the JDK's RC2ParameterSpec gets.
               Object[] params = {m, effectiveBits, KEY, m.equals("ECB") ? null : IV};
               assertArrayEquals(m + " " + effectiveBits + " " + mode,
                     Transforms.jdk("RC2/" + m + "/NoPadding", mode, key, spec, in),
                     Transforms.run(new ARC2(), mode, params, in, 8));
            }
         }
      }
   }

   @Test
   public void refusesBadParametersAndState() {
      ARC2 c = new ARC2();
      assertRefused(IllegalArgumentException.class, "wrong mode",
            () -> c.init(CryptoTransform.GENKEY, new Object[] {"ECB", 64, KEY}, null));
      assertRefused(IllegalArgumentException.class, "Wrong cipher mode.",
            () -> c.init(3, new Object[] {"CTR", 64, KEY, IV}, null));
      assertRefused(IllegalArgumentException.class, "need IV",
            () -> c.init(3, new Object[] {"CBC", 64, KEY}, null));
      assertRefused(IllegalArgumentException.class, "bad IV length",
            () -> c.init(3, new Object[] {"OFB", 64, KEY, new byte[7]}, null));
      for (int bits : new int[] {0, 1025}) {
         assertRefused(IllegalArgumentException.class, "Wrong effective Key Size.",
               () -> c.init(4, new Object[] {"ECB", bits, KEY}, null));
      }
      // All inits so far failed, so transform must throw.
      assertThrows(IllegalStateException.class, () -> c.transform(new byte[8], 0, 8, false));
      c.init(3, new Object[] {"ECB", 64, KEY}, null);
      // 12 bytes is not a multiple of the 8-byte block.
      assertRefused(IllegalArgumentException.class, "wrong block size",
            () -> c.transform(new byte[12], 0, 12, new byte[12], 0, false));
   }
}
