package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Referencia a la firma que viaja como documento de entrada con ese ID
 */
public class SignaturePtr implements OasisDssCoreSchemaNS {

	private String whichDocument;

	public SignaturePtr(String whichDocument) {
		this.whichDocument = whichDocument;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:SignaturePtr WhichDocument=\"" + whichDocument + "\"/>");
		return sb.toString();
	}
}
