/*
 * Checks the curve lookups: that a name, an alias and an OID give the same cached object, how
 * bySize picks a curve, which unknown inputs give null and which throw, and that each properties
 * file matches the parameters published in Bouncy Castle's SEC and X9.62 tables. Numbers are
 * compared as hex-parsed BigIntegers, so case and leading zeros don't matter. Seed, OID, k2 and k3
 * must match as exact strings.
 */
package com.zalmerix.ecc.scheme;

import static com.zalmerix.ecc.scheme.Transforms.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmerix.ecc.curves.CurveProps;
import com.zalmerix.ecc.interfaces.ECParams;
import com.zalmerix.ecc.interfaces.FpParams;

import java.math.BigInteger;
import java.util.Properties;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X962NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class CurveListTest {

   @Test
   public void nameAliasAndOidGiveOneCachedCurve() {
      ECParams p256 = CurveList.byName("P-256");
      assertEquals(256, p256.getSize());
      assertTrue(p256 instanceof FpParams);
      // assertSame, not assertEquals: every lookup route must return the one cached instance.
      assertSame(p256, CurveList.byName("secp256r1"));
      assertSame(p256, CurveList.byOID("1.2.840.10045.3.1.7"));

      ECParams b283 = CurveList.byOID("1.3.132.0.17");
      assertEquals(283, b283.getSize());
      assertFalse(b283 instanceof FpParams);
      assertSame(b283, CurveList.byName("B-283"));
      assertSame(b283, CurveList.byName("sect283r1"));
   }

   @Test
   public void bySizeTakesTheFirstListedCurveOfTheFieldOrACachedOne() {
      assertSame(CurveList.byName("P-521"), CurveList.bySize(521, CurveList.FPCURVE));
      // For size 409 the binary-field lookup must give B-409, not K-409.
      ECParams b409 = CurveList.bySize(409, CurveList.F2MCURVE);
      assertSame(CurveList.byName("B-409"), b409);
      assertEquals(409, b409.getSize());
      ECParams b163 = CurveList.byName("B-163");
      // B-163 was fetched by name first, and bySize must return that same cached object.
      assertSame(b163, CurveList.bySize(163, CurveList.F2MCURVE));
   }

   @Test
   public void unknownNamesAndSizes() {
      // An unlisted name gives null, while the size and name below are refused with an exception
      // instead.
      assertNull(CurveList.byName("secp999r1"));
      assertNull(CurveList.bySize(100, CurveList.FPCURVE));
      assertRefused(IllegalArgumentException.class, "curve not found.",
            () -> CurveList.bySize(163, CurveList.FPCURVE));
      assertRefused(IllegalArgumentException.class, "ec160p01 not found.",
            () -> CurveList.byName("ec160p01"));
   }

   @Test
   public void everyCurveHasThePublishedParameters() throws Exception {
      String[] names = {"secp112r1", "secp112r2", "secp128r1", "secp128r2", "secp160k1",
         "secp160r1", "secp160r2", "secp192k1", "secp192r1", "secp224k1", "secp224r1",
         "secp256k1", "secp256r1", "P_384 secp384r1", "P_521 secp521r1", "sect113r1",
         "sect113r2", "sect131r1", "sect131r2", "sect163k1", "sect163r1", "sect163r2",
         "sect193r1", "sect193r2", "sect233k1", "sect233r1", "sect239k1", "sect283k1",
         "sect283r1", "K_409 sect409k1", "B_409 sect409r1", "K_571 sect571k1",
         "B_571 sect571r1", "wTLS5 c2pnb163v1"};
      for (String name : names) {
         // Each entry is the class name and the published name, or one name when they match.
         // Without a space, lastIndexOf gives -1, so the substring is the whole entry.
         String cls = name.split(" ")[0];
         String published = name.substring(name.lastIndexOf(' ') + 1);
         // Only the X9.62 curve name starts with c2; all the others are looked up in the SEC
         // tables.
         boolean x962 = published.startsWith("c2");
         X9ECParameters x = x962 ? X962NamedCurves.getByName(published)
               : SECNamedCurves.getByName(published);
         // Instantiates the curve class by reflection and reads its properties file through
         // CurveProps.
         Properties props = ((CurveProps) Class.forName("com.zalmerix.ecc.curves." + cls)
               .newInstance()).getProperties();
         ECCurve c = x.getCurve();
         // Normalizing gives affine coordinates, which is what baseAtX and baseAtY hold.
         ECPoint g = x.getG().normalize();
         assertHex(cls, c.getA().toBigInteger(), props, "a");
         assertHex(cls, c.getB().toBigInteger(), props, "b");
         assertHex(cls, g.getAffineXCoord().toBigInteger(), props, "baseAtX");
         assertHex(cls, g.getAffineYCoord().toBigInteger(), props, "baseAtY");
         assertHex(cls, x.getN(), props, "n");
         assertHex(cls, x.getH(), props, "h");
         // The seed must be lowercase hex, as Hex.toHexString writes it, and absent when the curve
         // has none.
         assertEquals(cls, x.getSeed() == null ? null : Hex.toHexString(x.getSeed()),
               props.getProperty("seed"));
         assertEquals(cls, (x962 ? X962NamedCurves.getOID(published)
               : SECNamedCurves.getOID(published)).getId(), props.getProperty("oid"));
         if (c instanceof ECCurve.Fp) {
            assertEquals(cls, "fp", props.getProperty("type"));
            assertHex(cls, ((ECCurve.Fp) c).getQ(), props, "p");
         } else {
            ECCurve.F2m f = (ECCurve.F2m) c;
            assertEquals(cls, "f2m", props.getProperty("type"));
            // m and k1 are stored in hex too, so m=283 appears as 11b.
            assertHex(cls, BigInteger.valueOf(f.getM()), props, "m");
            assertHex(cls, BigInteger.valueOf(f.getK1()), props, "k1");
            // k2 and k3 are compared as Integer.toHexString strings and must be absent for
            // trinomials.
            assertEquals(cls, f.isTrinomial() ? null : Integer.toHexString(f.getK2()),
                  props.getProperty("k2"));
            assertEquals(cls, f.isTrinomial() ? null : Integer.toHexString(f.getK3()),
                  props.getProperty("k3"));
         }
      }
   }

   private static void assertHex(String curve, BigInteger expected, Properties props, String key) {
      assertEquals(curve + " " + key, expected, new BigInteger(props.getProperty(key), 16));
   }
}
