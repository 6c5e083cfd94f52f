/*
 * Serialises an arch:ArchiveRetrievalRequest element. Its attributes come from the namespace and
 * schema location maps inherited from AbstractRequest, and its content comes from the toString
 * output of the two children given to the constructor. Each toString call reads both maps again,
 * so the output reflects their contents at that moment.
 */
package es.pelvovio.afirma.client.beans.xml.elements.arch;

import es.pelvovio.afirma.client.beans.xml.elements.AbstractRequest;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssProfilesArchiveNS;

import java.util.Iterator;
import java.util.Map;

public class ArchiveRetrievalRequest extends
		AbstractRequest implements OasisDssProfilesArchiveNS {

	private OptionalInputs optionalInputs;
	private ArchiveIdentifier archiveIdentifier;

	public ArchiveRetrievalRequest(
			OptionalInputs optionalInputs, 
			ArchiveIdentifier archiveIdentifier) {
		this.optionalInputs = optionalInputs;
		this.archiveIdentifier = archiveIdentifier;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<arch:ArchiveRetrievalRequest Profile=\"urn:afirma:dss:1.0:profile:archive\" ");

		// Only each key is written, after xmlns: and followed by a space; the map values are not
		// used.
		Iterator<Map.Entry<String, String>> it = namespaceList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> ns = it.next();
			sb.append("xmlns:").append(ns.getKey()).append(" ");
		}

		it = schemaLocationList.entrySet().iterator();
		// Keys are joined with single spaces and none after the last: keys a and b give
		// xsi:schemaLocation="a b".
		sb.append("xsi:schemaLocation=\"");
		while (it.hasNext()) {
			Map.Entry<String, String> sl = it.next();
			sb.append(sl.getKey());
			if (it.hasNext()) {
				sb.append(" ");
			}
		}
		sb.append("\">");

		// Optional inputs come before the archive identifier. A null child is left out.
		if (this.optionalInputs != null) {
			sb.append(this.optionalInputs);
		}
		if (this.archiveIdentifier != null) {
			sb.append(this.archiveIdentifier);
		}

		sb.append("</arch:ArchiveRetrievalRequest>");

		return sb.toString();
	}

}
