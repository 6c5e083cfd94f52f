package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class in charge of setting whether the certificate should be returned in the verification report or not.
 *
 */
public class IncludeCertificateValues implements OasisDssVRSchemaNS {

	private boolean includeCertificateValues;
	
	public IncludeCertificateValues(boolean includeCertificateValues) {
		this.includeCertificateValues = includeCertificateValues;
	}
	
	/**
	 * Always emits true or false; to leave the element out, pass null for it to ReportOptions,
	 * which skips null parts.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:IncludeCertificateValues>");
		sb.append(includeCertificateValues);
		sb.append("</vr:IncludeCertificateValues>");
		return sb.toString();
	}
}
