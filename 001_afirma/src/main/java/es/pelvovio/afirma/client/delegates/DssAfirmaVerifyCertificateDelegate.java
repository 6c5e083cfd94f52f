package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.xml.elements.ds.X509Certificate;
import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;
import es.pelvovio.afirma.client.factories.VerifyCertificateRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.CertificateUtil;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Invoca al servicio web DssAfirmaVerifyCertificate, consume la respuesta recibida y extrae la información del
 * <samp>VerifyCertificateResponse</samp>.
 * <br>
 * <br>Pasa los argumentos recibidos al factory correspondiente de generación de peticiones
 * <samp>VerifyCertificate</samp>.
 */
public class DssAfirmaVerifyCertificateDelegate {

	private static final Log log = LogFactory
		.getLog(DssAfirmaVerifyCertificateDelegate.class);

	/**
	 * Invoca al servicio web <samp>DssAfirmaVerifyCertificate</samp>, consume la respuesta recibida y extrae la
	 * información del <samp>VerifyCertificateResponse</samp>. <br>
	 * <br>
	 * Pasa los argumentos al factory correspondiente de generación de peticiones <samp>VerifyCertificate</samp>, que
	 * generará un <samp>VerifyCertificateRequest</samp>. <br>
	 * <br>
	 * Genera el <samp>VerifyCertificateResponse</samp> que contiene un resumen general de los certificados verificados.
	 *
	 * @param certificate
	 *            Cadena en formato Base64 que contiene el certificado a verificar.
	 *            <br>
	 *            <br>
	 *            No debe contener cabecera ni pie. Por ejemplo: MIIIqjCCCJKgAwIBAgIQCmji9Ppl...
	 * @param soapDelegate
	 *            Delegado para conexión al servicio web.
	 * @param configuration
	 *            La configuración necesaria para la petición.
	 * @throws Exception
	 *             En caso de que se produzca algún error.
	 */
	public VerifyCertificateResponse dssAfirmaVerifyCertificate(
			String certificate, SoapDelegate soapDelegate,
			AfirmaConfiguration configuration) throws Exception {

		// Se pasan los argumentos recibidos al factory que genera una
		// petición verifyCertificate completa.
		VerifyCertificateRequestFactory verifyRequestFactory = new VerifyCertificateRequestFactory(
				configuration, null);
		// The factory is built without a certificate, so the Base64 certificate is placed into
		// SignatureObject/Other/X509Data afterwards. This must happen before toString serializes
		// the request below.
		VerifyRequest verifyRequest = verifyRequestFactory
			.createVerifyRequest();
		// Información sobre el elemento a verificar
		verifyRequest.getSignatureObject().getOther().getX509Data().setX509Certificate(
				new X509Certificate(certificate));
		// Se invoca al método de llamada al servicio web.
		String requestString = XMLUtils.escapeXMLCharacters(verifyRequest
				.toString());

		log.info("Petición:\n\n"
				+ XmlFormatter.format(requestString) + "\n");
		// Calls operation verify of service DSSAfirmaVerifyCertificate with the escaped request.
		String serverResponse = soapDelegate.invokeSoapCall(
				"DSSAfirmaVerifyCertificate", "verify", requestString);
		log.info("Respuesta:\n\n"
				+  XmlFormatter.format(serverResponse) + "\n");

		VerifyCertificateResponse verifyResponse = new VerifyCertificateResponse();
		// The result here is read from dss:ResultMinor, unlike DssAfirmaVerifyDelegate, which
		// reads dss:ResultMajor. dss:ResultMessage is stored alongside it.
		verifyResponse.setResult(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMinor"));
		verifyResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMessage"));
		// De la respuesta obtenida se ligan los elementos a verificar con
		// su resultado para poder ser generada la respuesta unitaria del
		// servicio
		if (serverResponse.indexOf("<afxp:ReadableCertificateInfo") != -1) {
			// Certificate details are parsed only when the raw response text contains the literal
			// afxp:ReadableCertificateInfo tag. The check is on the prefix exactly as written, so
			// otherwise the list is left as the bean's default.
			verifyResponse.setCertificateInfoList(CertificateUtil.getInfoCertificate(XMLUtils.getChildFromDocumentNode(
					serverResponse, "dss:OptionalOutputs")));
		}

		return verifyResponse;
	}
}
