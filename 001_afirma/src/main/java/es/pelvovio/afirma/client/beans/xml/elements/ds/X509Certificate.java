package es.pelvovio.afirma.client.beans.xml.elements.ds;

import es.pelvovio.afirma.client.beans.xml.namespaces.W3CXmldsigNS;

/**
 * Clase que permite incluir en el mensaje XML el certificado X509 del firmante
 */
public class X509Certificate implements W3CXmldsigNS {
	
	private String x509Certificate;
	
	/**
	 * Leaves the certificate null, which toString writes as the text "null" inside the CDATA
	 * section.
	 */
	public X509Certificate(){}
	
	public X509Certificate(String x509Certificate){
		this.x509Certificate = x509Certificate;
	}
	
	/**
	 * The value goes into CDATA unchanged, so it must not contain "]]>", which would end the
	 * section early.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ds:X509Certificate>");
		sb.append("<![CDATA[");
		sb.append(x509Certificate);
		sb.append("]]>");
		sb.append("</ds:X509Certificate>");
		return sb.toString();
	}
}
