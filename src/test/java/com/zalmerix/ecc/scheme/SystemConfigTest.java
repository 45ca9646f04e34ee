/*
 * Checks that the hash mode and the "ImplicitlyCA" curve come from system properties that are read
 * at the moment of each call.
 */
package com.zalmerix.ecc.scheme;

import static com.zalmerix.ecc.scheme.Transforms.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class SystemConfigTest {

   @After
   public void clearSettings() {
      // Clears both properties after every test so that no setting leaks into the next one.
      System.clearProperty("com.zalmerix.ecc.hashType");
      System.clearProperty("com.zalmerix.ecc.curve");
   }

   @Test
   public void globalHashTypeRulesUntilTheTransformSetsItsOwn() {
      CryptoTransform t = new SHA256();
      assertEquals(CryptoTransform.HASH_GLOBAL, t.getHashMode());
      System.setProperty("com.zalmerix.ecc.hashType", "17");
      // The property is read again on each call, so changing it changes the mode of a transform
      // that already exists.
      assertEquals(CryptoTransform.HASH_ALG, t.getHashMode());
      System.setProperty("com.zalmerix.ecc.hashType", "18");
      assertEquals(CryptoTransform.HASH_NONE, t.getHashMode());
      // Once a transform has its own mode, that mode wins over the property, which is still "18"
      // here.
      t.setHashMode(CryptoTransform.HASH_ALG);
      assertEquals(CryptoTransform.HASH_ALG, t.getHashMode());
      assertRefused(IllegalArgumentException.class, "Invalid hash mode", () -> t.setHashMode(99));
   }

   @Test
   public void implicitlyCaIsTheConfiguredCurve() {
      assertNull(CurveList.byName("ImplicitlyCA"));
      System.setProperty("com.zalmerix.ecc.curve", "P-256");
      // assertSame shows that the alias returns the very same curve object as its standard name.
      assertSame(CurveList.byName("secp256r1"), CurveList.byName("ImplicitlyCA"));
   }
}
