/*
 * Holds shared string constants: a parser factory class name, a configuration key, and the DSS
 * core namespace that SoapDelegate uses in every service QName.
 */
package es.pelvovio.afirma.client.util;

public final class AfirmaConstants {

  public static final String documentBuilderFactoryImplClass = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";

  public static final String afirmaTrustorePassword = "afirma.truststorePassword";

  public static final String dssCoreSchema = "urn:oasis:names:tc:dss:1.0:core:schema";

  private AfirmaConstants() {
    throw new IllegalStateException("Utility class");
  }

}
