/*
 * Checks ARC4 against the JDK's ARCFOUR stream in both directions. It also checks that the cipher
 * works in place across calls, restarts its keystream after last, and refuses keys over 256 bytes.
 */
package com.zalmerix.ecc.scheme;

import static com.zalmerix.ecc.scheme.Transforms.assertRefused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ARC4Test {

   @Test
   public void matchesTheJdkAndStartsAfreshAfterLast() throws Exception {
      byte[] key = Transforms.random(16, 1);
      byte[] in = Transforms.random(100, 2);
      for (int mode : new int[] {CryptoTransform.ENCRYPT, CryptoTransform.DECRYPT}) {
         byte[] expected = Transforms.jdk("ARCFOUR", mode, new SecretKeySpec(key, "ARCFOUR"),
               null, in);
         ARC4 c = new ARC4();
         assertArrayEquals(expected, Transforms.run(c, mode, new Object[] {key}, in, 7));
         byte[] same = in.clone();
         c.init(mode, new Object[] {key}, null);
         // Input and output are the same array, split into 60 and 40 bytes, so the keystream must
         // carry on across calls.
         c.transform(same, 0, 60, same, 0, false);
         c.transform(same, 60, 40, same, 60, true);
         assertArrayEquals(expected, same);
         // There is no new init here: after last the cipher starts again from the key, so the
         // whole input gives the same output.
         assertArrayEquals(expected, c.transform(in, 0, in.length, true));
      }
   }

   @Test
   public void refusesKeysPastTheExportLevelAndBadState() {
      ARC4 c = new ARC4();
      assertThrows(IllegalStateException.class, () -> c.transform(new byte[1], 0, 1, false));
      c.init(3, new Object[] {new byte[256]}, null);
      // 257 bytes is 2056 bits, over the 2048-bit limit; 256 bytes sits exactly at it.
      assertRefused(IllegalArgumentException.class, "Export restriction: key too large.",
            () -> c.init(3, new Object[] {new byte[257]}, null));
      // The refused init leaves the cipher uninitialized, even though the previous init succeeded.
      assertThrows(IllegalStateException.class, () -> c.transform(new byte[1], 0, 1, false));
      assertRefused(IllegalArgumentException.class, "wrong mode",
            () -> c.init(CryptoTransform.GENKEY, new Object[] {new byte[16]}, null));
   }
}
