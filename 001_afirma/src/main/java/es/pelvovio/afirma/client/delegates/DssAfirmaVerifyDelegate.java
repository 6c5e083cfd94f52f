package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.IndividualSignatureReport;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;
import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;
import es.pelvovio.afirma.client.factories.VerifyRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.ResponseUtil;
import es.pelvovio.afirma.client.util.SignatureObjectUtil;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XPathUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds DSS verify and upgrade requests, sends them to the DSSAfirmaVerify service and maps the
 * XML reply into a VerifySignatureResponse. It holds no per-call state, so one instance can serve
 * several calls.
 */
public class DssAfirmaVerifyDelegate {

	private static final Log log = LogFactory
		.getLog(DssAfirmaVerifyDelegate.class);

	/**
	 * Invoca al servicio web DssAfirmaVerify, consume la respuesta recibida y extrae la información del
	 * VerifySignatureResponse. <br>
	 * <br>
	 * Pasa los argumentos al factory correspondiente de generación de peticiones DSSAfirmaVerify, que generará un
	 * peticionVerifyRequest/Document. <br>
	 * <br>
	 * Genera el VerifySignatureResponse que contiene un resumen general de las firmas verificadas.
	 *
	 * @param signature
	 *            Cadena en formato Base64 de la firma a verificar.<br>
	 *            <br>
	 *            No debe contener cabecera ni pie. Por ejemplo: MIIIqjCCCJKgAwIBAgIQCmji9Ppl...
	 * @param document
	 *            Cadena en formato Base64 del documento firmado.<br>
	 *            No debe contener cabecera ni pie. Por ejemplo: MIIIqjCCCJKgAwIBAgIQCmji9Ppl...
	 * @param signatureType
	 *            Tipo de firma: CAdES, XAdES o PAdES.
	 * @param signatureMode
	 *            Indica si la firma viene integrada o tiene que buscarse separada.
	 * @param soapDelegate
	 *            Delegado para conexión al servicio web.
	 * @param configuration
	 *            La configuración necesaria para la petición.
	 * @throws Exception
	 *             En caso de que se produzca algún error.
	 */
	public VerifySignatureResponse dssAfirmaVerify(String signature, String document, String hashDocument,
			AfirmaClient.SignatureType signatureType, AfirmaClient.XmlSignatureMode signatureMode,
			SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception {
		// Se pasan los argumentos recibidos al factory que genera una
		// petición verify completa.
		VerifyRequestFactory verifyRequestFactory = new VerifyRequestFactory(
				configuration, signature, document, hashDocument, signatureType, signatureMode, null, null, null, null);
		// For a plain verify only signature, document, hash, type and mode are set, while
		// signatureForm, transactionId and targetSigner stay null.
		VerifyRequest verifyRequest = verifyRequestFactory
			.createVerifyRequest();
		// Se invoca al método de llamada al servicio web.

		String requestString = XMLUtils.escapeXMLCharacters(verifyRequest.toString());

		log.info("Petición:\n\n"
				+  XmlFormatter.format(requestString) + "\n");
		// Verify, extended verify and upgrade all go to operation verify of service
		// DSSAfirmaVerify. Only the request body differs.
		String serverResponse = soapDelegate.invokeSoapCall(
				"DSSAfirmaVerify", "verify", requestString);
		log.info("Respuesta:\n\n"
				+ XmlFormatter.format(serverResponse) +  "\n");

		VerifySignatureResponse verifyResponse = new VerifySignatureResponse();
		// Both result and resultMajor hold dss:ResultMajor, while resultMinor carries the finer
		// code.
		verifyResponse.setResult(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMajor"));
		verifyResponse.setResultMajor(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMajor"));
		verifyResponse.setResultMinor(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMinor"));
		verifyResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMessage"));
		verifyResponse.setSignatureForm(XMLUtils.getChildFromDocumentNode(
				serverResponse, "ades:SignatureForm"));
		verifyResponse.setSignatureType(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:SignatureType"));
		verifyResponse.setVerificationReport(XMLUtils.getNodeFromDocumentNode(
				serverResponse, "vr:VerificationReport"));
		// De la respuesta obtenida se ligan los elementos a verificar con
		// su resultado para poder ser generada la respuesta unitaria del
		// servicio
		List<IndividualSignatureReport> individualSignatureReportList = new ArrayList<>();
		// Signer reports are parsed only when the raw text contains the literal
		// vr:VerificationReport tag. Otherwise the list stays empty rather than null, so the loop
		// below does nothing and the timestamp ends up null.
		if (serverResponse.indexOf("<vr:VerificationReport") != -1) {
			individualSignatureReportList = ResponseUtil.getSignerReport(serverResponse);
		}
		verifyResponse.setIndividualSignatureReportlist(individualSignatureReportList);

		// Obtención de la fecha del sellado de firma
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// Timestamps must match this exact form, milliseconds included. The trailing Z is a
		// literal, so the UTC zone set here decides how the value is read. A value without
		// milliseconds makes parse throw ParseException, which leaves this method. The formatter
		// stays local because SimpleDateFormat is not thread-safe.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date moreRecentTimeStamp = null;

		// Keeps the latest timestamp across all signers. Blank timestamps count as 0 and the
		// comparison is strict, so they never win, and ties keep the first. Example: reports at
		// 1000 ms, blank and 3000 ms yield the 3000 ms date.
		for (IndividualSignatureReport individualSignatureReport : individualSignatureReportList) {

			Date timeStampAux = StringUtils.isNotBlank(individualSignatureReport.getDateTimeStamp()) ?
					sdf.parse(individualSignatureReport.getDateTimeStamp()) : null;

			long timeStampAuxLong = timeStampAux != null ? timeStampAux.getTime() : 0;
			long moreRecentTimeStampLong = moreRecentTimeStamp != null ? moreRecentTimeStamp.getTime() : 0;

			if (timeStampAuxLong > moreRecentTimeStampLong) {
				moreRecentTimeStamp = timeStampAux;
			}
		}

		// Null when no signer report carries a timestamp after the epoch.
		verifyResponse.setSignatureTimeStamp(moreRecentTimeStamp);

		return verifyResponse;
	}

	/**
	 * Same as the overload below with targetSigner null.
	 */
	public VerifySignatureResponse dssAfirmaUpgrade(String signature, String transactionId,
			AfirmaClient.SignatureType signatureType, AfirmaClient.XmlSignatureMode signatureMode,
			AfirmaClient.SignatureForm signatureForm, SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception {
		return dssAfirmaUpgrade(signature, transactionId, signatureType, signatureMode, signatureForm,
				soapDelegate, configuration, null);
	}

	/**
	 * Invoca al servicio web DssAfirmaVerify, consume la respuesta recibida y extrae la información del
	 * VerifySignatureResponse. <br>
	 * <br>
	 * Pasa los argumentos al factory correspondiente de generación de peticiones DSSAfirmaVerify, que generará un
	 * peticionVerifyRequest/Document. <br>
	 * <br>
	 * Genera el VerifySignatureResponse que contiene un resumen general de las firmas verificadas.
	 *
	 * @param signature
	 *            Cadena en formato Base64 de la firma a actualizar y verificar.<br>
	 *            <br>
	 *            No debe contener cabecera ni pie. Por ejemplo: MIIIqjCCCJKgAwIBAgIQCmji9Ppl...
	 * @param transactionId
	 *            Cadena con el identificador de la operación que se quiere realizar.
	 * @param signatureType
	 *            Tipo de firma: CAdES, XAdES o PAdES.
	 * @param signatureMode
	 *            Indica si la firma viene integrada o tiene que buscarse separada.
	 * @param soapDelegate
	 *            Delegado para conexión al servicio web.
	 * @param configuration
	 *            La configuración necesaria para la petición.
	 * @param targetSigner
	 *            xpath del nodo ds:Signature de la firma a actualizar, si esta es una cofirma o contrafirma sobre
	 *            CMS/CAdES
	 * @throws Exception
	 *             En caso de que se produzca algún error.
	 */
	public VerifySignatureResponse dssAfirmaUpgrade(String signature, String transactionId,
			AfirmaClient.SignatureType signatureType, AfirmaClient.XmlSignatureMode signatureMode,
			AfirmaClient.SignatureForm signatureForm, SoapDelegate soapDelegate,
			AfirmaConfiguration configuration, String targetSigner)
			throws Exception {
		// Se pasan los argumentos recibidos al factory que genera una
		// petición verify completa.
		VerifyRequestFactory verifyRequestFactory = new VerifyRequestFactory(
				configuration, signature, null, null, signatureType, signatureMode, signatureForm, transactionId, null,
				targetSigner);
		// Upgrade requests carry no document or hash. signatureForm and transactionId are passed
		// instead, and createVerifyRequestUpgrade builds the request.
		VerifyRequest verifyRequest = verifyRequestFactory
			.createVerifyRequestUpgrade();
		// Se invoca al método de llamada al servicio web.
		String requestString = XMLUtils.escapeXMLCharacters(verifyRequest.toString());

		log.info("Petición:\n\n"
				+  XmlFormatter.format(requestString) + "\n");
		String serverResponse = soapDelegate.invokeSoapCall(
				"DSSAfirmaVerify", "verify", requestString);
		log.info("Respuesta:\n\n"
				+ XmlFormatter.format(serverResponse) + "\n");

		VerifySignatureResponse verifyResponse = new VerifySignatureResponse();
		verifyResponse.setResult(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMajor"));
		verifyResponse.setResultMajor(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMajor"));
		verifyResponse.setResultMinor(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMinor"));
		verifyResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMessage"));
		verifyResponse.setSignatureForm(XMLUtils.getChildFromDocumentNode(
				serverResponse, "ades:SignatureForm"));
		verifyResponse.setSignatureType(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:SignatureType"));
		// Only the upgrade reply is read for an archive identifier and the upgraded signature. No
		// signer reports or stamp date are extracted here.
		verifyResponse.setArchiveIdentifier(XMLUtils
				.getInfoFromDocumentNode(serverResponse,
						"arch:ArchiveIdentifier"));
		verifyResponse.setUpgradedSignature(SignatureObjectUtil.findSignatureObjectValue(serverResponse));

		return verifyResponse;
	}

	/**
	 * Invoca al servicio web DssAfirmaVerify, pasa dos parámetros adicionales para obtener una respuesta completa
	 * del servicio. <br>
	 * <br>
	 * Los dos parámetros que se pasan de más son:<br>
	 * -XmlSignatureMode<br>
	 * -ReturnHashData
	 * <br>
	 * <br>
	 * Y otro parámetro que nos obliga a pasar por este delegate es <br>
	 * * Opcional* VerifyProcessingDetails : con este parámetro <br>
	 * requerimos una VerificationReport.
	 * <br>
	 *
	 * @param signature
	 *            Cadena en formato Base64 de la firma a verificar.
	 *            <br>
	 *            <br>
	 *            No debe contener cabecera ni pie. Por ejemplo: MIIIqjCCCJKgAwIBAgIQCmji9Ppl...
	 * @param document
	 *            Cadena en formato Base64 del documento firmado.
	 *            <br>
	 *            <br>
	 *            No debe contener cabecera ni pie. Por ejemplo: MIIIqjCCCJKgAwIBAgIQCmji9Ppl...
	 * @param signatureType
	 *            Tipo de firma: CAdES, XAdES o PAdES.
	 * @param signatureMode
	 *            Indica si la firma viene integrada o tiene que buscarse separada.
	 * @param soapDelegate
	 *            Delegado para conexión al servicio web.
	 * @param configuration
	 *            La configuración necesaria para la petición.
	 * @throws Exception
	 *             En caso de que se produzca algún error.
	 */
	public VerifySignatureResponse dssAfirmaVerifyExtended(String signature, String document, String hashDocument,
			String hashAlgorithm, AfirmaClient.SignatureType signatureType, AfirmaClient.XmlSignatureMode signatureMode,
			SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception {

		// Se pasan los argumentos recibidos al factory que genera una
		// petición verify completa.
		VerifyRequestFactory verifyRequestFactory = new VerifyRequestFactory(
				configuration, signature, document, hashDocument, hashAlgorithm, signatureType, signatureMode, null,
				null, null, true);
		// This factory overload also takes hashAlgorithm and a trailing true flag. The other
		// verify calls use the ten-argument constructor.
		VerifyRequest verifyRequest = verifyRequestFactory
			.createVerifyRequest();
		String requestString = XMLUtils.escapeXMLCharacters(verifyRequest.toString());

		// Se invoca al método de llamada al servicio web.

		log.info("Petición:\n\n"
				+ XmlFormatter.format(requestString) + "\n");
		String serverResponse = soapDelegate.invokeSoapCall(
				"DSSAfirmaVerify", "verify", requestString);
		log.info("Respuesta:\n\n"
				+ XmlFormatter.format(serverResponse) + "\n");

		// XPathUtils.generateResponse builds the bean from the reply and the original inputs.
		// Configuration must be non-null, since isVersion6 is read from it. The verification
		// report and signer list are then set on that bean.
		VerifySignatureResponse verifyResponse = XPathUtils.generateResponse(document,
				hashDocument, hashAlgorithm, serverResponse, signature, signatureMode, configuration.isVersion6());
		verifyResponse.setVerificationReport(XMLUtils.getChildFromDocumentNode(
				serverResponse, "vr:VerificationReport"));
		// De la respuesta obtenida se ligan los elementos a verificar con
		// su resultado para poder ser generada la respuesta unitaria del servicio
		List<IndividualSignatureReport> individualSignatureReportList = new ArrayList<>();
		if (serverResponse.indexOf("<vr:VerificationReport") != -1) {
			individualSignatureReportList = ResponseUtil.getSignerReport(serverResponse);
		}
		verifyResponse.setIndividualSignatureReportlist(individualSignatureReportList);

		// Obtención de la fecha del sellado de firma
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date moreRecentTimeStamp = null;

		// Same latest-timestamp selection as in dssAfirmaVerify: blank stamps never win, and an
		// empty list leaves the date null.
		for (IndividualSignatureReport individualSignatureReport : individualSignatureReportList) {

			Date timeStampAux = StringUtils.isNotBlank(individualSignatureReport.getDateTimeStamp()) ?
					sdf.parse(individualSignatureReport.getDateTimeStamp()) : null;

			long timeStampAuxLong = timeStampAux != null ? timeStampAux.getTime() : 0;
			long moreRecentTimeStampLong = moreRecentTimeStamp != null ? moreRecentTimeStamp.getTime() : 0;

			if (timeStampAuxLong > moreRecentTimeStampLong) {
				moreRecentTimeStamp = timeStampAux;
			}
		}

		verifyResponse.setSignatureTimeStamp(moreRecentTimeStamp);

		return verifyResponse;
	}
}
