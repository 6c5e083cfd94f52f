/*
 * Serializes a dss:DocumentHash element holding a digest method followed by a digest value, each
 * taken from its own toString.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.elements.ds.DigestMethod;
import es.pelvovio.afirma.client.beans.xml.elements.ds.DigestValue;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Elemento dss:DocumentHash, compuesto por el algoritmo y el valor hash
 */
public class DocumentHash implements OasisDssCoreSchemaNS {

	private DigestMethod digestMethod;
	private DigestValue digestValue;

	public DocumentHash(DigestMethod digestMethod, DigestValue digestValue) {
		this.digestMethod = digestMethod;
		this.digestValue = digestValue;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:DocumentHash>");
		// Either part may be null and is then left out, so passing both as null yields an empty
		// <dss:DocumentHash></dss:DocumentHash>.
		if (digestMethod != null) {
			sb.append(digestMethod);
		}
		if (digestValue != null) {
			sb.append(digestValue);
		}
		sb.append("</dss:DocumentHash>");
		return sb.toString();
	}
}
