package com.zalmerix.ecc.scheme;

import com.zalmerix.ecc.system.SystemConfig;

import java.util.Random;

/**
 * A Transform converts blocks of bytes into other blocks of bytes. A transform
 * may be used to sign, verify, encrypt, decrypt, or key generate bytes based
 * on the mode specified when calling init(). A Transform exists in only one
 * state at a time.
 */
public abstract class CryptoTransform {
   
   /////////////////////////////////////////////////////////////////////////
   // State mode
   /////////////////////////////////////////////////////////////////////////

   /** Uninitialized state. */
   public static final int UNINIT = 0;
   /** State mode for signing. */
   public static final int SIGN = 1;
   /** State mode for verifying signatures. */
   public static final int VERIFY = 2;
   /** State mode for encryption. */
   public static final int ENCRYPT = 3;
   /** State mode for decryption. */
   public static final int DECRYPT = 4;
   /** State mode for key generation. */
   public static final int GENKEY = 5;
   /** State mode for raw operation without hash. */
   public static final int RAW = 6;
   /** State mode for key derivation function. */
   public static final int KDF = 7;

   /////////////////////////////////////////////////////////////////////////
   // Fields
   /////////////////////////////////////////////////////////////////////////

   /** Class instance of the Transform class. */
   public static final Class TYPE = CryptoTransform.class;

   /** Random number generator. */
   protected Random rnd = null;

   /** Current state mode of the Transform. */
   protected int mode = UNINIT;

   /**
    * Name passed to the constructor and returned by getAlgorithm; reset() does not clear it.
    */
   protected String alg = null;

   /**
    * Starts as HASH_GLOBAL, so the transform follows SystemConfig until setHashMode is called.
    * reset() leaves it unchanged.
    */
   private int hashMode = HASH_GLOBAL;

   /** Use the global hash settings for a transform. */
   public static final int HASH_GLOBAL = 0;
   /** Don't hash. */
   public static final int HASH_NONE = 1;
   /** Use the current hash algorithm for the transform. */
   public static final int HASH_ALG = 2;

   /////////////////////////////////////////////////////////////////////////
   // Constructor and methods
   /////////////////////////////////////////////////////////////////////////

   /** 
    * Construct a transform with the given algorithm name.
    * @param alg The transform's algorithm name.
    */
   protected CryptoTransform(String alg)
   { this.alg = alg; }

   /**
    * Retrieve this transform's name.
    * @return The algorithm name.
    */
   public String getAlgorithm()
   { return alg; }

   /** 
    * Retrieve how this transform is being hashed. With HASH_GLOBAL the global
    * hash type of the SystemConfig decides the result.
    * @return The mode of hashing (HASH_ALG, HASH_NONE, or HASH_GLOBAL)
    */
   public int getHashMode() {
      switch (hashMode) {
         case HASH_GLOBAL:
            // Map the global hash type onto a hash mode.
            switch (SystemConfig.getConfig().getHashType()) {
               // Only global hash types 17 and 18 are mapped. Any other global value falls through
               // to hashMode, which is HASH_GLOBAL on this path, so callers can still receive
               // HASH_GLOBAL.
               case 17: return HASH_ALG;
               case 18: return HASH_NONE;
               default: return hashMode;
            }
         default:
            return hashMode;
      }

   }

   /** 
    * Returns the current state mode of the transform.
    */
   public int getMode()
   { return mode; }
   
   /**
    * Indicates whether this transform has any internal data.
    * @return True if this transform has internal data, false otherwise.
    */
   public boolean hasInterData()
   { return false; }

   /**
    * Prepares a transform for operation on user data. 
    * @param mode An integer value specifying the mode of operation.
    * @param params An array of parameters specific to this transform
    * representing the key, seed, and any other specific parameters.
    * @param rnd A java.util.Random implementation used in the transform to 
    * generate random values.
    */
   public void init(int mode, Object[] params, Random rnd) 
      throws IllegalArgumentException {
      // The base class only records the mode and generator and does not check mode against the
      // constants. Subclasses check the mode and read params.
      this.mode = mode;
      this.rnd = rnd;
   }
   
   /**
    * Returns the minimum number of bytes required as input from the last 
    * update to this transform in order to produce output as specified by 
    * outputSize(0, true).
    * @return The size of the input buffer required for output.
    */
   public int inputSize()
   { return 0; }

   /**
    * Indicates whether this transform can be used incrementally (at least two
    * updates followed by a doFinal).
    * @return True if the transform is an incremental one.
    */
   public boolean isIncremental() 
   { return true; }

   /**
    * Indicates whether or not a transform is capable of validating data.
    * @return True if verify can be called.
    */
   public boolean isVerifiable()
   { return false; }

   /**
    * Returns the length in bytes that an output buffer would need to be in 
    * order to hold the result of the next transform operation.
    * @param inputLength The input buffer length.
    * @param finished True if this is the last block to be encoded, false 
    * otherwise.
    * @return The minimum length to use for an output buffer.
    */
   public abstract int outputSize(int inputLength, boolean finished) 
      throws IllegalStateException;

   /** 
    * Uninitializes the Transform. 
    */
   public void reset()
   {
      // Only mode and rnd are cleared. alg and hashMode survive a reset.
      mode = UNINIT;
      rnd = null;
   }

   /**
    * Sets the transform's hash mode. By default, the transform uses the global
    * settings of a SystemConfig object. To change this use this method.
    * @param hash The mode this transform should hash with.
    * @exception IllegalArgumentException If hash is not one of HASH_GLOBAL,
    * HASH_ALG, or HASH_NONE.
    */
   public void setHashMode(int hash) 
      throws IllegalArgumentException {
      switch (hash) {
         case HASH_GLOBAL:
         case HASH_ALG:
         case HASH_NONE:
            hashMode = hash;
            return;
         default:
            throw new IllegalArgumentException("Invalid hash mode");
      }
   }

   /** 
    * Transforms the contents of the input buffer from the given offset. The
    * result is stored in a new buffer which is trimmed to the number of bytes
    * written. Returns null if no output is expected.
    * @param input The input buffer.
    * @param ioffset The offset into the input buffer to begin reading.
    * @param ilength The length from the offset to process bytes from.
    * @param last True if this block is the final block to input.
    */
   public byte[] transform(byte[] input, int ioffset, int ilength, 
      boolean last) 
      throws IllegalArgumentException, IllegalStateException {
      // outputSize decides which path runs. A result of zero or less means the subclass receives a
      // null output buffer and must not write to it.
      int mlen = outputSize(ilength, last);

      if (mlen > 0) {
         byte[] out = new byte[mlen];

         int len = transform(input, ioffset, ilength, out, 0, last);
         // The array is trimmed to the bytes actually written. For example, outputSize 64 and 40
         // bytes written returns a new 40-byte array. A full write returns out itself.
         if (len < out.length) {
            byte[] temp = new byte[len];
            System.arraycopy(out, 0, temp, 0, len);
            return temp;
         }

         return out;
      } else {
         // Still called when no output is expected, so the subclass consumes the input and
         // advances its state. The caller then gets null.
         transform(input, ioffset, ilength, null, 0, last);
         return null;
      }
   }

   /** 
    * Transforms the contents of the input buffer from the given offset into the
    * output buffer to the given offset.
    * @param input The input buffer.
    * @param ioffset The offset into the input buffer to begin reading.
    * @param ilength The length from the offset to process bytes from.
    * @param output The output buffer.
    * @param ooffset The offset into the output buffer to begin writing.
    * @param last True if this block is the final block to input.
    * @return The length of bytes that the transform operation wrote to the
    * output buffer.
    */
   public abstract int transform(byte[] input, int ioffset, int ilength,
      byte[] output, int ooffset, boolean last) 
      throws IllegalArgumentException, IllegalStateException;

   /**
    * Returns the transform operation as an object. This is used in cases where
    * a transform may be capable of returning an object and not just a linear
    * array of bytes.
    * @param input The input buffer.
    * @param io The offset into the input buffer to begin reading.
    * @param il The length from the offset to process bytes from.
    * @param last True if this block is the final block to input.
    */
   public Object transformToObject(byte[] input, int io, int il, boolean last) 
      throws IllegalArgumentException, IllegalStateException {
      // The default wraps the byte result, so it may be null when outputSize reports nothing.
      return transform(input, io, il, last);
   }

   /**
    * Returns the result of a Verify operation. The base implementation
    * always returns false.
    */
   public boolean verify(byte[] input, int io, int il)
   { return false; }
}
