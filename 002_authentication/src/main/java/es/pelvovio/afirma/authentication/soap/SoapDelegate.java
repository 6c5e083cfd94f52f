/*
 * Sends ticket-service requests over Axis and, acting as the client handler of each call, rewrites
 * the outgoing SOAP envelope to carry a WS-Security header. invokeSoapCall builds the endpoint
 * from the configured host, uses https whenever a trust store is set, and registers this object so
 * Axis runs invoke before sending. invoke either signs the message with a key from the configured
 * keystore, or adds a digest username token with a creation time and a nonce. The constructor puts
 * a non-default trust store into system properties, which the whole JVM shares.
 */
package es.pelvovio.afirma.authentication.soap;

import es.pelvovio.afirma.authentication.TicketConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.SOAPPart;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.soap.MessageFactoryImpl;
import org.apache.commons.lang.StringUtils;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.components.crypto.Merlin;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecSignature;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;

/**
 * Axis client of the ticket services: each request carries a WS-Security header, a signature
 * (BinarySecurityToken) or a username token (UserNameToken) as configured.
 */
public class SoapDelegate extends BasicHandler {

  private static final long serialVersionUID = 1L;
  /**
   * Read by the constructor, invokeSoapCall, invoke and cryptoProperties. It supplies the host,
   * the auth type, the credentials and the store settings.
   */
  private TicketConfiguration configuration;

  public SoapDelegate(TicketConfiguration configuration) throws Exception {
    super();
    this.configuration = configuration;
    // A trust store other than the JVM's default is handed to the JSSE socket factory that Axis
    // uses for https.
    if (StringUtils.isNotBlank(configuration.getTrustStore())
        && !TicketConfiguration.DEFAULT_TRUSTORE.equalsIgnoreCase(configuration.getTrustStore())) {
      // If the store is found neither on the classpath nor on disk, findStore throws and so does
      // the constructor.
      System.setProperty("javax.net.ssl.trustStore", findStore(configuration.getTrustStore()));
      System.setProperty("javax.net.ssl.trustStorePassword", configuration.getTrustStorePassword());
    }
  }

  /**
   * Looks the store up on the classpath first, then on the file system.
   */
  private String findStore(String store) throws Exception {
    // A classpath match returns the URL's file part, URL-decoded so that, for example, %20 becomes
    // a space in the returned path.
    URL resourceUrl = this.getClass().getClassLoader().getResource(store);
    if (resourceUrl != null) {
      return URLDecoder.decode(resourceUrl.getFile(), "UTF-8");
    }
    // Otherwise the name is returned unchanged. A relative name is resolved against the working
    // directory.
    if (!new File(store).exists()) {
      throw new Exception("El almac\u00e9n " + store
          + " no se encuentra ni en el CLASSPATH de la aplicaci\u00f3n ni en la ruta indicada");
    }
    return store;
  }

  /**
   * Calls {protocol}://{afirma.host}/afirmaws/services/{serviceName} with the XML as its only
   * argument and returns the XML it answers.
   */
  public String invokeSoapCall(String serviceName, String operation, String parameter)
      throws Exception {
    Call call = (Call) new Service().createCall();
    // A blank trust store means plain http. Any non-blank value switches to https, including the
    // default marker, which the constructor leaves out of the system properties.
    String protocol = StringUtils.isBlank(configuration.getTrustStore()) ? "http" : "https";
    call.setTargetEndpointAddress(new URL(protocol + "://" + configuration.getHost()
        + "/afirmaws/services/" + serviceName));
    call.setOperationName(new QName("http://soapinterop.org/", operation));
    // Registers this object as the request handler and no response handler, so invoke runs on
    // outgoing messages only.
    call.setClientHandlers(this, null);
    // The request XML is passed as the single string argument, and the reply is cast to String.
    return (String) call.invoke(new Object[] { parameter });
  }

  /**
   * Adds the WS-Security header to the outgoing request; a header that can't be built fails the
   * call.
   */
  public void invoke(MessageContext msgContext) throws AxisFault {
    try {
      // The envelope is turned into a DOM so that WSS4J can insert its header.
      Document doc = ((SOAPEnvelope) msgContext.getCurrentMessage().getSOAPPart().getEnvelope()).getAsDocument();
      // The two arguments give no actor and a mustUnderstand of false.
      WSSecHeader wsSecHeader = new WSSecHeader(null, false);
      wsSecHeader.insertSecurityHeader(doc);
      Document secured;
      // Only the exact BINARY_SEC_TOKEN value selects signing. Any other auth type, null included,
      // falls back to the username token.
      if (TicketConfiguration.BINARY_SEC_TOKEN.equals(configuration.getAuthType())) {
        // The alias and password select the private key from the keystore described by
        // cryptoProperties. The certificate is embedded as a BinarySecurityToken that the
        // signature references directly.
        Crypto crypto = CryptoFactory.getInstance(cryptoProperties(), Merlin.class.getClassLoader());
        WSSecSignature signature = new WSSecSignature();
        signature.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
        signature.setUserInfo(configuration.getKeystoreCertAlias(), configuration.getKeystorePass());
        // prepare has to run before build, on the same document and header.
        signature.prepare(doc, crypto, wsSecHeader);
        secured = signature.build(doc, crypto, wsSecHeader);
      } else {
        WSSecUsernameToken token = new WSSecUsernameToken();
        // The password is sent as a digest, so the created time and nonce are added before build.
        token.setPasswordType(WSConstants.PASSWORD_DIGEST);
        token.setUserInfo(configuration.getUser(), configuration.getPassword());
        token.prepare(doc);
        token.addCreated();
        token.addNonce();
        secured = token.build(doc, wsSecHeader);
      }
      // The secured DOM is serialised and parsed back into an Axis envelope, which then replaces
      // the current form of the request message.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      TransformerFactory.newInstance().newTransformer().transform(
          new DOMSource(secured.getDocumentElement()), new StreamResult(baos));
      javax.xml.soap.SOAPEnvelope env = new MessageFactoryImpl()
          .createMessage(null, new ByteArrayInputStream(baos.toByteArray())).getSOAPPart().getEnvelope();
      ((SOAPPart) msgContext.getRequestMessage().getSOAPPart()).setCurrentMessage(env,
          SOAPPart.FORM_SOAPENVELOPE);
    } catch (Exception e) {
      // Any failure, including a keystore that findStore cannot locate, is rethrown as an
      // AxisFault, so the call fails instead of going out without the header.
      throw AxisFault.makeFault(e);
    }
  }

  /**
   * Merlin keystore settings taken from the configuration. The keystore path goes through
   * findStore, so a classpath resource also works.
   */
  private Properties cryptoProperties() throws Exception {
    Properties res = new Properties();
    res.setProperty("org.apache.ws.security.crypto.provider",
        "org.apache.ws.security.components.crypto.Merlin");
    res.setProperty("org.apache.ws.security.crypto.merlin.keystore.type", configuration.getKeystoreType());
    res.setProperty("org.apache.ws.security.crypto.merlin.keystore.password", configuration.getKeystorePass());
    res.setProperty("org.apache.ws.security.crypto.merlin.keystore.alias", configuration.getKeystoreCertAlias());
    res.setProperty("org.apache.ws.security.crypto.merlin.file", findStore(configuration.getKeystorePath()));
    return res;
  }
}
