/*
 * Implements CustodyClient by turning each call into a SOAP exchange. A fresh
 * GetDocumentContentDelegate or GetESignatureDelegate builds the request and sends it through the
 * SoapDelegate made in the constructor. The delegate then maps the reply into a response bean. The
 * configuration and SoapDelegate are set once and shared by every call; CustodyClientBuilder
 * passes a configuration that configure() has already validated.
 */
package es.pelvovio.afirma.custody;

import es.pelvovio.afirma.custody.beans.GetDocumentContentResponse;
import es.pelvovio.afirma.custody.beans.GetESignatureResponse;
import es.pelvovio.afirma.custody.delegates.GetDocumentContentDelegate;
import es.pelvovio.afirma.custody.delegates.GetESignatureDelegate;
import es.pelvovio.afirma.custody.soap.SoapDelegate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cliente SOAP sobre el que se ofrecen los servicios del componente de 
 * custodia.
 */
public class CustodyClientImpl implements CustodyClient {
	
	private static final Log log = LogFactory.getLog(CustodyClientImpl.class);

	private CustodyConfiguration configuration;
	
	/**
	 * Package-private and created once per client, so concurrent calls on the shared client all go
	 * through this one instance.
	 */
	SoapDelegate soapDelegate;
	
	/**
     * Crea un CustodyClientImpl.
     * @param configuration Parametros de configuración del componente
     * @throws CustodyException
     */
	public CustodyClientImpl(CustodyConfiguration configuration) throws CustodyException {

		this.configuration = configuration;
		try {
			soapDelegate = new SoapDelegate(configuration);	
		}
		catch (Exception e) {
			log.error("Se ha producido un error instanciando el delegado SOAP", e);
			// The cause is only logged; callers receive a CustodyException with this fixed message
			// and no cause attached.
			throw new CustodyException("Se ha producido un error instanciando el delegado SOAP");
		}
	}

	public GetDocumentContentResponse getDocumentContent(String transactionId) throws CustodyException {
		
		log.debug("Invocando el servicio nativo GetDocumentContent");
		
		GetDocumentContentResponse response = null;
		
		try {
			// A new delegate per call keeps no state between requests; only soapDelegate and
			// configuration are reused.
			GetDocumentContentDelegate delegate = new GetDocumentContentDelegate();
			response = delegate.getDocumentContent(transactionId, this.soapDelegate, this.configuration);
		}
		catch (Exception e) {
			log.error("Se ha producido un error invocando el servicio nativo GetDocumentContent", e);
			// Any failure in building the request, the SOAP call or parsing the reply becomes a
			// CustodyException with only the original message; the stack trace survives in the log
			// alone.
			throw new CustodyException(e.getMessage());
		}
		
		return response;
	}

	public GetDocumentContentResponse getDocumentContentByDocId(String docId) throws CustodyException {
		
		log.debug("Invocando el servicio nativo GetDocumentContentByDocId");
		
		GetDocumentContentResponse response = null;
		
		try {
			GetDocumentContentDelegate delegate = new GetDocumentContentDelegate();
			response = delegate.getDocumentContentByDocId(docId, this.soapDelegate, this.configuration);
		}
		catch (Exception e) {
			log.error("Se ha producido un error invocando el servicio nativo GetDocumentContentByDocId", e);
			throw new CustodyException(e.getMessage());
		}
		
		return response;
	}

	public GetESignatureResponse getESignature(String transactionId) throws CustodyException {
		
		log.debug("Invocando el servicio nativo GetESignature");
		
		GetESignatureResponse response = null;
		
		try {
			GetESignatureDelegate delegate = new GetESignatureDelegate();
			response = delegate.getESignature(transactionId, this.soapDelegate, this.configuration);
		}
		catch (Exception e) {
			log.error("Se ha producido un error invocando el servicio nativo GetESignature", e);
			throw new CustodyException(e.getMessage());
		}
		
		return response;
	}

}
