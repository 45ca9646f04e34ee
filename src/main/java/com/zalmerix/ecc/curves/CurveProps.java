/*
 * Loads a curve's parameters from a properties resource named after the concrete subclass, so each
 * empty subclass only needs a matching file.
 */
package com.zalmerix.ecc.curves;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The standard parameters of one named elliptic curve. Each subclass is
 * named after its curve, and its values are read from the properties file
 * of the same name beside it: type ("fp" or "f2m"), a, b, baseAtX, baseAtY,
 * n, h, p (fp) or m, k1, k2, k3 (f2m), seed and oid, every number in hex.
 */
public abstract class CurveProps {

   /**
    * Returns the curve's parameters.
    */
   public Properties getProperties() throws IOException {
      Properties props = new Properties();
      // The relative name resolves against the subclass's own package, so B_409 reads
      // B_409.properties beside its class.
      InputStream in = getClass().getResourceAsStream(
         getClass().getSimpleName() + ".properties");
      try {
         props.load(in);
      } finally {
         // The finally block closes the stream even when load throws.
         in.close();
      }
      return props;
   }
}
