/*
 * Sends an XML request string to one of six SOAP services chosen by name, using JAX-WS ports on
 * Apache CXF, and returns the response string. invokeSoapCall builds the port and its endpoint URL
 * from the configured host. It then applies HTTP timeouts through setConnectionTimeOut and adds a
 * WSS4J outgoing security interceptor through setSecurityCallBack; findStore resolves the keystore
 * path for that interceptor. Both steps must run before the service method is called, because they
 * configure the client the call goes through. A new port is built on every call, and settings are
 * read from the shared AfirmaConfiguration at call time.
 */
package es.pelvovio.afirma.client.soap;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.util.AfirmaConstants;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.ws.client.simplefrontend.generated.DSSAfirmaSign;
import es.pelvovio.afirma.ws.client.simplefrontend.generated.DSSAfirmaVerify;
import es.pelvovio.afirma.ws.client.simplefrontend.generated.DSSBatch;
import es.pelvovio.afirma.ws.client.simplefrontend.generated.DSSBatchCertificate;
import es.pelvovio.afirma.ws.client.simplefrontend.generated.DSSCertificate;
import es.pelvovio.afirma.ws.client.simplefrontend.generated.DssAfirmaAsyncRequestStatus;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.soap.SOAPFaultException;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;

/**
 * Clase que efectua la peticion. Maneja la seguridad y estable la configuracion
 * del consumo de servicios web.
 */
public class SoapDelegate {

  /**
   * Atributo log.
   */
  private static final Log log = LogFactory.getLog(SoapDelegate.class);

  /**
   * Atributo configuration.
   */
  private AfirmaConfiguration configuration;

  /**
   * Constructor de la clase.
   *
   * @param configuration configuracion
   */
  public SoapDelegate(AfirmaConfiguration configuration) {
    // The configuration is only read inside invokeSoapCall and its helpers, so later changes to
    // the object affect later calls.
    this.configuration = configuration;
  }

  
  /**
   * Localiza un almacen, primero en el CLASSPATH y despues en el sistema de ficheros.
   *
   * @param store nombre o ruta del almacen
   * @return ruta del almacen
   * @throws Exception si el almacen no se encuentra
   */
  private String findStore(String store) throws Exception {
    File trustStoreFile;

    // The classpath is searched first, so a resource with the same name wins over a file at that
    // path.
    URL resourceUrl = getClass().getClassLoader().getResource(store);
    if (resourceUrl == null) {

      // A relative path here resolves against the process working directory, as java.io.File does.
      trustStoreFile = new File(store);
      if (!trustStoreFile.exists()) {
        throw new Exception("El almac\u00e9n " + store + " no se encuentra ni en el CLASSPATH de la aplicaci\u00f3n ni en la ruta indicada");
      }

    } else {
      // getFile() returns the URL path percent-encoded, so a space arrives as %20; decoding turns
      // it back into a path the keystore loader can open.
      store = URLDecoder.decode(resourceUrl.getFile(), "UTF-8");
    }

    // When the store was found on the filesystem, the name is returned exactly as it was given.
    return store;
  }

  /**
   * Realiza la llamada al servicio SOAP indicado.
   *
   * @param serviceName  nombre del servicio
   * @param operation operacion
   * @param request mensaje XML
   * @return Respuesta SOAP
   * @throws SOAPFaultException si ocurre una excepcion
   */
  public String invokeSoapCall(String serviceName, String operation,
      String request) throws SOAPFaultException {

    // Every recognised branch overwrites this value, and the unknown-name branch sets a text
    // message, so the empty string is never returned.
    String response = "";
    try {

      //Se escapan caracteres especiales
      String verifyRequestString = XMLUtils.escapeXMLCharacters(request);

      String host = configuration.getHost();

      // Plain HTTP is the default when no truststore is configured.
      String protocol = "http://";

      // HTTPS is chosen by a non-blank truststore setting, as AfirmaConfiguration reads it; its
      // value is not used in this class.
      if (StringUtils.isNotBlank(configuration.getTrustStore())) {
      	protocol = "https://";
      }

      /*
       * Dependiendo del servicio al que se llame, se debera llamar al
       * Service corresponiente
       */
      if (serviceName.equals("DSSAfirmaVerifyCertificate")) {

        // This local name differs from the endpoint path segment used below, unlike the other five
        // services.
        QName SERVICE = new QName(AfirmaConstants.dssCoreSchema, "DSSCertificateService");
        // No WSDL location is given, so the port is built from the annotated interface alone, and
        // the endpoint address must be set explicitly afterwards.
        Service service = Service.create(null, SERVICE);
        DSSCertificate dssCertificate = service.getPort(DSSCertificate.class);

        BindingProvider bindingProvider = (BindingProvider) dssCertificate;
        // Overrides the address in the request context, so each call goes to the configured host
        // rather than to any address in the generated code.
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, protocol + host + "/afirmaws/services/DSSAfirmaVerifyCertificate");

        // The CXF client behind the proxy is the object that owns the conduit and the interceptor
        // chain.
        Client client = ClientProxy.getClient(dssCertificate);
        // Timeouts and security are attached before the call; calling verify first would send an
        // unsigned request with default timeouts.
        setConnectionTimeOut(client);
        setSecurityCallBack(client);

        response = dssCertificate.verify(verifyRequestString);

      } else if (serviceName.equals("DSSAfirmaVerify")) {
        QName SERVICE = new QName(AfirmaConstants.dssCoreSchema, "DSSAfirmaVerify");
        Service service = Service.create(null, SERVICE);
        DSSAfirmaVerify dssAfirmaVerify = service.getPort(DSSAfirmaVerify.class);

        BindingProvider bindingProvider = (BindingProvider) dssAfirmaVerify;
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, protocol + host + "/afirmaws/services/DSSAfirmaVerify");

        Client client = ClientProxy.getClient(dssAfirmaVerify);
        setConnectionTimeOut(client);
        setSecurityCallBack(client);

        // Same steps as the certificate branch, with the service QName and endpoint path both
        // named DSSAfirmaVerify.
        response = dssAfirmaVerify.verify(verifyRequestString);

      } else if (serviceName.equals("DSSAfirmaSign")) {

        QName SERVICE = new QName(AfirmaConstants.dssCoreSchema, "DSSAfirmaSign");
        Service service = Service.create(null, SERVICE);
        DSSAfirmaSign dssAfirmaSign = service.getPort(DSSAfirmaSign.class);

        BindingProvider bindingProvider = (BindingProvider) dssAfirmaSign;
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, protocol + host + "/afirmaws/services/DSSAfirmaSign");

        Client client = ClientProxy.getClient(dssAfirmaSign);
        setConnectionTimeOut(client);
        setSecurityCallBack(client);

        // The sign service is the only one called through sign; the other verify-type services use
        // verify or batch methods.
        response = dssAfirmaSign.sign(verifyRequestString);
      } else if (serviceName.equals("DSSAsyncRequestStatus")) {
        QName SERVICE = new QName(AfirmaConstants.dssCoreSchema, "DSSAsyncRequestStatus");
        Service service = Service.create(null, SERVICE);
        DssAfirmaAsyncRequestStatus dssAfirmaAsyncRequestStatus = service.getPort(DssAfirmaAsyncRequestStatus.class);

        BindingProvider bindingProvider = (BindingProvider) dssAfirmaAsyncRequestStatus;
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, protocol + host + "/afirmaws/services/DSSAsyncRequestStatus");

        Client client = ClientProxy.getClient(dssAfirmaAsyncRequestStatus);
        setConnectionTimeOut(client);
        setSecurityCallBack(client);

        // Status requests go through getProcessResponse on the async status port.
        response = dssAfirmaAsyncRequestStatus.getProcessResponse(verifyRequestString);

      } else if (serviceName.equals("DSSBatchVerifySignature")) {

        QName SERVICE = new QName(AfirmaConstants.dssCoreSchema, "DSSBatchVerifySignature");
        Service service = Service.create(null, SERVICE);
        DSSBatch dssBatchVerifySignature = service.getPort(DSSBatch.class);

        BindingProvider bindingProvider = (BindingProvider) dssBatchVerifySignature;
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, protocol + host + "/afirmaws/services/DSSBatchVerifySignature");

        Client client = ClientProxy.getClient(dssBatchVerifySignature);
        setConnectionTimeOut(client);
        setSecurityCallBack(client);

        // Batch signature verification uses the DSSBatch port and its verifySignatures method.
        response = dssBatchVerifySignature.verifySignatures(verifyRequestString);
      } else if (serviceName.equals("DSSBatchVerifyCertificate")) {
        QName SERVICE = new QName(AfirmaConstants.dssCoreSchema, "DSSBatchVerifyCertificate");
        Service service = Service.create(null, SERVICE);
        DSSBatchCertificate dssBatchVerifyCertificate = service.getPort(DSSBatchCertificate.class);

        BindingProvider bindingProvider = (BindingProvider) dssBatchVerifyCertificate;
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, protocol + host + "/afirmaws/services/DSSBatchVerifyCertificate");

        Client client = ClientProxy.getClient(dssBatchVerifyCertificate);
        setConnectionTimeOut(client);
        setSecurityCallBack(client);

        // Batch certificate verification uses the separate DSSBatchCertificate port.
        response = dssBatchVerifyCertificate.verifyCertificates(verifyRequestString);
      } else {
        // An unknown service name produces a text message instead of an exception, and that text
        // is also escaped at the end.
        response = "Fault: No se ha definido el servicio al que llamar";
      }

    } catch (Exception e) {
      // Any failure, including a SOAP fault, reaches the caller as an unchecked RuntimeException
      // built from the cause of the caught exception, or from the exception itself when it has
      // no cause.
      throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
    }
    // The response goes through the same escaping helper as the request before it is returned.
    return XMLUtils.escapeXMLCharacters(response);

  }

  /**
   * Inserta la seguridad al cliente.
   *
   * @param client el cliente
   * @throws Exception si ocurre un error
   */
  private void setSecurityCallBack(Client client) throws Exception {

    // Only the two exact values BinarySecurityToken and UserNameToken set properties; any other
    // value, including null, leaves outProps empty, and an interceptor is still added.
    String authType = configuration.getAuthType();
    String keystoreCertAlias = "";
    String keystorePass = "";
    String keystoreType = "";
    String keystorePath = "";
    String user = "";
    String passwd = "";

    Map<String, Object> outProps = new HashMap<>();

    if ("BinarySecurityToken".equals(authType)) {

      keystoreType = configuration.getKeystoreType();
      // A missing keystore makes findStore throw, which invokeSoapCall's catch rethrows as a
      // RuntimeException.
      keystorePath = findStore(configuration.getKeystorePath());
      keystoreCertAlias = configuration.getKeystoreCertAlias();
      keystorePass = configuration.getKeystorePass();

      // The message is signed, with the signing certificate embedded and referenced directly; the
      // alias selects the key, and the callback supplies its password.
      outProps.put("action", "Signature");
      outProps.put("signatureKeyIdentifier", "DirectReference");
      outProps.put("signatureUser", keystoreCertAlias);
      outProps.put("passwordCallbackRef", new BinarySecurityTokenCallback(keystorePass));
      outProps.put("useSingleCertificate", "true");
      // These Merlin crypto settings point WSS4J at the keystore file, its type, its password and
      // its alias.
      Properties signingCryptProperties = new Properties();
      signingCryptProperties.put("org.apache.ws.security.crypto.provider", "org.apache.ws.security.components.crypto.Merlin");
      signingCryptProperties.put("org.apache.ws.security.crypto.merlin.keystore.password", keystorePass);
      signingCryptProperties.put("org.apache.ws.security.crypto.merlin.keystore.file", keystorePath);
      signingCryptProperties.put("org.apache.ws.security.crypto.merlin.keystore.type", keystoreType);
      signingCryptProperties.put("org.apache.ws.security.crypto.merlin.keystore.alias", keystoreCertAlias);
      // signaturePropRefId names the map key under which the Properties object is stored, so the
      // two keys must match.
      outProps.put("signaturePropRefId", "SIG_PROP_REF_ID");
      outProps.put("SIG_PROP_REF_ID", signingCryptProperties);

    } else if ("UserNameToken".equals(authType)) {
      user = configuration.getUser();
      passwd = configuration.getPassword();
      // A UsernameToken is sent with the password as plain text; the callback supplies the
      // password for the configured user.
      outProps.put("action", "UsernameToken");
      outProps.put("user", user);
      outProps.put("passwordType", "PasswordText");
      outProps.put("passwordCallbackRef", new UserNameTokenCallback(user, passwd));
    }

    WSS4JOutInterceptor wssOut = new WSS4JOutInterceptor(outProps);

    // The port is new on each invokeSoapCall, so each client receives one interceptor.
    client.getOutInterceptors().add(wssOut);
  }

  /**
   * Metodo que establece los tiempos de TimeOut a la hora de conectar
   * con los servicios web.
   *
   * @param client el cliente web services
   */
  private void setConnectionTimeOut(Client client) {

    String connectionTimeout = configuration.getConnectionTimeout();
    String receiveTimeout = configuration.getReceiveTimeout();

    // A null or empty value falls back to 8000 ms. A value of only spaces is not replaced, so
    // Integer.valueOf throws NumberFormatException, which invokeSoapCall wraps in a
    // RuntimeException.
    if (connectionTimeout == null || connectionTimeout.equals("")) {
      connectionTimeout = "8000";
    }
    log.info("Estableciendo un timeout de conexion de " + connectionTimeout + " milisegundos");

    if (receiveTimeout == null || receiveTimeout.equals("")) {
      receiveTimeout = "8000";
    }
    log.info("Estableciendo un timeout de respuesta de " + receiveTimeout + " milisegundos");

    // The cast relies on the client using CXF's HTTP transport, which the http or https endpoint
    // gives.
    HTTPConduit http = (HTTPConduit) client.getConduit();
    HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
    httpClientPolicy.setConnectionTimeout(Integer.valueOf(connectionTimeout));
    httpClientPolicy.setReceiveTimeout(Integer.valueOf(receiveTimeout));
    // Setting a new policy replaces any client policy the conduit already had.
    http.setClient(httpClientPolicy);
  }

}
