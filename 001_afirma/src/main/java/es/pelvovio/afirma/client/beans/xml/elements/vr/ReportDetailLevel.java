package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class in charge of setting the detail level of the verification report.
 *
 */
public class ReportDetailLevel implements OasisDssVRSchemaNS {

	private String reportDetailLevel;
	
	public ReportDetailLevel(String reportDetailLevel) {
		this.reportDetailLevel = reportDetailLevel;
	}
	
	/**
	 * The level string is appended unchecked and unescaped, so any value, or "null", reaches the
	 * request.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:ReportDetailLevel>");
		sb.append(reportDetailLevel);
		sb.append("</vr:ReportDetailLevel>");
		return sb.toString();
	}
	
}
