/*
 * Creates a GetESignatureRequest holding only the configured application id; GetESignatureDelegate
 * adds the transaction id afterwards.
 */
package es.pelvovio.afirma.custody.delegates;

import es.pelvovio.afirma.custody.CustodyConfiguration;
import es.pelvovio.afirma.custody.CustodyException;
import es.pelvovio.afirma.custody.beans.GetESignatureRequest;

public class GetESignatureRequestFactory {

	private CustodyConfiguration configuration;

	public GetESignatureRequestFactory(CustodyConfiguration configuration) {
		this.configuration = configuration;
	}

    public GetESignatureRequest createGetESignatureRequest() throws CustodyException {
        GetESignatureRequest request = new GetESignatureRequest();
        // The configuration is read at each create call, so it reflects the current properties.
        request.setApplicationId(configuration.getIdApp());
        return request;
    }
}
