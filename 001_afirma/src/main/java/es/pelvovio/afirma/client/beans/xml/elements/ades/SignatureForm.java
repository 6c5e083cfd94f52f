/*
 * Holds the URI of a requested AdES signature form and renders it as the ades:SignatureForm
 * element of a request.
 */
package es.pelvovio.afirma.client.beans.xml.elements.ades;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssAdesSchemaNS;

/**
 * URI de la forma (perfil) de firma AdES solicitada
 */
public class SignatureForm implements OasisDssAdesSchemaNS {

	private String signatureForm;

	public SignatureForm(String signatureForm) {
		this.signatureForm = signatureForm;
	}

	/**
	 * The value is appended as given, so a null form yields the literal text null inside the
	 * element.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ades:SignatureForm>");
		sb.append(signatureForm);
		sb.append("</ades:SignatureForm>");
		return sb.toString();
	}
}
