package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class in charge of setting whether the revocation values of the certificate should be returned in the verification report or not.
 *
 */
public class IncludeRevocationValues implements OasisDssVRSchemaNS {

	private boolean includeRevocationValues;
	
	public IncludeRevocationValues(boolean includeRevocationValues) {
		this.includeRevocationValues = includeRevocationValues;
	}
	
	/**
	 * Always emits true or false; the element is omitted only when ReportOptions receives null in
	 * its place.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:IncludeRevocationValues>");
		sb.append(includeRevocationValues);
		sb.append("</vr:IncludeRevocationValues>");
		return sb.toString();
	}
}
