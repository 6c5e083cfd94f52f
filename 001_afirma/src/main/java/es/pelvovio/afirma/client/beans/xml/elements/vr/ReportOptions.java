/*
 * Builds the vr:ReportOptions XML fragment by joining the toString output of up to three child
 * elements passed to the constructor.
 */
package es.pelvovio.afirma.client.beans.xml.elements.vr;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssVRSchemaNS;

/**
 * Class that wraps together all the parameters related to the generation of the verification report.
 *
 */
public class ReportOptions implements OasisDssVRSchemaNS {

	private IncludeCertificateValues includeCertificateValues;
	
	private IncludeRevocationValues includeRevocationValues;
	
	private ReportDetailLevel reportDetailLevel;
	
	/**
	 * Any argument may be null; a null one is simply left out of the output.
	 */
	public ReportOptions(IncludeCertificateValues includeCertificateValues, IncludeRevocationValues includeRevocationValues, ReportDetailLevel  reportDetailLevel) {
		this.includeCertificateValues = includeCertificateValues;
		this.includeRevocationValues = includeRevocationValues;
		this.reportDetailLevel = reportDetailLevel;
		
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<vr:ReportOptions>");
		// A null child is skipped rather than printed as "null", and present children keep this
		// fixed order; with all three null the output is just
		// <vr:ReportOptions></vr:ReportOptions>.
		if(includeCertificateValues != null)
			sb.append(includeCertificateValues);
		if(includeRevocationValues != null)
			sb.append(includeRevocationValues);
		if(reportDetailLevel != null)
			sb.append(reportDetailLevel);
		sb.append("</vr:ReportOptions>");
		return sb.toString();
	}
}
