package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Representa al elemento dss:ReturnUpdatedSignature si este es incluido, indica
 * que el firmado es devuelto en la respuesta
 */
public class ReturnUpdatedSignature implements OasisDssCoreSchemaNS {
	
	private String formatofirma; 
	
	public ReturnUpdatedSignature(String formatofirma) {
		this.formatofirma = formatofirma;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The format goes into the Type attribute unescaped, so it must not contain a double
		// quote; null gives Type="null".
		sb.append("<dss:ReturnUpdatedSignature Type=\"" + formatofirma + "\"/>");
		return sb.toString();
	}
}
