/*
 * Creates GetDocumentContent and GetDocumentContentByDocId request beans prefilled with the
 * configured application id. The caller then sets the transaction or document id before
 * serializing the request.
 */
package es.pelvovio.afirma.custody.delegates;

import es.pelvovio.afirma.custody.CustodyConfiguration;
import es.pelvovio.afirma.custody.CustodyException;
import es.pelvovio.afirma.custody.beans.GetDocumentContentByDocIdRequest;
import es.pelvovio.afirma.custody.beans.GetDocumentContentRequest;

public class GetDocumentContentRequestFactory {

    private CustodyConfiguration configuration;

    public GetDocumentContentRequestFactory(CustodyConfiguration configuration) {
        this.configuration = configuration;
    }

    public GetDocumentContentRequest createGetDocumentContentRequest() throws CustodyException {
        GetDocumentContentRequest request = new GetDocumentContentRequest();
        // getIdApp may be null under keystore authentication, since afirma.idapp is only required
        // in user-name mode.
        request.setApplicationId(configuration.getIdApp());

        return request;
    }

    public GetDocumentContentByDocIdRequest createGetDocumentContentByDocIdRequest() {
        GetDocumentContentByDocIdRequest request = new GetDocumentContentByDocIdRequest();
        request.setApplicationId(configuration.getIdApp());

        return request;
    }

}
