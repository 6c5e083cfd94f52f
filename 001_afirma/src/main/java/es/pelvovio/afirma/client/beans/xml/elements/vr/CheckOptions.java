package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class that wraps together all the checks that can be made to a certificate.
 *
 */
public class CheckOptions implements OasisDssVRSchemaNS {

	private CheckCertificateStatus checkCertificateStatus;
	
	public CheckOptions(CheckCertificateStatus checkCertificateStatus) {
		this.checkCertificateStatus = checkCertificateStatus;
	}
	
	/**
	 * There is no null check, so a null CheckCertificateStatus is written as the text "null"
	 * inside the element.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:CheckOptions>");
		sb.append(checkCertificateStatus);
		sb.append("</vr:CheckOptions>");
		
		return sb.toString();
	}
	
}
