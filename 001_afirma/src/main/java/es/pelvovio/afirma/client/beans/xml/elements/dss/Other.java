/*
 * Wraps one of three identifiers, namely a document archive ID, X.509 data or a signature archive
 * ID, in a dss:Other element. Each constructor sets a single field, and toString writes the first
 * non-null one in the order document archive ID, X.509 data, signature archive ID. Only the first
 * two have getters.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.elements.afxp.DocumentArchiveId;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.SignatureArchiveId;
import es.pelvovio.afirma.client.beans.xml.elements.ds.X509Data;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Esta clase es un envoltorio de los elementos DocumentArchiveId, X509Data y
 * SignatureArchiveId
 * 
 * @see X509Data
 * @see DocumentArchiveId
 * @see SignatureArchiveId
 */
public class Other implements OasisDssCoreSchemaNS {

	private DocumentArchiveId documentArchiveId;
	private X509Data x509Data;
	private SignatureArchiveId signatureArchiveId;

	public Other(DocumentArchiveId documentArchiveId) {
		this.documentArchiveId = documentArchiveId;
	}

	public Other(X509Data x509Data) {
		this.x509Data = x509Data;
	}

	public Other(SignatureArchiveId signatureArchiveId) {
		this.signatureArchiveId = signatureArchiveId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:Other>");
		// Passing null to a constructor leaves all three fields null, so the result is an empty
		// <dss:Other></dss:Other>.
		if (documentArchiveId != null) {
			sb.append(documentArchiveId);
		} else if (x509Data != null) {
			sb.append(x509Data);
		} else if (signatureArchiveId != null) {
			sb.append(signatureArchiveId);
		}
		sb.append("</dss:Other>");
		return sb.toString();
	}

	public DocumentArchiveId getDocumentArchiveId() {
		return documentArchiveId;
	}

	public X509Data getX509Data() {
		return x509Data;
	}
}
