/*
 * Wraps the URI of the hash algorithm used for signing and renders it as an afxp:HashAlgorithm
 * element; SignRequestFactory fills it from the configuration.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * URI del algoritmo de hash con el que se firma
 */
public class HashAlgorithm implements AfirmaXSSProfileSchemaNS {

	private String hashAlgorithm;

	public HashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * The URI is written between the tags exactly as it was passed to the constructor.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<afxp:HashAlgorithm>");
		sb.append(hashAlgorithm);
		sb.append("</afxp:HashAlgorithm>");
		return sb.toString();
	}
}
