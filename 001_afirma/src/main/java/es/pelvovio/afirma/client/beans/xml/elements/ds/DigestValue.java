package es.pelvovio.afirma.client.beans.xml.elements.ds;

import es.pelvovio.afirma.client.beans.xml.namespaces.W3CXmldsigNS;

/**
 * Clase que nos permite incluir el valor Hash correspondiente
 * al documento que queremos firmar o cofirmar
 * @see DigestMethod
 */
public class DigestValue implements W3CXmldsigNS {
	
	private String digestValue;
	
	public DigestValue(String digestValue){
		this.digestValue = digestValue;
	}
	
	/**
	 * The digest is written as element text with no escaping or CDATA, so it must already be
	 * XML-safe; null becomes "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ds:DigestValue>");
		sb.append(digestValue);
		sb.append("</ds:DigestValue>");
		return sb.toString();
	}
}
