package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.SignResponse;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignRequest;
import es.pelvovio.afirma.client.factories.SignRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.SignatureObjectUtil;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import java.util.Base64;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ws.commons.util.XsDateTimeFormat;

/**
 * <p>
 * Esta clase se encarga de generar peticiones de firma, utilizando los objetos factorias en el paquete es.pelvovio.afirma.client.factories
 * se encarga de generar las peticiones de firma, de cofirma y de contrafirma  se comunica con el  el servicio remoto homologo.
 * </p>
 */
public class DssAfirmaSignDelegate {

	private static final Log log = LogFactory.getLog(DssAfirmaSignDelegate.class);

	/**
	 * Interactua con el servicio remoto de afirma (DSSAfirmaSign) para el proceso de firma de un documento.
	 * @param documentB64 Documento a firmar en base64
	 * @param signatureType Tipo de firma a aplicar al documento (Expta PKCS1)
	 * @param xmlSignatureMode Modo de firma (implicita o explicita)
	 * @param signatureForm Formato de la firma (BES,T)
	 * @param soapDelegate Objeto intermedio para comunicar la aplicación con el cliente @firma a través de protocolo SOAP
	 * @param configuration Configuración para establecer el contexto de ejecución necesario para comunicar el cliente Java
	 * @param aliasCertificadoFirma alias del certificado con el que firmar en @firma
	 * @return Un bean con la respuesta del servicio:
	 * @throws Exception Cuando ocurra cualquier error en el tratamiento.
	 * @see AfirmaClient.SignatureType
	 * @see AfirmaClient.XmlSignatureMode
	 * @see AfirmaClient.SignatureForm
	 * @see SignResponse
	 */
	public SignResponse dssAfirmaSign(String documentB64, AfirmaClient.SignatureType signatureType,
		AfirmaClient.XmlSignatureMode xmlSignatureMode,
		AfirmaClient.SignatureForm signatureForm,
		SoapDelegate soapDelegate, AfirmaConfiguration configuration,String aliasCertificadoFirma) throws Exception{
		SignRequestFactory signRequestFactory=new SignRequestFactory(configuration);
		SignRequest signRequest = signRequestFactory.createSignRequest(signatureType,
			xmlSignatureMode, signatureForm,aliasCertificadoFirma);
		// The document is sent exactly as the caller's base64 text; it is decoded only to detect
		// XML.
		signRequest.getInputDocuments().getDocument().getDocument().setDocument(documentB64);
		// Base64.getDecoder() is the basic decoder: text with line breaks or other characters
		// outside the base64 alphabet throws IllegalArgumentException here.
		if(XMLUtils.isXMLDocument(Base64.getDecoder().decode(documentB64))){
			// The XML flag is only ever set to true; for non-XML content the bean keeps its own
			// default.
			signRequest.getInputDocuments().getDocument().getDocument().setXML(true);
		}


		// Escaping happens before logging, so the log shows the exact string that is sent.
		String requestString = XMLUtils.escapeXMLCharacters(signRequest.toString());
		log.info("Petición:\n\n"+XmlFormatter.format(requestString)+"\n");
		// Signing, co-signing and counter-signing all call the same "sign" operation; only the
		// request built by the factory differs.
		String serverResponse = soapDelegate.invokeSoapCall("DSSAfirmaSign","sign",requestString);
		log.info("Respuesta:\n\n"+XmlFormatter.format(serverResponse)+"\n");
		SignResponse signResponse=new SignResponse();
		// Response mapping is the same in all three methods, so a change here must be repeated in
		// the other two.
		signResponse.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMajor"));
		signResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMessage"));
		signResponse.setSignatureType(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:SignatureType"));
		signResponse.setXmlSignatureForm(XMLUtils.getInfoFromDocumentNode(serverResponse,"ades:SignatureForm"));
		signResponse.setArchiveIdentifier(XMLUtils.getInfoFromDocumentNode(serverResponse,"arch:ArchiveIdentifier"));
		// The signature value is located by SignatureObjectUtil, not by a single element lookup
		// like the fields around it.
		signResponse.setSignature(SignatureObjectUtil.findSignatureObjectValue(serverResponse));
		signResponse.setAsyncResponseId(XMLUtils.getInfoFromDocumentNode(serverResponse,"async:ResponseID"));

		// ResponseTime is optional; it is parsed only when present, and malformed text raises
		// ParseException to the caller.
		String time = XMLUtils.getInfoFromDocumentNode(serverResponse,"afxp:ResponseTime");
		if (time != null)
		{
			signResponse.setAsyncResponseTime((Calendar) (new XsDateTimeFormat()).parseObject(time));
		}

		return (signResponse);
	}

	/**
	 * Interactua con el servicio remoto de afirma (DSSAfirmaSign) para el proceso de cofirma de un documento.
	 * @param documentArchiveId Identificador del documento en el archivador de @firma
	 * @return Un bean con la respuesta del servicio:
	 * @throws Exception Cuando ocurra cualquier error en el tratamiento.
	 * @see SignResponse
	 */
	public SignResponse dssAfirmaCoSign(String documentArchiveId,
		SoapDelegate soapDelegate, AfirmaConfiguration configuration,String aliasCertificadoFirma) throws Exception{
		SignRequestFactory signRequestFactory=new SignRequestFactory(configuration);
		// Co-signing sends no document content; the document is named by its identifier in the
		// @firma archive, set on the next line.
		SignRequest signRequest = signRequestFactory.createCoSignRequest(aliasCertificadoFirma);
		signRequest.getInputDocuments().getOther().getDocumentArchiveId().setId(documentArchiveId);

		String requestString = XMLUtils.escapeXMLCharacters(signRequest.toString());
		log.info("Petición:\n\n"+XmlFormatter.format(requestString)+"\n");
		String serverResponse = soapDelegate.invokeSoapCall("DSSAfirmaSign","sign",requestString);
		log.info("Respuesta:\n\n"+XmlFormatter.format(serverResponse)+"\n");
		SignResponse signResponse=new SignResponse();
		signResponse.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMajor"));
		signResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMessage"));
		signResponse.setSignatureType(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:SignatureType"));
		signResponse.setXmlSignatureForm(XMLUtils.getInfoFromDocumentNode(serverResponse,"ades:SignatureForm"));
		signResponse.setArchiveIdentifier(XMLUtils.getInfoFromDocumentNode(serverResponse,"arch:ArchiveIdentifier"));
		signResponse.setSignature(SignatureObjectUtil.findSignatureObjectValue(serverResponse));
		signResponse.setAsyncResponseId(XMLUtils.getInfoFromDocumentNode(serverResponse,"async:ResponseID"));

		String time = XMLUtils.getInfoFromDocumentNode(serverResponse,"afxp:ResponseTime");
		if (time != null)
		{
			signResponse.setAsyncResponseTime((Calendar) (new XsDateTimeFormat()).parseObject(time));
		}

		return (signResponse);
	}

	/**
	 * Interactua con el servicio remoto de afirma (DSSAfirmaSign) para el proceso de contrafirma de un documento.
	 * @param documentArchiveId Identificador del documento en el archivador de @firma
	 * @return Un bean con la respuesta del servicio:
	 * @throws Exception Cuando ocurra cualquier error en el tratamiento.
	 * @see SignResponse
	 */
	public SignResponse dssAfirmaCounterSign(String documentArchiveId,
								  SoapDelegate soapDelegate, AfirmaConfiguration configuration,String aliasCertificadoFirma) throws Exception{
		SignRequestFactory signRequestFactory=new SignRequestFactory(configuration);
		// This differs from dssAfirmaCoSign only in the factory method; the archive id and the
		// response mapping are handled the same way.
		SignRequest signRequest = signRequestFactory.createCounterSignRequest(aliasCertificadoFirma);
		signRequest.getInputDocuments().getOther().getDocumentArchiveId().setId(documentArchiveId);

		String requestString = XMLUtils.escapeXMLCharacters(signRequest.toString());
		log.info("Petición:\n\n"+XmlFormatter.format(requestString)+"\n");
		String serverResponse = soapDelegate.invokeSoapCall("DSSAfirmaSign","sign",requestString);
		log.info("Respuesta:\n\n"+XmlFormatter.format(serverResponse)+"\n");
		SignResponse signResponse=new SignResponse();
		signResponse.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMajor"));
		signResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMessage"));
		signResponse.setSignatureType(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:SignatureType"));
		signResponse.setXmlSignatureForm(XMLUtils.getInfoFromDocumentNode(serverResponse,"ades:SignatureForm"));
		signResponse.setArchiveIdentifier(XMLUtils.getInfoFromDocumentNode(serverResponse,"arch:ArchiveIdentifier"));
		signResponse.setSignature(SignatureObjectUtil.findSignatureObjectValue(serverResponse));
		signResponse.setAsyncResponseId(XMLUtils.getInfoFromDocumentNode(serverResponse,"async:ResponseID"));

		String time = XMLUtils.getInfoFromDocumentNode(serverResponse,"afxp:ResponseTime");
		if (time != null)
		{
			signResponse.setAsyncResponseTime((Calendar) (new XsDateTimeFormat()).parseObject(time));
		}

		return (signResponse);
	}

}
