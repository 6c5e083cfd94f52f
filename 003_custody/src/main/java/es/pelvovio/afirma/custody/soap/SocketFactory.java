/*
 * Builds SSL client sockets for Axis https calls from a key store and a trust store named in the
 * parameter table passed to the constructor. Each create call loads both stores from disk,
 * initializes a new SSL context with their managers and opens a socket to the host. Errors while
 * loading a store are logged, and the affected manager array comes back as null rather than
 * raising an exception.
 */
package es.pelvovio.afirma.custody.soap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Hashtable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.axis.components.net.BooleanHolder;
import org.apache.axis.components.net.SecureSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketFactory implements SecureSocketFactory {

  private static final Log log = LogFactory.getLog(SocketFactory.class);
  /**
   * Holds the keyStoreFile, keyStorePasswd, trustStoreFile and trustStorePasswd entries that
   * SoapDelegate fills in.
   */
  private Hashtable table;

  public SocketFactory(Hashtable table) throws Exception {
    this.table = table;
  }

  public Socket create(String host, int port, StringBuffer otherHeaders, BooleanHolder useFullUrl)
      throws Exception {

    // A new context is built for each socket, so changes to the store files take effect on the
    // next connection.
    SSLContext sslCtx = SSLContext.getInstance("SSL");
    KeyManager[] keyManagers = getKeyManagerArray();
    TrustManager[] trustManagers = getTrustManagerArray();

    // A null array from either loader makes SSLContext.init use the default managers for that
    // side.
    sslCtx.init(keyManagers, trustManagers, null);

    // A negative port means the URL named none, so the https default of 443 is used.
    if (port < 0) {
        port = 443;
    }

    SSLSocketFactory socketFactory = sslCtx.getSocketFactory();
    return socketFactory.createSocket(host, port);
  }

  private KeyManager[] getKeyManagerArray() {
    KeyStore keyStore = null;
    KeyManager[] retVal = null;
    String keyStoreType = "JKS";

    String sPass = (String) table.get("keyStorePasswd");
    
    // No fallback value applies to the key store password.
    char[] password = sPass.toCharArray();

    try {
      keyStore = KeyStore.getInstance(keyStoreType);
      try (InputStream in = new FileInputStream(((String) table.get("keyStoreFile")))) {
        keyStore.load(in, password);
      }
      KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
      // The same password unlocks both the store and the private keys it contains.
      keyManagerFactory.init(keyStore, password);
      retVal = keyManagerFactory.getKeyManagers();
    } catch (NoSuchAlgorithmException e) {
      log.error("Error getting algorithm." + e);
    } catch (CertificateException e) {
      log.error("Error loading certificate." + e);
    } catch (IOException e) {
      log.error("I/O issue." + e);
    } catch (KeyStoreException e1) {
      log.error("Error loading keystore instance." + e1);
    } catch (UnrecoverableKeyException e) {
      log.error("Can't recover the key." + e);
    }

    return retVal;
  }

  private TrustManager[] getTrustManagerArray() {
    KeyStore keyStore = null;
    TrustManager[] retVal = null;
    String keyStoreType = "JKS";

    String sPass = (String) table.get("trustStorePasswd");
    // Falls back to the conventional password of the JDK cacerts store.
    if (sPass == null) {
        sPass = "changeit";
    }
    
    char[] password = sPass.toCharArray();

    try {
      keyStore = KeyStore.getInstance(keyStoreType);
      // Without a trustStoreFile entry, the store is read from a "cacerts" resource in the package
      // of this class; SoapDelegate always supplies the entry.
      if (table.get("trustStoreFile") == null) {
        try (InputStream in = this.getClass().getResourceAsStream("cacerts")) {
          keyStore.load(in, password);
        }
      } else {
        try (InputStream in = new FileInputStream(((String) table.get("trustStoreFile")))) {
          keyStore.load(in, password);
        }
      }
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
      // Trust needs only the certificates, so the password serves just to load the store.
      trustManagerFactory.init(keyStore);
      retVal = trustManagerFactory.getTrustManagers();
    } catch (NoSuchAlgorithmException e) {
      log.error("Error getting algorithm." + e);
    } catch (CertificateException e) {
      log.error("Error loading certificate." + e);
    } catch (IOException e) {
      log.error("I/O issue." + e);
    } catch (KeyStoreException e1) {
      log.error("Error loading keystore instance." + e1);
    }

    return retVal;
  }

}
