/*
 * Builds the PendingRequest that asks the platform for the result of an earlier asynchronous
 * request. The configured application id and the given response id go into the optional inputs.
 * The dss and async namespaces are declared on the request, together with their schema locations.
 */
package es.pelvovio.afirma.client.factories;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.xml.elements.async.PendingRequest;
import es.pelvovio.afirma.client.beans.xml.elements.async.ResponseID;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ClaimedIdentity;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Name;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;

/**
 * Builds the request that asks for the outcome of an asynchronous (batch) request.
 */
public class AsyncRequestFactory {

	/**
	 * Read on each call to get the application id.
	 */
	private AfirmaConfiguration configuration;

	public AsyncRequestFactory(AfirmaConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Each call builds a new request from the given response id and the application id configured
	 * at that moment.
	 */
	public PendingRequest createAsyncRequest(String asyncResponseId) {
		OptionalInputs optionalInputs = new OptionalInputs(new ClaimedIdentity(new Name(configuration.getIdApp())),
				new ResponseID(asyncResponseId));
		PendingRequest pendingRequest = new PendingRequest(optionalInputs);
		pendingRequest.addNameSpace("dss=\"urn:oasis:names:tc:dss:1.0:core:schema\"");
		pendingRequest.addNameSpace("async=\"urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0\"");
		pendingRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:core:schema http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd");
		pendingRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0 http://docs.oasis-open.org/dss/v1.0/oasis-dss-1.0-profiles-asynchronous-processing-schema-cd-r2.xsd");
		return pendingRequest;
	}
}
