/*
 * Holds the reply to a ticket validation info query: the code, description and ticket id come from
 * GenerateTicketResponse, and this class adds a certificate data list, three validation status
 * strings and a certificadoB64 string. The setters keep the references they are given. toString
 * builds a text summary. It prints the inherited fields one per line, then each certificate
 * entry's own text, then certificadoB64.
 */
package es.pelvovio.afirma.authentication.beans.xml;

import es.pelvovio.afirma.authentication.beans.CertificateInfo;

import java.util.Iterator;
import java.util.List;

public class GetTicketValInfoExtendedResponse extends GenerateTicketResponse {

	/**
	 * Stays null until the setter runs; toString treats null and empty the same way.
	 */
	private List<CertificateInfo> certificateInfoList;
	private String estadoValidacionCertificado;
	private String descripcionEstadoValidacionCertificado;
	private String descripcionResultadoEstadoValidacionCertificado;
	private String certificadoB64;
	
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
	public String getCertificadoB64() {
		return certificadoB64;
	}
	public void setCertificadoB64(String certificadoB64) {
		this.certificadoB64 = certificadoB64;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "  - codigoError :: " + this.getCodigo()+ "\n");
		sb.append( "  - descripcionError :: " + this.getDescripcion()+ "\n");
		sb.append( "  - IdTicket :: " + this.getIdTicket() + "\n");
		// Both null and empty skip the whole section, so the "Datos certificado" header never
		// appears with nothing after it.
		if (certificateInfoList != null && certificateInfoList.size() != 0) {
			sb.append( "  - Datos certificado :: ");
			Iterator<CertificateInfo> iterator = certificateInfoList.iterator();
			while (iterator.hasNext()) {
				CertificateInfo certificateInfo = iterator.next();
				// Entries are joined with no separator between them, so each CertificateInfo's own
				// text decides the layout.
				sb.append(certificateInfo.toString());
			}
		}
		// Appended right after the last certificate entry, with no label or newline. A null value
		// is skipped, and an empty string adds nothing.
		if (certificadoB64 != null) {
			sb.append(certificadoB64);
		}
		return sb.toString();
	}

}
