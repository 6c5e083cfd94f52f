/*
 * Builds the afxp BatchRequest that groups several VerifyRequests under one request id and type.
 * These values are fixed in the constructor. The create method adds the claimed identity from the
 * configuration and declares the dss and afxp namespaces, pointing the afxp schema location at the
 * configured host.
 */
package es.pelvovio.afirma.client.factories;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.BatchRequest;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.Requests;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ClaimedIdentity;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Name;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;

import java.util.List;

/**
 * Builds the batch request that wraps the given VerifyRequests; the type tells a batch of
 * signatures from a batch of certificates.
 */
public class BatchRequestFactory {

	private String requestId;
	private String type;
	/**
	 * The requests are handed to Requests in list order; the factory keeps this reference, not a
	 * copy of the list.
	 */
	private List<VerifyRequest> verifyRequestList;
	private AfirmaConfiguration configuration;

	public BatchRequestFactory(String requestId, String type, List<VerifyRequest> verifyRequestList, AfirmaConfiguration configuration) {
		this.requestId = requestId;
		this.type = type;
		this.verifyRequestList = verifyRequestList;
		this.configuration = configuration;
	}

	public BatchRequest createBatchVerifySignatureRequest() {
		OptionalInputs optionalInputs = new OptionalInputs(new ClaimedIdentity(new Name(configuration.getIdApp())));
		BatchRequest batchRequest = new BatchRequest(requestId, type, optionalInputs, new Requests(verifyRequestList));
		batchRequest.addNameSpace("dss=\"urn:oasis:names:tc:dss:1.0:core:schema\"");
		batchRequest.addNameSpace("afxp=\"urn:afirma:dss:1.0:profile:XSS:schema\"");
		batchRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:core:schema http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd");
		batchRequest.addSchemaLocation("urn:afirma:dss:1.0:profile:XSS:schema "
				+ "https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-XSS-schema.xsd".replaceAll("\\$\\{afirma\\.host\\}", configuration.getHost()));
		return batchRequest;
	}
}
