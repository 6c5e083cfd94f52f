package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Identificador de transacci&oacute;n de la firma archivada que se cofirma o contrafirma
 */
public class DocumentArchiveId implements AfirmaXSSProfileSchemaNS {

	private String id;

	public DocumentArchiveId() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<afxp:DocumentArchiveId>");
		sb.append(id);
		sb.append("</afxp:DocumentArchiveId>");
		return sb.toString();
	}

	public void setId(String id) {
		this.id = id;
	}
}
