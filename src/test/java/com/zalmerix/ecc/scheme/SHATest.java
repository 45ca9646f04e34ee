/*
 * Compares the SHA256, SHA384 and SHA512 transforms with the JDK's MessageDigest of the same
 * algorithm name. It checks every input length from 0 to 300 bytes and an input split over several
 * calls, and it checks that a transform used before init is refused.
 */
package com.zalmerix.ecc.scheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.security.MessageDigest;

import org.junit.Test;

public class SHATest {

   private static final CryptoTransform[] DIGESTS = {new SHA256(), new SHA384(), new SHA512()};

   @Test
   public void digestsMatchTheJdkAtEveryLengthAndSplit() throws Exception {
      byte[] in = Transforms.random(300, 1);
      for (CryptoTransform d : DIGESTS) {
         MessageDigest jdk = MessageDigest.getInstance(d.getAlgorithm());
         for (int n = 0; n <= in.length; n++) {
            // digest() below resets jdk, so each pass hashes exactly the first n bytes.
            jdk.update(in, 0, n);
            d.init(CryptoTransform.SIGN, null, null);
            assertArrayEquals(d.getAlgorithm() + " " + n, jdk.digest(), d.transform(in, 0, n, true));
         }
         d.init(CryptoTransform.SIGN, null, null);
         // Non-final calls return null. The pieces 3, 130 and 167 add up to all 300 bytes, and the
         // 130-byte piece crosses block boundaries.
         assertNull(d.transform(in, 0, 3, false));
         assertNull(d.transform(in, 3, 130, false));
         assertArrayEquals(jdk.digest(in), d.transform(in, 133, 167, true));
      }
   }

   @Test
   public void transformBeforeInitIsRefused() {
      for (CryptoTransform d : DIGESTS) {
         assertThrows(IllegalStateException.class, () -> d.transform(new byte[1], 0, 1, false));
      }
   }
}
