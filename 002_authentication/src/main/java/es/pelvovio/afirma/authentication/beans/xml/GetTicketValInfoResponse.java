/*
 * Holds the reply to a ticket validation info query: the code, description and ticket id come from
 * GenerateTicketResponse, and this class adds a certificate data list and three validation status
 * strings. The setters store the values as given. toString prints the inherited fields one per
 * line, then each certificate entry. The three status strings are kept but not printed.
 */
package es.pelvovio.afirma.authentication.beans.xml;

import es.pelvovio.afirma.authentication.beans.CertificateInfo;

import java.util.Iterator;
import java.util.List;

public class GetTicketValInfoResponse extends GenerateTicketResponse {

	/**
	 * Stays null until setCertificateInfoList is called; a null list and an empty list both leave
	 * out the certificate section in toString.
	 */
	private List<CertificateInfo> certificateInfoList;
	private String estadoValidacionCertificado;
	private String descripcionEstadoValidacionCertificado;
	private String descripcionResultadoEstadoValidacionCertificado;
	
	public List<CertificateInfo> getCertificateInfoList() {
		return certificateInfoList;
	}
	public void setCertificateInfoList(List<CertificateInfo> certificateInfoList) {
		this.certificateInfoList = certificateInfoList;
	}
	public String getEstadoValidacionCertificado() {
		return estadoValidacionCertificado;
	}
	public void setEstadoValidacionCertificado(String estadoValidacionCertificado) {
		this.estadoValidacionCertificado = estadoValidacionCertificado;
	}
	public String getDescripcionEstadoValidacionCertificado() {
		return descripcionEstadoValidacionCertificado;
	}
	public void setDescripcionEstadoValidacionCertificado(
			String descripcionEstadoValidacionCertificado) {
		this.descripcionEstadoValidacionCertificado = descripcionEstadoValidacionCertificado;
	}
	public String getDescripcionResultadoEstadoValidacionCertificado() {
		return descripcionResultadoEstadoValidacionCertificado;
	}
	public void setDescripcionResultadoEstadoValidacionCertificado(
			String descripcionResultadoEstadoValidacionCertificado) {
		this.descripcionResultadoEstadoValidacionCertificado = descripcionResultadoEstadoValidacionCertificado;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "  - codigoError :: " + this.getCodigo()+ "\n");
		sb.append( "  - descripcionError :: " + this.getDescripcion()+ "\n");
		sb.append( "  - IdTicket :: " + this.getIdTicket() + "\n");
		// Both checks are needed: the null check avoids calling size on no list, and the size
		// check keeps the header from printing alone.
		if (certificateInfoList != null && certificateInfoList.size() != 0) {
			sb.append( "  - Datos certificado :: ");
			Iterator<CertificateInfo> iterator = certificateInfoList.iterator();
			while (iterator.hasNext()) {
				CertificateInfo certificateInfo = iterator.next();
				// Entries are appended back to back with no separator, after the header and on the
				// same line.
				sb.append(certificateInfo.toString());
			}
		}
		// The text ends right after the last entry, or after the IdTicket line and its newline
		// when there are no entries.
		return sb.toString();
	}

}
