/*
 * Serialises an arch:ArchiveSubmitRequest element wrapping optional inputs and a signature object,
 * in the same shape as the retrieval request. Header attributes come from the inherited namespace
 * and schema location maps, and the body is each child's own toString text. The constructor takes
 * the children in the order they are written out, whatever order the fields are declared in.
 */
package es.pelvovio.afirma.client.beans.xml.elements.arch;

import es.pelvovio.afirma.client.beans.xml.elements.AbstractRequest;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignatureObject;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssProfilesArchiveNS;

import java.util.Iterator;
import java.util.Map;

public class ArchiveSubmitRequest extends
		AbstractRequest implements OasisDssProfilesArchiveNS {

	private SignatureObject signatureObject;
	private OptionalInputs optionalInputs;
	

	public ArchiveSubmitRequest(OptionalInputs optionalInputs, 
			SignatureObject signatureObject) {
		this.optionalInputs = optionalInputs;
		this.signatureObject = signatureObject;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<arch:ArchiveSubmitRequest Profile=\"urn:afirma:dss:1.0:profile:archive\" ");

		Iterator<Map.Entry<String, String>> it = namespaceList.entrySet().iterator();
		// Each namespace entry contributes only its key, written as xmlns: plus the key and a
		// trailing space; values are ignored.
		while (it.hasNext()) {
			Map.Entry<String, String> ns = it.next();
			sb.append("xmlns:").append(ns.getKey()).append(" ");
		}

		// The same iterator variable is reused for the schema location map. Its keys are joined by
		// single spaces with no trailing space, so an empty map gives xsi:schemaLocation="".
		it = schemaLocationList.entrySet().iterator();
		sb.append("xsi:schemaLocation=\"");
		while (it.hasNext()) {
			Map.Entry<String, String> sl = it.next();
			sb.append(sl.getKey());
			if (it.hasNext()) {
				sb.append(" ");
			}
		}
		sb.append("\">");

		// Optional inputs are written before the signature object. A null child is left out.
		if (this.optionalInputs != null) {
			sb.append(this.optionalInputs);
		}
		if (this.signatureObject != null) {
			sb.append(this.signatureObject);
		}

		sb.append("</arch:ArchiveSubmitRequest>");

		return sb.toString();
	}
}
