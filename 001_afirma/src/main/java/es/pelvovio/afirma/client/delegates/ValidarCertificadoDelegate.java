package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.ValidarCertificadoRequest;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.factories.ValidarCertificadoRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.CertificateUtil;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> Delegate for the WebService call operations to the <em>ValidarCertificado</em>.</p>
 * 
 */
public class ValidarCertificadoDelegate {

	private static final Log log = LogFactory.getLog(ValidarCertificadoDelegate.class);
	
	/**
	 * Calls to the <em>ValidarCertificado</em> WebService. It builds:
	 * <ul>
	 * <li>The XML request from a String Base64 certificate.</li>
	 * <li>The SOAP connection to the WebService that delivers the XML Request to the server. </li>
	 * <li>The XML response from the server into the response object <em>VerifyCertificateResponse</em>.</li>
	 *  </ul>
	 * @param certificate Base64 certificate to be validated.
	 * @param soapDelegate Object that manages the SOAP connection.
	 * @param configuration SOAP configuration information.
	 * @return Certificate validation result.
	 */
	public VerifyCertificateResponse validarCertificado (String certificate,
			SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception{
		
		ValidarCertificadoRequestFactory requestFactory = new ValidarCertificadoRequestFactory(configuration);
		ValidarCertificadoRequest request = requestFactory.createValidarCertificadoRequest();
		request.setCertificateB64(certificate);
		
		// Same host placeholder substitution as in the other native requests, with the same
		// replaceAll handling of '$' and '\'.
		String strRequest = request.toString().replaceAll("\\$\\{afirma.host\\}", configuration.getHost());
		
		log.info("Petición:\n\n" + XmlFormatter.format(strRequest) + "\n");
		
		// Invocation to the web service with selected URL
		String serverResponse = soapDelegate.invokeSoapCall("ValidarCertificado", "ValidarCertificado", strRequest);
		
		log.info("Respuesta:\n\n" + XmlFormatter.format(serverResponse) + "\n");
		
		// response object.
		VerifyCertificateResponse verifyResponse = new VerifyCertificateResponse(); 
		// The native code in resultado is turned into a DSS result major URN, so callers can
		// compare it as they would a DSS verify result.
		verifyResponse.setResult(transformaResultado(XMLUtils.getInfoFromDocumentNode(serverResponse, "resultado")));
		verifyResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse, "descResultado")); 
		
		// Certificate details are parsed only when the raw response contains an InfoCertificado
		// element. Otherwise the list on the response is left unset.
		if (serverResponse.indexOf("<InfoCertificado") != -1)
			verifyResponse.setCertificateInfoList(CertificateUtil.getNativeInfoCertificate(XMLUtils.getChildFromDocumentNode(serverResponse, "ResultadoProcesamiento")));
		
		return verifyResponse;
	}

	/**
	 * Maps "0" to Success and "1" to Warning. Any other value, null included, gives an empty
	 * string, not an error.
	 */
	private String transformaResultado(String resultado) {
		String result = "";
		if ("0".equals(resultado)) {
			result = "urn:oasis:names:tc:dss:1.0:resultmajor:Success";
		} else if ("1".equals(resultado)) {
			return "urn:oasis:names:tc:dss:1.0:resultmajor:Warning";
		}
		
		return result;
	}
}
