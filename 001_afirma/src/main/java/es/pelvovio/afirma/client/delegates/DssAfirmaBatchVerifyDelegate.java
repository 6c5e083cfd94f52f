package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.BatchResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureObject;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.BatchRequest;
import es.pelvovio.afirma.client.beans.xml.elements.ds.X509Certificate;
import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;
import es.pelvovio.afirma.client.factories.BatchRequestFactory;
import es.pelvovio.afirma.client.factories.VerifyCertificateRequestFactory;
import es.pelvovio.afirma.client.factories.VerifyRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ws.commons.util.XsDateTimeFormat;

/**
 * <p>
 * Esta clase se encarga de generar peticiones de verificación en lote, utilizando los
 * objetos factorias en el paquete es.pelvovio.afirma.client.factories
 * se encarga de generar las peticiones de verificación de firmas y de certificados concretos y se comunica con el servicio remoto homologo.
 * </p>
 */
public class DssAfirmaBatchVerifyDelegate
{

	private static final Log log = LogFactory.getLog(DssAfirmaBatchVerifyDelegate.class);

	/**
	 * Tipo de las peticiones de verificación de firmas en el lote.
	 */
	private static final String TYPE_VERIFY_SIGNATURE="urn:afirma:dss:1.0:profile:XSS:BatchProtocol:VerifySignatureType";
	
	/**
	 * Tipo de las peticiones de verificación de un certificado concreto en el lote.
	 */
	private static final String TYPE_VERIFY_CERTIFICATE="urn:afirma:dss:1.0:profile:XSS:BatchProtocol:VerifyCertificateType";
	
	/**
	 * Parte de identificador para cada una de las peticiones de firma. 
	 */
	private static long REQUEST_ID=System.currentTimeMillis(); 

	
	/**
	 * Interactua con el servicio remoto de afirma (DSSBatchVerifySignature) para el proceso de verificación de firmas de un lote.
	 * @param requestId ReqID
	 * @param verifySignatureObjectList List<VerifySignatureObject> Bean que almacena los datos necesarios de cada peticion de verificación.
	 * @param signatureType Bean que almacena el tipo de firmas que se pueden generar.
	 * @param signatureMode Bean que almacena los modos de firmas que se pueden generar.
	 * @param soapDelegate Objeto intermedio para comunicar la aplicación con el cliente @firma a través de protocolo SOAP
	 * @param configuration Configuración para establecer el contexto de ejecución necesario para comunicar el cliente Java
	 * @return Un bean con la respuesta del servicio.
	 * @throws Exception Cuando ocurra cualquier error en el tratamiento.
	 */
	public BatchResponse dssAfirmaBatchVerifySignature(String requestId,List<VerifySignatureObject> verifySignatureObjectList, 
			AfirmaClient.SignatureType signatureType,AfirmaClient.XmlSignatureMode signatureMode,
			SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception
	{
		VerifyRequest verifyRequestAux=null;
		// An empty list still builds and sends a batch with no entries; a null list fails at
		// iterator().
		List<VerifyRequest> verifyRequestList=new ArrayList<VerifyRequest>();
		// The counter is incremented before use, so entry ids start at REQUEST_ID+1. With
		// REQUEST_ID 1000 and three items the ids are "1001", "1002" and "1003".
		int incrementoRequestId=0;
		for (Iterator<VerifySignatureObject> iterator = verifySignatureObjectList.iterator(); iterator
				.hasNext();)
		{
			// REQUEST_ID is static and never changed, so every call numbers its entries from the
			// same base; ids are unique within one batch only.
			incrementoRequestId++;
			VerifySignatureObject verifySignatureObjectAux = iterator.next();
			VerifyRequestFactory verifyRequestFactoryAux=new VerifyRequestFactory(configuration,verifySignatureObjectAux.getSignature(),
					verifySignatureObjectAux.getDocument(),verifySignatureObjectAux.getHashDocument(),
					signatureType,
					signatureMode,
					null,null,
					""+(REQUEST_ID+incrementoRequestId),null);
			// One VerifyRequest per input, kept in the input order.
			verifyRequestAux=verifyRequestFactoryAux.createVerifyRequest();
			verifyRequestList.add(verifyRequestAux);
		}

		// TYPE_VERIFY_SIGNATURE marks every entry as a signature verification; the batch id is the
		// caller's requestId, separate from the per-entry ids.
		BatchRequestFactory batchRequestFactory=new BatchRequestFactory(requestId,TYPE_VERIFY_SIGNATURE,
				verifyRequestList,configuration);
		
		// The same factory method builds both batch kinds; only the type constant given to the
		// factory tells them apart.
		BatchRequest batchRequest=batchRequestFactory.createBatchVerifySignatureRequest();
		String requestString = XMLUtils.escapeXMLCharacters(batchRequest.toString());
		
		log.info("Petición:\n\n"+XmlFormatter.format(requestString)+"\n");


		String serverResponse = soapDelegate.invokeSoapCall("DSSBatchVerifySignature","verifySignatures",requestString);

		log.info("Respuesta:\n\n"+XmlFormatter.format(serverResponse)+"\n");
		BatchResponse batchResponse=new BatchResponse();
		// Only batch-level result fields are read; per-entry results are not extracted from the
		// response.
		batchResponse.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMajor"));
		batchResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMessage"));
		batchResponse.setAsyncResponseId(XMLUtils.getInfoFromDocumentNode(serverResponse,"async:ResponseID"));
		
		// ResponseTime is optional and parsed only when present; malformed text raises
		// ParseException to the caller.
		String time = XMLUtils.getInfoFromDocumentNode(serverResponse,"afxp:ResponseTime");
		if (time != null)
		{
			batchResponse.setAsyncResponseTime((Calendar) (new XsDateTimeFormat()).parseObject(time));
		}
		
		return (batchResponse);
	}		
	
	/**
	 * Interactua con el servicio remoto de afirma (DSSBatchVerifyCertificate) para el proceso de verificación de certificados individuales de un lote.
	 * @param requestId ReqID
	 * @param certificateList List<String> Lista de los certificados requeridos como parte de las peticiones de verificación.
	 * @param soapDelegate Objeto intermedio para comunicar la aplicación con el cliente @firma a través de protocolo SOAP
	 * @param configuration Configuración para establecer el contexto de ejecución necesario para comunicar el cliente Java
	 * @return Un bean con la respuesta del servicio.
	 * @throws Exception Cuando ocurra cualquier error en el tratamiento.
	 */
	public BatchResponse dssAfirmaBatchVerifyCertificate(String requestId,List<String> certificateList, 
			SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception
	{
		VerifyRequest verifyRequestAux=null;
		List<VerifyRequest> verifyRequestList=new ArrayList<VerifyRequest>();
		int incrementoRequestId=0;
		for (Iterator<String> iterator = certificateList.iterator(); iterator.hasNext();)
		{
			incrementoRequestId++;
			String certificateAux = iterator.next();
			// Certificate entries get ids the same way as signature entries: REQUEST_ID plus the
			// 1-based position in the list.
			VerifyCertificateRequestFactory verifyRequestFactoryAux=new VerifyCertificateRequestFactory(configuration,
					""+(REQUEST_ID+incrementoRequestId));
			verifyRequestAux=verifyRequestFactoryAux.createVerifyRequest();
			// The certificate can only be inserted after createVerifyRequest. It goes into the
			// request the factory returned, under SignatureObject, Other and X509Data, and each
			// string is wrapped as given.
			verifyRequestAux.getSignatureObject().getOther().getX509Data().setX509Certificate(
					new X509Certificate(certificateAux));
			verifyRequestList.add(verifyRequestAux);
		}

		// TYPE_VERIFY_CERTIFICATE marks the entries as certificate checks, even though the batch
		// is built with the same method as for signatures.
		BatchRequestFactory batchRequestFactory=new BatchRequestFactory(requestId,TYPE_VERIFY_CERTIFICATE,
				verifyRequestList,configuration);
		
		BatchRequest batchRequest=batchRequestFactory.createBatchVerifySignatureRequest();
		String requestString = XMLUtils.escapeXMLCharacters(batchRequest.toString());
		
		log.info("Petición:\n\n"+XmlFormatter.format(requestString)+"\n");


		String serverResponse = soapDelegate.invokeSoapCall("DSSBatchVerifyCertificate","verifyCertificates",requestString);

		log.info("Respuesta:\n\n"+XmlFormatter.format(serverResponse)+"\n");
		BatchResponse batchResponse=new BatchResponse();
		batchResponse.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMajor"));
		batchResponse.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMessage"));
		batchResponse.setAsyncResponseId(XMLUtils.getInfoFromDocumentNode(serverResponse,"async:ResponseID"));
		
		// ResponseTime is optional and parsed only when present; malformed text raises
		// ParseException to the caller.
		String time = XMLUtils.getInfoFromDocumentNode(serverResponse,"afxp:ResponseTime");
		if (time != null)
		{
			batchResponse.setAsyncResponseTime((Calendar) (new XsDateTimeFormat()).parseObject(time));
		}
		
		return (batchResponse);
	}
}
