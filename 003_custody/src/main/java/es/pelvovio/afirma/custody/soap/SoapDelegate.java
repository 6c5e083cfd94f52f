/*
 * Sends SOAP requests to a web service under /afirmaws/services/ through Axis and, acting as the
 * request handler of each call, adds a WS-Security header before the message is sent. The
 * constructor runs first: when a trust store other than "default" is configured, it registers
 * SocketFactory as the Axis secure socket factory and hands it the store path and password.
 * invokeSoapCall builds the endpoint, registers this object as the client request handler and
 * invokes. Axis then calls invoke, which picks a signing or username-token builder from the
 * configured auth type and puts the result in place of the request.
 */
package es.pelvovio.afirma.custody.soap;

import es.pelvovio.afirma.custody.CustodyConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.MessageContext;
import org.apache.axis.SOAPPart;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.components.net.SocketFactoryFactory;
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

public class SoapDelegate extends BasicHandler {

  private static final long serialVersionUID = 2327089786919713331L;
  /**
   * Read on every call, so the auth type, credentials and keystore settings are looked up per
   * request rather than cached.
   */
  private CustodyConfiguration configuration;

  public SoapDelegate(CustodyConfiguration configuration) throws Exception {
    super();
    this.configuration = configuration;
    // Si hay que usar ssl:
    if (StringUtils.isNotBlank(configuration.getTrustStore())
        && !"default".equalsIgnoreCase(configuration.getTrustStore())) {
      // A blank or "default" trust store skips this block and leaves Axis with its own secure
      // socket factory; this property names the class Axis instantiates for https.
      AxisProperties.setProperty("org.apache.axis.components.net.SecureSocketFactory",
          "es.pelvovio.afirma.custody.soap.SocketFactory");
      Hashtable<String, String> parameters = new Hashtable<String, String>();
      String trustedStorePath = findStore(configuration.getTrustStore());
      parameters.put("trustStoreFile", trustedStorePath);
      parameters.put("trustStorePasswd", configuration.getTrustStorePassword());
      // The same file and password serve as both trust store and key store, so any client key is
      // taken from the trust store file.
      parameters.put("keyStoreFile", trustedStorePath);
      parameters.put("keyStorePasswd", configuration.getTrustStorePassword());
      // Creates the https socket factory and passes these parameters to the Hashtable constructor
      // of SocketFactory.
      SocketFactoryFactory.getFactory("https", parameters);
    }
  }

  /**
   * Busca un almac\u00e9n de certificados en el CLASSPATH de la aplicaci\u00f3n o en la ruta indicada.
   * 
   * @param store
   *          El almac\u00e9n de certificados.
   * @return La ruta completa del almac\u00e9n de certificados.
   * @throws Exception Si ocurre alg\u00fan error.
   */
  private String findStore(String store) throws Exception {
    // The classpath lookup comes first, so a name present both as a resource and as a file
    // resolves to the resource.
    URL resourceUrl = this.getClass().getClassLoader().getResource(store);
    if (resourceUrl == null) {
      File trustStoreFile = new File(store);
      if (!trustStoreFile.exists()) {
        throw new Exception("El almac\u00e9n " + store
            + " no se encuentra ni en el CLASSPATH de la aplicaci\u00f3n ni en la ruta indicada");
      }
    } else {
      // getFile() returns a URL-encoded path, so decoding turns "%20" back into a space before the
      // path is used as a file name.
      store = URLDecoder.decode(resourceUrl.getFile(), "UTF-8");
    }
    // On the file-system branch the argument comes back unchanged, so a relative path stays
    // relative to the working directory.
    return store;
  }

  /**
   * Invoca un servicio web.
   * 
   * @param serviceName
   *          El nombre del servicio web.
   * @param operation
   *          La operaci\u00f3n.
   * @param parameter
   *          El par\u00e1metro del servicio web, en xml.
   * @return La respuesta del servicio web.
   * @throws Exception
   *           Si ocurre alg\u00fan error.
   */
  public String invokeSoapCall(String serviceName, String operation, String parameter)
      throws Exception {
    Service service = new Service();
    Call call = (Call) service.createCall();
    // La ruta de la llamada:
    String protocol = "https";
    // Only a blank trust store selects plain http. The value "default" still gives https, handled
    // by the platform socket factory because the constructor skipped registration.
    if (StringUtils.isBlank(configuration.getTrustStore())) {
      protocol = "http";
    }
    // The host value is inserted verbatim, so it may carry a port; the service name becomes the
    // last path segment.
    call.setTargetEndpointAddress(new java.net.URL(protocol + "://" + configuration.getHost()
        + "/afirmaws/services/" + serviceName));
    call.setOperationName(new QName("http://soapinterop.org/", operation));
    call.setTimeout(new Integer(-1));
    // Registers this object as the request handler with no response handler, so invoke below runs
    // on outgoing messages only.
    call.setClientHandlers(this, null);

    // The XML parameter is sent as the only argument, and the reply is expected to be a String.
    return (String) call.invoke(new Object[] { parameter });
  }

  /**
   * Firma el SoapMessage seg\u00fan el tipo de autenticaci\u00f3n.
   * 
   * @see org.apache.axis.handlers.BasicHandler#invoke(org.apache.axis.MessageContext)
   */
  public void invoke(MessageContext msgContext) throws AxisFault {
    try {
      SOAPMessage msg = msgContext.getCurrentMessage();
      // The envelope is converted to a DOM document because the WS-Security builders work on DOM.
      Document doc = ((SOAPEnvelope) msg.getSOAPPart().getEnvelope()).getAsDocument();
      SOAPMessage secMsg = null;
      // Auth type names are matched case-sensitively against these two literals.
      if ("BinarySecurityToken".equals(configuration.getAuthType())) {
        secMsg = createBinarySecurityToken(doc);
      } else if ("UserNameToken".equals(configuration.getAuthType())) {
        secMsg = createUserNameToken(doc);
      }
      // The secured envelope replaces the current content of the request, so Axis serializes the
      // header-bearing version instead of the original.
      javax.xml.soap.SOAPEnvelope env = secMsg.getSOAPPart().getEnvelope();
      ((SOAPPart) msgContext.getRequestMessage().getSOAPPart()).setCurrentMessage(env,
          SOAPPart.FORM_SOAPENVELOPE);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure is wrapped as an AxisFault, which aborts the call and propagates out of
      // invokeSoapCall.
      throw AxisFault.makeFault(e);
    }
  }

  /**
   * Crea un SOAPMessage autenticado mediante el protocolo usernameToken.
   * 
   * @param soapEnvelopeRequest
   *          El SOAPMessage original.
   * @return el SOAPMessage autenticado mediante el protocolo usernameToken
   * @throws Exception
   */
  private SOAPMessage createUserNameToken(Document soapEnvelopeRequest) throws Exception {
    WSSecHeader wsSecHeader = new WSSecHeader(null, false);
    WSSecUsernameToken wsSecUsernameToken = new WSSecUsernameToken();
    // In digest mode the message carries a hash over the nonce, the creation time and the password
    // instead of the password itself.
    wsSecUsernameToken
        .setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-"
            + "token-profile-1.0#PasswordDigest");
    wsSecUsernameToken.setUserInfo(configuration.getUser(), configuration.getPassword());
    // The security header must be present in the document before the token is prepared and built
    // into it.
    wsSecHeader.insertSecurityHeader(soapEnvelopeRequest);
    wsSecUsernameToken.prepare(soapEnvelopeRequest);
    wsSecUsernameToken.addCreated();
    // The created time and nonce added here are the inputs to the digest, so they must be added
    // before build.
    wsSecUsernameToken.addNonce();
    Document secSOAPReqDoc = wsSecUsernameToken.build(soapEnvelopeRequest, wsSecHeader);
    DOMSource source = new DOMSource(secSOAPReqDoc.getDocumentElement());
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    StreamResult streamResult = new StreamResult(baos);
    TransformerFactory.newInstance().newTransformer().transform(source, streamResult);
    // The document is serialized to bytes and parsed again so Axis receives a fresh SOAPMessage;
    // both conversions use the platform default charset, which keeps the round trip consistent.
    String secSOAPReq = new String(baos.toByteArray());
    MessageFactory mf = new MessageFactoryImpl();
    return mf.createMessage(null, new ByteArrayInputStream(secSOAPReq.getBytes()));
  }

  /**
   * Crea un SOAPMessage autenticado mediante el protocolo BinarySecurityToken.
   * 
   * @param soapEnvelopeRequest
   * @return el SOAPMessage autenticado mediante el protocolo BinarySecurityToken
   * @throws TransformerFactoryConfigurationError
   * @throws Exception
   */
  private SOAPMessage createBinarySecurityToken(Document soapEnvelopeRequest)
      throws TransformerFactoryConfigurationError, Exception {
    // create security headers
    WSSecHeader wsSecHeader = new WSSecHeader(null, false);
    WSSecSignature wsSecSignature = new WSSecSignature();
    // load the keystore used to sign the message
    Crypto crypto = CryptoFactory.getInstance(initializeCryptoProperties(), Merlin.class
        .getClassLoader());

    // prepare signature
    wsSecSignature.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
    // With a direct reference, the certificate is embedded as a BinarySecurityToken and the
    // signature points to it. The alias selects the key and certificate, and the keystore password
    // also unlocks the private key.
    wsSecSignature.setUserInfo(configuration.getKeystoreCertAlias(), configuration.getKeystorePass());

    wsSecHeader.insertSecurityHeader(soapEnvelopeRequest);
    // prepare uses the crypto to find the certificate for the alias and relies on the header
    // inserted just above; build then computes the signature.
    wsSecSignature.prepare(soapEnvelopeRequest, crypto, wsSecHeader);

    Document secSOAPReqDoc = wsSecSignature.build(soapEnvelopeRequest, crypto, wsSecHeader);

    DOMSource source = new DOMSource(secSOAPReqDoc.getDocumentElement());
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    StreamResult streamResult = new StreamResult(baos);
    TransformerFactory.newInstance().newTransformer().transform(source, streamResult);
    // Serialized and parsed again exactly as in createUserNameToken.
    String secSOAPReq = new String(baos.toByteArray());

    MessageFactory mf = new MessageFactoryImpl();
    return mf.createMessage(null, new ByteArrayInputStream(secSOAPReq.getBytes()));
  }

  /**
   * Carga las propiedades con los valores necesarios para firma la peticion SOAP.
   * 
   * @return Las propiedades.
   * @throws Exception
   *           Si ocurre alg\u00fan error.
   */
  private Properties initializeCryptoProperties() throws Exception {
    // The keystore path is resolved in the same way as the trust store, so it may be a classpath
    // resource or a file.
    String keystorePath = findStore(configuration.getKeystorePath());
    Properties res = new Properties();
    res.setProperty("org.apache.ws.security.crypto.provider",
        "org.apache.ws.security.components.crypto.Merlin");
    res.setProperty("org.apache.ws.security.crypto.merlin.keystore.type", configuration
        .getKeystoreType());
    res.setProperty("org.apache.ws.security.crypto.merlin.keystore.password", configuration
        .getKeystorePass());
    res.setProperty("org.apache.ws.security.crypto.merlin.keystore.alias", configuration
        .getKeystoreCertAlias());
    // Merlin reads these keys to open the keystore; the alias and password must match its content
    // for signing to succeed.
    res.setProperty("org.apache.ws.security.crypto.merlin.file", keystorePath);
    return res;
  }
}
