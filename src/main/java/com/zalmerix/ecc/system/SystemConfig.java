/*
 * Gives access to the library's two global settings through one shared instance that holds no
 * state. Both getters read system properties afresh on every call, and Integer.getInteger falls
 * back to 0 when the hash type is unset or not a decimal integer.
 */
package com.zalmerix.ecc.system;

/**
 * The global settings of the library, read from Java system properties at
 * each call, so that a change takes effect at once:
 * <ul>
 * <li><code>com.zalmerix.ecc.hashType</code>, the global hash type
 * (an integer, 0 when unset);</li>
 * <li><code>com.zalmerix.ecc.curve</code>, the curve name, alias or OID
 * that "ImplicitlyCA" stands for (none when unset).</li>
 * </ul>
 */
public final class SystemConfig {

   /** The one shared configuration. */
   private static final SystemConfig CONFIG = new SystemConfig();

   /**
    * The private constructor keeps CONFIG the only instance.
    */
   private SystemConfig()
   { }

   /**
    * Returns the shared configuration.
    */
   public static SystemConfig getConfig()
   { return CONFIG; }

   /**
    * Returns the global hash type, 0 when none is set.
    */
   public int getHashType()
   { return Integer.getInteger("com.zalmerix.ecc.hashType", 0).intValue(); }

   /**
    * Returns the name of the ImplicitlyCA curve, or null when none is set.
    */
   public String getCurve()
   { return System.getProperty("com.zalmerix.ecc.curve"); }
}
