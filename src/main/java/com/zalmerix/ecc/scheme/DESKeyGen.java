/*
 * Generates random DES key material: with "DES" a single 8-byte key as a byte[], with "DESX" or
 * "TDES" three 8-byte keys as a byte[][]. init must be called first in GENKEY mode, and then each
 * transformToObject call with last set to true draws fresh keys from the Random given to init. The
 * byte-array transform path yields nothing, since outputSize and transform both return 0.
 */
package com.zalmerix.ecc.scheme;

import java.util.Random;

public final class DESKeyGen
   extends CryptoTransform
{
   /**
    * Codes stored in algorithm; 0 there means not initialized.
    */
   private static final int DES_TYPE =  1;
   private static final int DESX_TYPE = 2;
   private static final int TDES_TYPE = 4;

   int algorithm;

   boolean oddParity;

   boolean allowWeak;

   public DESKeyGen()
   { super("DESKeyGen"); }

   /**
    * params[0] is the algorithm name ("DES", "DESX" or "TDES"),
    * params[1] a boolean[] of { oddParity, allowWeak }.
    */
   public void init(
      int mode,
      Object[] params,
      Random rnd
   ) 
      throws IllegalArgumentException
   {
      // The mode is checked before reset, so a call with a wrong mode leaves an earlier
      // initialization intact.
      if (mode != GENKEY) {
         throw new IllegalArgumentException("wrong mode");
      }

      // Clears the previous algorithm and options before super.init sets the new mode and Random.
      reset();

      super.init(mode, params, rnd);

      String algStr = (String)params[0];

      if (algStr.equals("DES")) {
         algorithm = DES_TYPE;
      } else if (algStr.equals("DESX")) {
         algorithm = DESX_TYPE;
      } else if (algStr.equals("TDES")) {
         algorithm = TDES_TYPE;
      } else {
         // Resetting here makes a rejected name leave the transform in UNINIT instead of GENKEY.
         reset();
         throw new IllegalArgumentException(
            "Wrong DES algorithm:" + algStr
         );
      }

      // params needs at least two elements, with a boolean[] of at least two in params[1];
      // otherwise a cast or index exception escapes after mode has already been set to GENKEY.
      boolean[] opts = (boolean[])params[1];

      oddParity = opts[0];

      allowWeak = opts[1];
   }

   public int inputSize()
      throws IllegalStateException
   {
      return 0;
   }
   
   public int outputSize(int inputLength, boolean last) {
      return 0;
   }

   public void reset() {
      super.reset();

      algorithm = 0;

      oddParity = false;

      allowWeak = false;
   }

   public int transform(byte[] input, int ioffset, int ilength,
      byte[] output, int ooffset, boolean last) 
         throws IllegalArgumentException, IllegalStateException
   {
      return 0;
   }

   public Object transformToObject(
      byte[] input,
      int ioffset,
      int ilength,
      boolean last) 
         throws IllegalArgumentException, IllegalStateException
   {
      if (mode != GENKEY) {
         throw new IllegalStateException("not initialized.");
      }

      if (!last) {
         throw new IllegalArgumentException("done must be true.");
      }

      // Generate DES
      byte[] des = new byte[8];

      if (!allowWeak) {
         boolean strong = false;
         // Draws up to 10 candidates and keeps the first one DESUtil.isWeakKey does not flag; if
         // all 10 are flagged, the call throws and returns no key.
         for (int i = 0; i < 10; i++) {
            rnd.nextBytes(des);
            if (!DESUtil.isWeakKey(des)) {
               strong = true;
               break;
            }
         }

         if (!strong) {
            throw new IllegalStateException(
               "Unable to generate strong key at this time."
            );
         }
      } else {
         rnd.nextBytes(des);
      }

      // Parity is set after the weak-key check, on the key that passed it.
      if (oddParity) {
         DESUtil.setOddParity(des);
      }

      if (algorithm == DES_TYPE) {
         return des;
      }

      // The two further keys are only checked for weakness with TDES.
      byte[] des1 = new byte[8],
             des2 = new byte[8];

      if (!allowWeak && algorithm != DESX_TYPE) {
         boolean strong = false;
         for (int i = 0; i < 10; i++) {
            rnd.nextBytes(des1);
            if (!DESUtil.isWeakKey(des1)) {
               strong = true;
               break;
            }
         }

         if (!strong) {
            throw new IllegalStateException(
               "Unable to generate strong key at this time."
            );
         }

         strong = false;
         for (int i = 0; i < 10; i++) {
            rnd.nextBytes(des2);
            if (!DESUtil.isWeakKey(des2)) {
               strong = true;
               break;
            }
         }

         if (!strong) {
            throw new IllegalStateException(
               "Unable to generate strong key at this time."
            );
         }
      } else {
         // des1 is drawn before des2 from the same Random, so a seeded java.util.Random gives the
         // same key triple each time.
         rnd.nextBytes(des1);
         rnd.nextBytes(des2);
      }

      if (oddParity) {
         DESUtil.setOddParity(des1);
         DESUtil.setOddParity(des2);
      }

      // The result holds the first key, then des1, then des2.
      return new byte[][] {
         des, des1, des2
      };
   }
}
