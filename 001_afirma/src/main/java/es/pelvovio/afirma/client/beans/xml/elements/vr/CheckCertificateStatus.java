/*
 * Renders one boolean flag as a vr:CheckCertificateStatus XML element, whose text toString builds.
 */
package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class in charge of setting the certificate status check.
 *
 */
public class CheckCertificateStatus implements OasisDssVRSchemaNS {

	private boolean checkCertificateStatus;
	
	public CheckCertificateStatus(boolean checkCertificateStatus) {
		this.checkCertificateStatus = checkCertificateStatus;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:CheckCertificateStatus>");
		// StringBuilder.append(boolean) writes the literal true or false, so new
		// CheckCertificateStatus(false) gives
		// <vr:CheckCertificateStatus>false</vr:CheckCertificateStatus>.
		sb.append(checkCertificateStatus);
		sb.append("</vr:CheckCertificateStatus>");
		return sb.toString();
	}
}
