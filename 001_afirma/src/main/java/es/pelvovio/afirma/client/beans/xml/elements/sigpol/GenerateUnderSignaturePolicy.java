package es.pelvovio.afirma.client.beans.xml.elements.sigpol;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssSignaturePolicySchemaNS;

/**
 * Class in charge of configuring the signature policy that will be used in the creation of a signature.
 *
 */
public class GenerateUnderSignaturePolicy implements OasisDssSignaturePolicySchemaNS {

	private String oid;
	
	/** 
	 * Default constructor. Indicates the signing policy identifier within a GenerateUnderSignaturePolicy tag.
	 * 
	 * @param oid Signature identifier of the policy used for signing
	 */
	public GenerateUnderSignaturePolicy(String oid) {
		this.oid = oid;
	}
	
	/**
	 * The identifier is written verbatim between the tags, unescaped; a null oid becomes the text
	 * "null".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<sigpol:GenerateUnderSignaturePolicy>");
		sb.append("<sigpol:SignaturePolicyIdentifier>");
		sb.append(oid);
		sb.append("</sigpol:SignaturePolicyIdentifier>");
		sb.append("</sigpol:GenerateUnderSignaturePolicy>");
		return sb.toString();
	}
	
}
