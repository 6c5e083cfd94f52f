package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class that wraps together all the elements needed to configure the verification file that will be received in the response of the verify request
 *
 */
public class ReturnVerificationReport implements OasisDssVRSchemaNS{

	private CheckOptions checkOptions;
	
	private ReportOptions reportOptions;
	
	public ReturnVerificationReport(CheckOptions checkOptions, ReportOptions reportOptions) {
		this.checkOptions = checkOptions;
		this.reportOptions = reportOptions;
	}
	
	/**
	 * CheckOptions always precedes ReportOptions. Either is skipped when null, so both null yields
	 * an empty ReturnVerificationReport element.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:ReturnVerificationReport>");
		if(checkOptions != null)
			sb.append(checkOptions);
		if(reportOptions != null)
			sb.append(reportOptions);
		sb.append("</vr:ReturnVerificationReport>");
		return sb.toString();
	}
}
