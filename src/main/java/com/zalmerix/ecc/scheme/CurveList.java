/*
 * Maps curve names, aliases and OIDs to elliptic-curve parameters, building each curve on first
 * request and keeping it in an in-memory cache. The static table curveProps holds three kinds of
 * entries: "<alias>.resolveName" giving a canonical name, "fp"/"f2m" giving space-separated name
 * lists by field type, and "size.<n>" giving the names of that size. byName and byOID go through
 * the alias entries, and bySize goes through the size and field lists. Both check curveCache
 * first, then call loadCurve, which has loadParameters instantiate a class in
 * com.zalmerix.ecc.curves named after the curve, read its properties and build a parameter spec,
 * and caches the result.
 */
package com.zalmerix.ecc.scheme;

import com.zalmerix.ecc.curves.CurveProps;
import com.zalmerix.ecc.interfaces.ECParams;
import com.zalmerix.ecc.interfaces.FpParams;
import com.zalmerix.ecc.spec.F2mParameterSpec;
import com.zalmerix.ecc.spec.FFParameterSpec;
import com.zalmerix.ecc.spec.FpParameterSpec;
import com.zalmerix.ecc.system.SystemConfig;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The CurveList class supplies a set of standard elliptic curves. It can
 * be used to retrieve a curve by name, OID, or keysize (degree).
 * Curve definitions are loaded from classes that must be already in the
 * classpath.
 * @see SystemConfig
 */
public final class CurveList {
   /**
    * Appended to a name, alias or OID to form the key of its entry; the value is the canonical
    * curve name, so "P-256.resolveName" maps to "secp256r1".
    */
   private static final String RESOLVE_SUFFIX = ".resolveName";
   /**
    * Prefix of keys such as "size.163" whose values list the canonical curves of that size in
    * order; bySize takes the first one that also appears in the wanted field list.
    */
   private static final String SIZE_PREFIX = "size.";

   /**
    * Keys of the two field-type lists, and also the only values accepted for a curve class's
    * "type" property.
    */
   private static final String FP_TYPE = "fp";
   private static final String F2M_TYPE = "f2m";

   /**
    * Field-type codes passed to bySize and stored in CurveEntry.type; loadCurve chooses FPCURVE
    * when the parameters are FpParams and F2MCURVE otherwise.
    */
   public static final int FPCURVE = 0;
   public static final int F2MCURVE = 1;

   /** Curve name aliases, field type lists and size lists */
   private static Properties curveProps = new Properties();
   /** Keeps a cache of loaded elliptic curves */
   private static Vector curveCache;

   static {
      // Runs the private constructor once at class load to fill the static table. It must stay
      // below the curveProps declaration, whose initializer runs first in textual order.
      // curveCache has no initializer, so the Vector the constructor assigns is not overwritten
      // afterwards.
      new CurveList();
   }

   /**
    * Only reached from the static initializer, since the constructor is private. Every canonical
    * name also maps to itself, so byName treats a canonical name, an alias and an OID the same
    * way.
    */
   private CurveList() {
      // Resolve names and aliases of elliptic curves.
      curveProps.put("secp112r1" + RESOLVE_SUFFIX, "secp112r1");
      curveProps.put("1.3.132.0.6" + RESOLVE_SUFFIX, "secp112r1");
      curveProps.put("secp112r2" + RESOLVE_SUFFIX, "secp112r2");
      curveProps.put("1.3.132.0.7" + RESOLVE_SUFFIX, "secp112r2");
      curveProps.put("secp128r1" + RESOLVE_SUFFIX, "secp128r1");
      curveProps.put("secp128rA" + RESOLVE_SUFFIX, "secp128r1");
      curveProps.put("1.3.132.0.28" + RESOLVE_SUFFIX, "secp128r1");
      curveProps.put("secp128r2" + RESOLVE_SUFFIX, "secp128r2");
      curveProps.put("secp128rB" + RESOLVE_SUFFIX, "secp128r2");
      curveProps.put("1.3.132.0.29" + RESOLVE_SUFFIX, "secp128r2");
      curveProps.put("secp160k1" + RESOLVE_SUFFIX, "secp160k1");
      curveProps.put("1.3.132.0.9" + RESOLVE_SUFFIX, "secp160k1");
      curveProps.put("secp160r1" + RESOLVE_SUFFIX, "secp160r1");
      curveProps.put("1.3.132.0.8" + RESOLVE_SUFFIX, "secp160r1");
      curveProps.put("secp160r2" + RESOLVE_SUFFIX, "secp160r2");
      curveProps.put("1.3.132.0.30" + RESOLVE_SUFFIX, "secp160r2");
      curveProps.put("secp192k1" + RESOLVE_SUFFIX, "secp192k1");
      curveProps.put("secp192kA" + RESOLVE_SUFFIX, "secp192k1");
      curveProps.put("1.3.132.0.31" + RESOLVE_SUFFIX, "secp192k1");
      curveProps.put("secp192r1" + RESOLVE_SUFFIX, "secp192r1");
      curveProps.put("secp192rA" + RESOLVE_SUFFIX, "secp192r1");
      curveProps.put("P-192" + RESOLVE_SUFFIX, "secp192r1");
      curveProps.put("1.2.840.10045.3.1.1" + RESOLVE_SUFFIX, "secp192r1");
      curveProps.put("secp224k1" + RESOLVE_SUFFIX, "secp224k1");
      curveProps.put("secp224kA" + RESOLVE_SUFFIX, "secp224k1");
      curveProps.put("1.3.132.0.32" + RESOLVE_SUFFIX, "secp224k1");
      curveProps.put("secp224r1" + RESOLVE_SUFFIX, "secp224r1");
      curveProps.put("P-224" + RESOLVE_SUFFIX, "secp224r1");
      curveProps.put("1.3.132.0.33" + RESOLVE_SUFFIX, "secp224r1");
      curveProps.put("secp256k1" + RESOLVE_SUFFIX, "secp256k1");
      curveProps.put("1.3.132.0.10" + RESOLVE_SUFFIX, "secp256k1");
      curveProps.put("secp256r1" + RESOLVE_SUFFIX, "secp256r1");
      curveProps.put("P-256" + RESOLVE_SUFFIX, "secp256r1");
      curveProps.put("1.2.840.10045.3.1.7" + RESOLVE_SUFFIX, "secp256r1");
      // For the 384-bit and 521-bit curves the canonical name is the hyphenated form, and
      // loadParameters turns the hyphen into an underscore to find the defining class.
      curveProps.put("P-384" + RESOLVE_SUFFIX, "P-384");
      curveProps.put("secp384r1" + RESOLVE_SUFFIX, "P-384");
      curveProps.put("1.3.132.0.34" + RESOLVE_SUFFIX, "P-384");
      curveProps.put("P-521" + RESOLVE_SUFFIX, "P-521");
      curveProps.put("secp521r1" + RESOLVE_SUFFIX, "P-521");
      curveProps.put("1.3.132.0.35" + RESOLVE_SUFFIX, "P-521");
      curveProps.put("sect113r1" + RESOLVE_SUFFIX, "sect113r1");
      curveProps.put("1.3.132.0.4" + RESOLVE_SUFFIX, "sect113r1");
      curveProps.put("sect113r2" + RESOLVE_SUFFIX, "sect113r2");
      curveProps.put("1.3.132.0.5" + RESOLVE_SUFFIX, "sect113r2");
      curveProps.put("sect131r1" + RESOLVE_SUFFIX, "sect131r1");
      curveProps.put("sect131rC" + RESOLVE_SUFFIX, "sect131r1");
      curveProps.put("1.3.132.0.22" + RESOLVE_SUFFIX, "sect131r1");
      curveProps.put("sect131r2" + RESOLVE_SUFFIX, "sect131r2");
      curveProps.put("sect131rD" + RESOLVE_SUFFIX, "sect131r2");
      curveProps.put("1.3.132.0.23" + RESOLVE_SUFFIX, "sect131r2");
      curveProps.put("sect163k1" + RESOLVE_SUFFIX, "sect163k1");
      curveProps.put("K-163" + RESOLVE_SUFFIX, "sect163k1");
      curveProps.put("ec163a02" + RESOLVE_SUFFIX, "sect163k1");
      curveProps.put("1.3.132.0.1" + RESOLVE_SUFFIX, "sect163k1");
      curveProps.put("sect163r1" + RESOLVE_SUFFIX, "sect163r1");
      curveProps.put("ec163b02" + RESOLVE_SUFFIX, "sect163r1");
      curveProps.put("1.3.132.0.2" + RESOLVE_SUFFIX, "sect163r1");
      curveProps.put("sect163r2" + RESOLVE_SUFFIX, "sect163r2");
      curveProps.put("B-163" + RESOLVE_SUFFIX, "sect163r2");
      curveProps.put("1.3.132.0.15" + RESOLVE_SUFFIX, "sect163r2");
      curveProps.put("sect193r1" + RESOLVE_SUFFIX, "sect193r1");
      curveProps.put("sect193rA" + RESOLVE_SUFFIX, "sect193r1");
      curveProps.put("1.3.132.0.24" + RESOLVE_SUFFIX, "sect193r1");
      curveProps.put("sect193r2" + RESOLVE_SUFFIX, "sect193r2");
      curveProps.put("sect193rB" + RESOLVE_SUFFIX, "sect193r2");
      curveProps.put("1.3.132.0.25" + RESOLVE_SUFFIX, "sect193r2");
      curveProps.put("sect233k1" + RESOLVE_SUFFIX, "sect233k1");
      curveProps.put("K-233" + RESOLVE_SUFFIX, "sect233k1");
      curveProps.put("1.3.132.0.26" + RESOLVE_SUFFIX, "sect233k1");
      curveProps.put("sect233r1" + RESOLVE_SUFFIX, "sect233r1");
      curveProps.put("B-233" + RESOLVE_SUFFIX, "sect233r1");
      curveProps.put("1.3.132.0.27" + RESOLVE_SUFFIX, "sect233r1");
      curveProps.put("sect239k1" + RESOLVE_SUFFIX, "sect239k1");
      curveProps.put("ec239a03" + RESOLVE_SUFFIX, "sect239k1");
      curveProps.put("1.3.132.0.3" + RESOLVE_SUFFIX, "sect239k1");
      curveProps.put("sect283k1" + RESOLVE_SUFFIX, "sect283k1");
      curveProps.put("K-283" + RESOLVE_SUFFIX, "sect283k1");
      curveProps.put("1.3.132.0.16" + RESOLVE_SUFFIX, "sect283k1");
      curveProps.put("sect283r1" + RESOLVE_SUFFIX, "sect283r1");
      curveProps.put("B-283" + RESOLVE_SUFFIX, "sect283r1");
      curveProps.put("1.3.132.0.17" + RESOLVE_SUFFIX, "sect283r1");
      curveProps.put("K-409" + RESOLVE_SUFFIX, "K-409");
      curveProps.put("sect409k1" + RESOLVE_SUFFIX, "K-409");
      curveProps.put("1.3.132.0.36" + RESOLVE_SUFFIX, "K-409");
      curveProps.put("B-409" + RESOLVE_SUFFIX, "B-409");
      curveProps.put("sect409r1" + RESOLVE_SUFFIX, "B-409");
      curveProps.put("1.3.132.0.37" + RESOLVE_SUFFIX, "B-409");
      curveProps.put("K-571" + RESOLVE_SUFFIX, "K-571");
      curveProps.put("sect571k1" + RESOLVE_SUFFIX, "K-571");
      curveProps.put("1.3.132.0.38" + RESOLVE_SUFFIX, "K-571");
      curveProps.put("B-571" + RESOLVE_SUFFIX, "B-571");
      curveProps.put("sect571r1" + RESOLVE_SUFFIX, "B-571");
      curveProps.put("1.3.132.0.39" + RESOLVE_SUFFIX, "B-571");
      curveProps.put("ec160p01" + RESOLVE_SUFFIX, "ec160p01");
      curveProps.put("1.3.132.0.40" + RESOLVE_SUFFIX, "ec160p01");
      curveProps.put("ec192p01" + RESOLVE_SUFFIX, "ec192p01");
      curveProps.put("1.3.132.0.41" + RESOLVE_SUFFIX, "ec192p01");
      curveProps.put("secp224rA" + RESOLVE_SUFFIX, "secp224rA");
      curveProps.put("ec113a01" + RESOLVE_SUFFIX, "ec113a01");
      curveProps.put("1.3.132.0.18" + RESOLVE_SUFFIX, "ec113a01");
      curveProps.put("sect131rA" + RESOLVE_SUFFIX, "sect131rA");
      curveProps.put("sect131rB" + RESOLVE_SUFFIX, "sect131rB");
      curveProps.put("sect163rA" + RESOLVE_SUFFIX, "sect163rA");
      curveProps.put("ec163a03" + RESOLVE_SUFFIX, "ec163a03");
      curveProps.put("sect163kA" + RESOLVE_SUFFIX, "ec163a03");
      curveProps.put("1.3.132.0.13" + RESOLVE_SUFFIX, "ec163a03");
      curveProps.put("sect233kA" + RESOLVE_SUFFIX, "sect233kA");
      curveProps.put("sect233rA" + RESOLVE_SUFFIX, "sect233rA");
      curveProps.put("ec239b02" + RESOLVE_SUFFIX, "ec239b02");
      curveProps.put("1.3.132.0.14" + RESOLVE_SUFFIX, "ec239b02");
      curveProps.put("sect277rA" + RESOLVE_SUFFIX, "sect277rA");
      curveProps.put("sect277rB" + RESOLVE_SUFFIX, "sect277rB");
      curveProps.put("sect277kA" + RESOLVE_SUFFIX, "sect277kA");
      curveProps.put("sect277kB" + RESOLVE_SUFFIX, "sect277kB");
      curveProps.put("wTLS5" + RESOLVE_SUFFIX, "wTLS5");
      curveProps.put("1.2.840.10045.3.0.1" + RESOLVE_SUFFIX, "wTLS5");

      // The field lists decide which entries of a size list bySize may return for FPCURVE and for
      // F2MCURVE; a name in neither list can still be loaded through byName.
      curveProps.put(FP_TYPE,
                     "secp112r1 secp112r2 secp128r1 secp128r2 secp160k1 " +
                     "secp160r1 secp160r2 secp192k1 secp192r1 secp224k1 " +
                     "secp224r1 secp256k1 secp256r1 ec160p01 ec192p01 " +
                     "P-384 P-521 secp224rA");

      curveProps.put(F2M_TYPE,
                     "sect113r1 sect113r2 sect131r1 sect131r2 sect163k1 " +
                     "sect163kA sect163r1 sect163r2 sect193r1 sect193r2 " +
                     "sect233k1 sect233r1 sect239k1 sect283k1 sect283r1 " +
                     "ec113a01 ec163a03 ec239b02 B-409 B-571 K-409 K-571 " +
                     "sect131rA sect131rB sect163rA sect233kA sect233rA " +
                     "sect277kA sect277kB sect277rA sect277rB wTLS5");

      // Load definitions for curves lengths.
      curveProps.put(SIZE_PREFIX + "112", "secp112r1 secp112r2");
      // bySize scans each size list left to right, so moving a name to the front changes which
      // curve that size returns for its field type.
      curveProps.put(SIZE_PREFIX + "113", "sect113r1 sect113r2 ec113a01");
      curveProps.put(SIZE_PREFIX + "128", "secp128r1 secp128r2");
      curveProps.put(SIZE_PREFIX + "131",
                     "sect131r1 sect131r2 sect131rA sect131rB");
      curveProps.put(SIZE_PREFIX + "160",
                     "secp160k1 secp160r1 secp160r2 ec160p01");
      curveProps.put(SIZE_PREFIX + "163",
                     "sect163k1 sect163r1 sect163r2 ec163a03 " +
                     "sect163rA sect163kA wTLS5");
      curveProps.put(SIZE_PREFIX + "192",
                     "secp192k1 secp192r1 ec192p01");
      curveProps.put(SIZE_PREFIX + "193",
                     "sect193r1 sect193r2");
      curveProps.put(SIZE_PREFIX + "224",
                     "secp224k1 secp224r1 secp224rA");
      curveProps.put(SIZE_PREFIX + "233",
                     "sect233k1 sect233r1 sect233kA sect233rA");
      curveProps.put(SIZE_PREFIX + "239",
                     "sect239k1 ec239b02");
      curveProps.put(SIZE_PREFIX + "256",
                     "secp256k1 secp256r1");
      curveProps.put(SIZE_PREFIX + "277",
                     "sect277kA sect277kB sect277rA sect277rB");
      curveProps.put(SIZE_PREFIX + "283",
                     "sect283k1 sect283r1");
      curveProps.put(SIZE_PREFIX + "384", "P-384");
      curveProps.put(SIZE_PREFIX + "409",
                     "B-409 K-409");
      curveProps.put(SIZE_PREFIX + "521", "P-521");
      curveProps.put(SIZE_PREFIX + "571",
                     "B-571 K-571");

      // Create cache of curves.
      if (curveProps.isEmpty()) {
         throw new IllegalStateException("cannot open curves list.");
      } else {
         // The cache starts empty and only grows: loadCurve appends one entry per successful load,
         // and nothing here removes entries.
         curveCache = new Vector();
      }
   }


   /**
    * Returns a curve with the specified name or alias. The name
    * "ImplicitlyCA" resolves to the curve of the SystemConfig object.
    */
   public static ECParams byName(String name) {
      String resolvName = null;
      // name must not be null, since equals is called on it. The curve named by SystemConfig must
      // itself be a key in the alias table, or the lookup yields null.
      if (name.equals("ImplicitlyCA")) {
         // The SystemConfig has a definition of CA.
         resolvName = curveProps.getProperty(
            SystemConfig.getConfig().getCurve() + RESOLVE_SUFFIX);
      } else {
         resolvName = curveProps.getProperty(name + RESOLVE_SUFFIX);
      }

      // Look in cache first.
      if (resolvName == null) {
         // An unknown name gives null rather than an exception; the exception below is only for
         // names the table knows whose parameters cannot be built.
         return null;
      } else {
         // Cache entries hold canonical names, so "P-256", "secp256r1" and "1.2.840.10045.3.1.7"
         // all hit the same entry once any of them has loaded it.
         for (Enumeration e = curveCache.elements(); e.hasMoreElements() ;) {
            CurveEntry entry = (CurveEntry) e.nextElement();
            if (entry.name.equals(resolvName)) {
               return entry.params;
            }
          }
      }

      // On a miss loadCurve adds the curve to the cache, so later calls for any of its aliases
      // return the same ECParams object. A failed load is not cached, so each later call retries
      // it and throws again.
      ECParams params = loadCurve(resolvName);
      if (params == null) {
         throw new IllegalArgumentException(name + " not found.");
      }

      return params;
   }

   /**
    * Returns a curve with the specified OID in the system.
    */
   public static ECParams byOID(String oid) {
      // OIDs live in the same alias table as names, so this is the name lookup; "1.3.132.0.34"
      // resolves to "P-384".
      return byName(oid);
   }

   /**
    * Returns the first known curve of the given size over the given
    * field type (FPCURVE or F2MCURVE).
    */
   public static ECParams bySize(int size, int baseType) {
      // Look in cache first.
      for (Enumeration e = curveCache.elements(); e.hasMoreElements() ;) {
         CurveEntry entry = (CurveEntry) e.nextElement();
         // A cached curve of matching size and field type is returned as is, so the result depends
         // on earlier lookups: once byName("secp160r1") has run, bySize(160, FPCURVE) returns
         // secp160r1 rather than loading secp160k1.
         if (entry.size == size && entry.type == baseType) {
            return entry.params;
         }
      }

      String curves = curveProps.getProperty(SIZE_PREFIX + size);
      if (curves == null) {
         // A size with no list, such as 100, gives null. A listed size with no curve of the wanted
         // field type throws below instead; for example, bySize(160, F2MCURVE) throws because
         // size.160 names only fp curves.
         return null;
      }

      // Now search for approved curves of the proper fields.
      String baseCurves =
         curveProps.getProperty(baseType == FPCURVE ? FP_TYPE : F2M_TYPE);

      // Any baseType other than FPCURVE selects the f2m list.
      if (baseCurves == null) {
         return null;
      }

      boolean found = false;
      String curve = null;
      // Walks the size list in order and stops at the first name found in the field list: for size
      // 160 and FPCURVE, "secp160k1" is the first token and occurs in the fp list, so it is
      // chosen.
      StringTokenizer st = new StringTokenizer(curves);
      while (st.hasMoreTokens()) {
         curve = st.nextToken();
         // indexOf is a substring test on the whole space-separated list, not a comparison of
         // tokens.
         if (baseCurves.indexOf(curve) != -1) {
            found = true;
            break;
         }
      }

      if (found) {
         // When loadCurve fails it returns null, and that null is passed to the caller instead of
         // the exception byName raises.
         return loadCurve(curve);
      } else {
         throw new IllegalArgumentException("curve not found.");
      }
   }

   /**
    * Creates the parameters of the named standardized elliptic curve
    * and adds them to the cache.
    */
   private static ECParams loadCurve(String curveName) {
      Object ff = loadParameters(curveName);
      // Only an ECParams result is cached and returned; null from loadParameters, or a spec that
      // is not an ECParams, yields null and leaves the cache unchanged.
      if (!(ff instanceof ECParams)) {
         return null;
      } else {
         ECParams params = (ECParams)ff;
         // The entry keeps the name as given, hyphen included, so byName's cache scan with the
         // resolved name matches it; size and type serve bySize's scan.
         curveCache.addElement(
            new CurveEntry(
               curveName,
               params.getSize(),
               (params instanceof FpParams) ? FPCURVE : F2MCURVE,
               params
               )
         );

         return params;
      }
   }

   /**
    * Returns a parameter spec built from the standardized
    * parameters of the named curve, or null if they cannot be read.
    */
   private static Object loadParameters(String curveName) {
      // Class names cannot contain '-', so "P-384" loads com.zalmerix.ecc.curves.P_384. The
      // underscore form is also the name given to the parameter spec below.
      curveName = curveName.replace('-', '_');

      Properties props;
      try {
          // The class must have an accessible no-argument constructor and implement CurveProps; a
          // missing class, a failed instantiation and a failed cast are all caught and reported as
          // null.
          CurveProps c =
            (CurveProps)(Class.forName(
               "com.zalmerix.ecc.curves." + curveName).newInstance());
         props = c.getProperties();
      } catch (Exception e)
      { return null; }

      if (props.isEmpty()) {
         return null;
      }

      // type must be exactly "fp" or "f2m"; it picks the prime-field or the binary-field branch
      // below.
      String curveType = props.getProperty("type");
      if (curveType == null || !(curveType.equals(FP_TYPE) ||
                                 curveType.equals(F2M_TYPE))) {
         return null;
      }

      // All values are hexadecimal strings; these five are required for both field types, and if
      // any is missing the method returns null.
      String aStr = props.getProperty("a");
      String bStr = props.getProperty("b");
      String baseXStr = props.getProperty("baseAtX");
      String baseYStr = props.getProperty("baseAtY");
      String nStr = props.getProperty("n");

      if (aStr == null || bStr == null ||
          baseXStr == null || baseYStr == null || nStr == null) {
         return null;
      }

      // h, oid and seed are not checked here. h is parsed with Integer.parseInt, which throws
      // NumberFormatException on null, so a curve without h ends in the catch below and the method
      // returns null.
      String hStr = props.getProperty("h");
      String oidStr = props.getProperty("oid");
      String seed = props.getProperty("seed");

      // Stays null if any parse below throws NumberFormatException, which makes the method return
      // null.
      FFParameterSpec spec = null;
      try {
         if (curveType.equals(FP_TYPE)) {
            String pStr = props.getProperty("p");
            if (pStr == null) {
               return null;
            }

            // An a or b containing '-' is taken as negative and added to p, so "-3" with p = 0x17
            // gives 23 - 3 = 20, stored as 0x14. Every value goes out as BigInteger.toByteArray
            // output, big-endian two's complement, which adds a leading zero byte when the top bit
            // is set: "FF" becomes {0x00, 0xFF}.
            spec = new FpParameterSpec(
               aStr.indexOf("-") != -1 ? (new BigInteger(pStr, 16)).add(
                  new BigInteger(aStr, 16)).toByteArray() :
                  new BigInteger(aStr, 16).toByteArray(),
               bStr.indexOf("-") != -1 ? (new BigInteger(pStr, 16)).add(
                  new BigInteger(bStr, 16)).toByteArray() :
                  new BigInteger(bStr, 16).toByteArray(),
               (seed == null) ? null : new BigInteger(seed, 16).toByteArray(),
               new BigInteger(baseXStr, 16).toByteArray(),
               new BigInteger(baseYStr, 16).toByteArray(),
               new BigInteger(nStr, 16).toByteArray(),
               Integer.parseInt(hStr, 16), new BigInteger(pStr, 16).
                  toByteArray(),
               curveName, oidStr);

         } else {
            // m is read as a hexadecimal int, so "A3" gives 163, and in this branch a negative a
            // or b is added to m instead of p.
            String mStr = props.getProperty("m");
            if (mStr == null) {
               return null;
            }

            String k1Str = props.getProperty("k1");
            String k2Str = props.getProperty("k2");
            String k3Str = props.getProperty("k3");
            // k1, k2 and k3 are optional; each absent one is passed as -1.
            int k1 = (k1Str == null) ? -1 : Integer.parseInt(k1Str, 16);
            int k2 = (k2Str == null) ? -1 : Integer.parseInt(k2Str, 16);
            int k3 = (k3Str == null) ? -1 : Integer.parseInt(k3Str, 16);

            spec = new F2mParameterSpec(
               aStr.indexOf("-") != -1 ? (new BigInteger(mStr, 16)).add(
                  new BigInteger(aStr, 16)).toByteArray() :
                  new BigInteger(aStr, 16).toByteArray(),
               bStr.indexOf("-") != -1 ? (new BigInteger(mStr, 16)).add(
                  new BigInteger(bStr, 16)).toByteArray() :
                  new BigInteger(bStr, 16).toByteArray(),
               (seed == null) ? null : new BigInteger(seed, 16).toByteArray(),
               new BigInteger(baseXStr, 16).toByteArray(),
               new BigInteger(baseYStr, 16).toByteArray(),
               new BigInteger(nStr, 16).toByteArray(),
               Integer.parseInt(hStr, 16), Integer.parseInt(mStr, 16),
               k1, k2, k3, curveName, oidStr);
         }
      } catch (NumberFormatException e)
      { /* handled by returning null */ }

      // A null here reaches loadCurve, which then caches nothing.
      return spec;
   }

   /**
    * Caches the parameters of an elliptic curve in memory.
    */
   static class CurveEntry {
      /**
       * name is the canonical name from the alias table; size comes from params.getSize() and type
       * is FPCURVE or F2MCURVE, and bySize matches on both.
       */
      private String name;
      private int size;
      private int type;
      private ECParams params = null;

      CurveEntry(String name, int size, int type, ECParams params) {
         this.name = name;
         this.size = size;
         this.type = type;
         this.params = params;
      }
   }
}
