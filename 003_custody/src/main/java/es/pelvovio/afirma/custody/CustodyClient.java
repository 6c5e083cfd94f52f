package es.pelvovio.afirma.custody;

import es.pelvovio.afirma.custody.beans.GetDocumentContentResponse;
import es.pelvovio.afirma.custody.beans.GetESignatureResponse;

/**
 * Interfaz que declara los métodos que deberá implementar cualquier clase 
 * que quiera proporcionar el mecanismo de acceso a los servicios de custodia.
 */
public interface CustodyClient {

	/**
     * Obtiene un documento de custodia a partir de su identificador de expediente.
     * 
     * @param transactionId
     *            Identificador de expediente de custodia
     * @return El documento obtenido
     * @throws CustodyException
     */
    GetDocumentContentResponse getDocumentContent(String transactionId) throws CustodyException;

    /**
     * Obtiene un documento de custodia a partir de su identificador de documento.
     * 
     * @param docId
     *            Identificador de documento de custodia
     * @return El documento obtenido
     * @throws CustodyException
     */
    GetDocumentContentResponse getDocumentContentByDocId(String docId) throws CustodyException;
    
    /**
     * Obtiene una firma de custodia a partir de su identificador de expediente.
     * 
     * @param transactionId
     *            Identificador de expediente de custodia
     * @return La firma obtenida
     * @throws CustodyException
     */
    GetESignatureResponse getESignature(String transactionId) throws CustodyException;
}
