/*
 * Runs four library features on the command-line text and curve name and prints each result: a
 * SHA-256 digest, an AES-128 CBC encryption and decryption, a three-part TDES key and a curve
 * lookup. Each transform is used the same way: init with a mode, an Object[] of parameters and the
 * shared SecureRandom, then one transform call with last set to true.
 */
import com.zalmerix.ecc.interfaces.ECParams;
import com.zalmerix.ecc.interfaces.FpParams;
import com.zalmerix.ecc.scheme.AES;
import com.zalmerix.ecc.scheme.CryptoTransform;
import com.zalmerix.ecc.scheme.CurveList;
import com.zalmerix.ecc.scheme.DESKeyGen;
import com.zalmerix.ecc.scheme.SHA256;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * A first run of the library: the SHA-256 digest of a text, an AES-128 CBC
 * round trip of it, a TDES key and the curve of a given name.
 */
public class Example {

   public static void main(String[] args) {
      // Exits with status 2 unless exactly the text and the curve name are given.
      if (args.length != 2) {
         System.err.println("usage: java -cp target/classes examples/Example.java TEXT CURVE");
         System.exit(2);
      }
      byte[] text = args[0].getBytes(StandardCharsets.UTF_8);
      SecureRandom rnd = new SecureRandom();

      SHA256 sha = new SHA256();
      // The digest is set up in SIGN mode with no parameters.
      sha.init(CryptoTransform.SIGN, null, rnd);
      System.out.println("SHA-256:   " + hex(sha.transform(text, 0, text.length, true)));

      // AES takes whole 16-byte blocks: pad the text with zeros.
      byte[] padded = Arrays.copyOf(text, Math.max(1, (text.length + 15) / 16) * 16);
      byte[] key = new byte[16];
      byte[] iv = new byte[16];
      rnd.nextBytes(key);
      rnd.nextBytes(iv);
      AES aes = new AES();
      aes.init(CryptoTransform.ENCRYPT, new Object[] {"CBC", 128, key, iv}, rnd);
      // The padded length is a whole number of 16-byte blocks and never zero: 5 text bytes become
      // 16, 16 stay 16, 17 become 32, and an empty text still gets one block.
      byte[] cipher = aes.transform(padded, 0, padded.length, true);
      // The same object is switched from encryption to decryption by a fresh init with the same
      // key and IV.
      aes.init(CryptoTransform.DECRYPT, new Object[] {"CBC", 128, key, iv}, rnd);
      byte[] plain = aes.transform(cipher, 0, cipher.length, true);
      // Only the first text.length bytes are decoded, which drops the zero padding added before
      // encryption.
      System.out.println("AES-128:   " + hex(cipher) + " decrypts to \""
         + new String(plain, 0, text.length, StandardCharsets.UTF_8) + "\"");

      DESKeyGen gen = new DESKeyGen();
      gen.init(CryptoTransform.GENKEY, new Object[] {"TDES", new boolean[] {true, false}}, rnd);
      // The generated key comes back as a byte[][], and parts 0 to 2 are printed.
      byte[][] tdes = (byte[][]) gen.transformToObject(null, 0, 0, true);
      System.out.println("TDES key:  " + hex(tdes[0]) + " " + hex(tdes[1]) + " " + hex(tdes[2]));

      String curve;
      try {
         // A lookup can give null or throw IllegalArgumentException, and either outcome becomes
         // the printed curve line.
         ECParams params = CurveList.byName(args[1]);
         curve = params == null ? "unknown name"
            : params.getSize() + " bits, " + (params instanceof FpParams ? "prime" : "binary") + " field";
      } catch (IllegalArgumentException e) {
         curve = e.getMessage();
      }
      System.out.println(args[1] + ": " + curve);
   }

   private static String hex(byte[] bytes) {
      StringBuilder sb = new StringBuilder();
      for (byte b : bytes) {
         // Masking with 0xFF stops negative bytes from sign-extending, so each byte prints as
         // exactly two hex digits.
         sb.append(String.format("%02x", b & 0xFF));
      }
      return sb.toString();
   }
}
