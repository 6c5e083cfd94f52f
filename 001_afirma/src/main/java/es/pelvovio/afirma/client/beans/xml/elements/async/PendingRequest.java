/*
 * Builds the XML text of an asynchronous PendingRequest element. The opening tag takes its
 * namespace and schema-location attributes from the maps inherited from AbstractRequest, and the
 * body is the serialized OptionalInputs given at construction.
 */
package es.pelvovio.afirma.client.beans.xml.elements.async;

import es.pelvovio.afirma.client.beans.xml.elements.AbstractRequest;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssProfilesAsynchronousprocessing;

import java.util.Iterator;
import java.util.Map;

/**
 * Esta clase se utiliza para enviar comandos de consulta al servidor del
 * estado que tienen los documentos enviados previamente.
 */
public class PendingRequest extends AbstractRequest implements
		OasisDssProfilesAsynchronousprocessing {

	private OptionalInputs optionalInputs;

	public PendingRequest(OptionalInputs optionalInputs) {
		this.optionalInputs = optionalInputs;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<async:PendingRequest ");
		Iterator<Map.Entry<String, String>> it = namespaceList.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> ns = it.next();
			sb.append("xmlns:");
			sb.append(ns.getKey());
			sb.append(" ");
		}

		// The same iterator variable is reused for the schema-location map. Each key is written,
		// and a space is added only while another entry follows, so two keys give "a b" and an
		// empty map gives xsi:schemaLocation="".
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
		sb.append(optionalInputs);
		sb.append("</async:PendingRequest>");
		return sb.toString();
	}

	public OptionalInputs getOptionalInputs() {
		return optionalInputs;
	}

}
