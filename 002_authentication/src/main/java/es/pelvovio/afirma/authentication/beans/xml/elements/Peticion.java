package es.pelvovio.afirma.authentication.beans.xml.elements;

public class Peticion {
	private String peticion;

	public Peticion() {
		super();
	}

	/**
	 * Constructor principal de peticion
	 * @param peticion Nombre del método solicitado
	 */
	public Peticion(String peticion) {
		super();
		this.peticion = peticion;
	}

	/**
	 * The method name is inserted unescaped, so it must already be valid element text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<peticion>");
		sb.append(peticion);
		sb.append("</peticion>");
		return sb.toString();
	}
}
