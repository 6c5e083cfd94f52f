package es.pelvovio.afirma.authentication.beans.xml;

/**
 * Respuesta del servicio GenerarTicket: c&oacute;digo de resultado, su descripci&oacute;n y el
 * ticket generado. Es la base de las respuestas de validaci&oacute;n.
 */
public class GenerateTicketResponse {

	private String codigo;
	private String descripcion;
	private String idTicket;

	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getIdTicket() {
		return idTicket;
	}
	public void setIdTicket(String idTicket) {
		this.idTicket = idTicket;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "  - codigoError :: " + this.getCodigo()+ "\n");
		sb.append( "  - descripcionError :: " + this.getDescripcion()+ "\n");
		sb.append( "  - IdTicket :: " + this.getIdTicket() + "\n");
		return sb.toString();
	}

}
