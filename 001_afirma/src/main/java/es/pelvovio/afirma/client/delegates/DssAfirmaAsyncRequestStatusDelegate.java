package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.AsyncResponse;
import es.pelvovio.afirma.client.beans.xml.elements.async.PendingRequest;
import es.pelvovio.afirma.client.factories.AsyncRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ws.commons.util.XsDateTimeFormat;

/**
 * <p>
 * Esta clase interactua con el servicio servicio remoto (DSSAsyncRequestStatus) para conocer el estado un peticion asíncrona.
 * </p>
 */
public class DssAfirmaAsyncRequestStatusDelegate{

	private static final Log log = LogFactory.getLog(DssAfirmaAsyncRequestStatusDelegate.class);

	/**
	 * <p>
     * Interactua con el servicio servicio remoto (DSSAsyncRequestStatus) para conocer el estado un peticion asíncrona.
	 * </p>
	 * @param asyncResponseId Identificador unico de la petición asíncrona.
	 * @param soapDelegate Objeto intermedio para comunicar la aplicación con el cliente @firma a través de protocolo SOAP
	 * @param configuration Configuración para establecer el contexto de ejecución necesario para comunicar el cliente Java
	 * con el servidor de @firma.
	 * @return Un bean con la respuesta del servicio:
	 * @throws Exception Cuando ocurra cualquier error en el tratamiento.
	 * @see AsyncResponse
	 */
	public AsyncResponse dssAfirmaAsyncRequestStatus(String asyncResponseId, SoapDelegate soapDelegate,
																										 AfirmaConfiguration configuration) throws Exception
	{

		AsyncRequestFactory factory = new AsyncRequestFactory (configuration);
		// Crea la peticion
		PendingRequest request = factory.createAsyncRequest(asyncResponseId);
		// The escaped string is both logged and sent, so the log shows exactly what the server
		// receives.
		String requestString = XMLUtils.escapeXMLCharacters(request.toString());

		log.info("Petición:\n\n" + XmlFormatter.format(requestString) + "\n");

		// Ejecuta la llamada en el cliente de @firma
		String serverResponse = soapDelegate.invokeSoapCall("DSSAsyncRequestStatus","getProcessResponse",requestString);

		log.info("Respuesta:\n\n"+XmlFormatter.format(serverResponse)+"\n");
		AsyncResponse response = new AsyncResponse();
		response.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMajor"));
		response.setResultMessage(XMLUtils.getInfoFromDocumentNode(serverResponse,"dss:ResultMessage"));
		response.setAsyncResponseId(XMLUtils.getInfoFromDocumentNode(serverResponse,"async:ResponseID"));

		// ResponseTime is optional; the response time is set only when the element is present.
		String time = XMLUtils.getInfoFromDocumentNode(serverResponse,"afxp:ResponseTime");
		if (time != null)
		{
			// XsDateTimeFormat reads xs:dateTime text. parseObject returns Object, hence the cast,
			// and throws ParseException on malformed text, which propagates to the caller.
			response.setAsyncResponseTime((Calendar) (new XsDateTimeFormat()).parseObject(time));
		}

		return (response);
	}

}
