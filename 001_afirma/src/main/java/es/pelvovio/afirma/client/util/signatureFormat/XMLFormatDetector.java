/*
 * Classifies an XML signature as plain XMLDSig or as a XAdES level, from BES up to A, by walking
 * its DOM tree. The constructor stores the signature's root element and sets the basic format at
 * once. resolveSignatureFormat then tells EPES from BES and climbs the unsigned-property ladder in
 * unsignedAttributesDetection, caching the result in formatS. The is* checks read
 * SignedSignatureProperties or UnsignedSignatureProperties children through two lookup helpers.
 * The comparison methods rank format name strings without touching the tree.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import es.pelvovio.afirma.client.AfirmaException;

import java.security.NoSuchAlgorithmException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLFormatDetector implements SpecificFormatDetectorI {

	private static final int NUM3 = 3;
	private static final int NUM4 = 4;
	/**
	 * Root element being inspected. Both constructors set it or throw, so it is never null
	 * afterwards.
	 */
	private Element signature = null;
	/**
	 * Stays "NONE" until resolveSignatureFormat is called, so getSpecificFormat returns "NONE"
	 * before that call.
	 */
	private String formatS = "NONE";
	/**
	 * Set by the constructors to "XADES" or "XMLDSIG". Every is* check except isBES returns false
	 * at once for "XMLDSIG".
	 */
	private String formatB = "NONE";
	/**
	 * Namespaces tried in order by the is* checks. The null fourth slot makes the lookup helpers
	 * use getElementsByTagName, which matches only elements whose full tag name is exactly the
	 * unprefixed property name.
	 */
	private static String[] xadesNS = new String[NUM4];

	static {
		xadesNS[0] = "http://uri.etsi.org/01903/v1.3.2#";
		xadesNS[1] = "http://uri.etsi.org/01903/v1.2.2#";
		xadesNS[2] = "http://uri.etsi.org/01903/v1.1.1#";
		xadesNS[3] = null;
	}

	/**
	 * Accepts either an Element or a whole Document, using the Document's root element. A null
	 * argument or any other type throws.
	 */
	public XMLFormatDetector(Object sig) throws AfirmaException {
		
		if (sig != null) {
			if (sig instanceof Element) {
				signature = (Element) sig;
				formatB = resolveBasicFormat();
			} else if (sig instanceof Document) {
				signature = ((Document) sig).getDocumentElement();
				formatB = resolveBasicFormat();
			} else {
				throw new AfirmaException("Error en el constructor");
			}
		} else {
			throw new AfirmaException("Error en el constructor");
		}
	}

	/**
	 * Java picks this overload over the Object one when the argument's static type is Element.
	 */
	public XMLFormatDetector(Element sig) throws AfirmaException {
		if (sig != null) {
			signature = sig;
			this.formatB = resolveBasicFormat();
		} else {
			throw new AfirmaException("Error en el constructor");
		}
	}

	public boolean isBES() {

		// resolveBasicFormat returns only these two values, so this is true for every constructed
		// detector. resolveSignatureFormat therefore tests EPES first.
		if (formatB.equals("XADES") || formatB.equals("XMLDSIG")) {
			return true;
		}
		return false;
	}

	/**
	 * True when, in any tried namespace, a SignaturePolicyIdentifier child of
	 * SignedSignatureProperties has a SignaturePolicyId element child. The first match ends the
	 * search.
	 */
	public boolean isEPES() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getSignedProperties(xadesNS[i]);

			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					// Whitespace text nodes sit between elements. Filtering to elements before
					// reading local names keeps them out of the comparison.
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("SignaturePolicyIdentifier")) {
							NodeList spnl = nl.item(j).getChildNodes();
							for (int z = 0; z < spnl.getLength(); z++) {
								if (spnl.item(z).getNodeType() == Node.ELEMENT_NODE ) {
									if (spnl.item(z).getLocalName().equals(
											"SignaturePolicyId")) {
										return true;
									}
								}
							}
	
						}
					}
				}
			}
		}

		return false;
	}

	public boolean isT() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}


		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getUnsignedProperties(xadesNS[i]);
			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("SignatureTimeStamp")) {
							return true;
						}
					}
				}
			}

		}
		return false;

		
	}

	public boolean isC() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		// Both references must appear under the same namespace's UnsignedSignatureProperties,
		// because the flags are cleared after each namespace. For example, certificate refs under
		// v1.3.2 and revocation refs under v1.2.2 yield false.
		boolean ccr = false;
		boolean crr = false;

		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getUnsignedProperties(xadesNS[i]);

			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("CompleteCertificateRefs")) {
							ccr = true;
						}
						if (nl.item(j).getLocalName().equals("CompleteRevocationRefs")) {
							crr = true;
						}
					}
					// Checked after every child, so the method returns as soon as the second of
					// the pair is seen.
					if (ccr && crr) {
						return true;
					}
				}
				ccr = crr = false;
			}

		}
		return false;

	
	}

	public boolean isX1() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getUnsignedProperties(xadesNS[i]);
			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("SigAndRefsTimeStamp")) {
							return true;
						}
					}
				}
			}

		}
		return false;

	}

	public boolean isX2() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getUnsignedProperties(xadesNS[i]);
			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("RefsOnlyTimeStamp")) {
							return true;
						}
					}
				}
			}

		}
		return false;

	}

	public boolean isXL() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		// Same pairing rule as isC: CertificateValues and RevocationValues must share one
		// namespace's property list.
		boolean cv = false;
		boolean rv = false;
		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getUnsignedProperties(xadesNS[i]);

			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("CertificateValues")) {
							cv = true;
						}
						if (nl.item(j).getLocalName().equals("RevocationValues")) {
							rv = true;
						}
					}
					if (cv && rv) {
						return true;
					}
				}
				rv = cv = false;
			}

		}
		return false;

	}

	public boolean isX1L() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		// Each half scans the namespaces on its own, so the two parts may be satisfied under
		// different namespaces.
		if (this.isX1() && this.isXL()) {
			return true;
		}

		return false;

	}

	public boolean isX2L() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		if (this.isX2() && this.isXL()) {
			return true;
		}

		return false;

	}

	public boolean isA() {

		if (formatB.equals("XMLDSIG")) {
			return false;
		}

		for (int i = 0; i < xadesNS.length; i++) {
			NodeList nl = this.getUnsignedProperties(xadesNS[i]);
			if (nl != null) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl.item(j).getLocalName().equals("ArchiveTimeStamp")) {
							return true;
						}
					}
				}
			}

		}
		return false;

	}

	/**
	 * Searches the whole subtree for QualifyingProperties in three namespaces; any hit means
	 * XAdES. There is no name-only fallback here, so QualifyingProperties without a namespace
	 * leads to "XMLDSIG".
	 */
	public String resolveBasicFormat() {
		NodeList nl = null;
		String[] xadesNSVar = new String[NUM3];
		xadesNSVar[0] = "http://uri.etsi.org/01903/v1.3.2#";
		xadesNSVar[1] = "http://uri.etsi.org/01903/v1.1.1#";
		xadesNSVar[2] = "http://uri.etsi.org/01903/v1.2.2#";

		for (int i = 0; i < NUM3; i++) {
			nl = signature.getElementsByTagNameNS(xadesNSVar[i], "QualifyingProperties");

			if (nl.getLength() > 0) {
				return "XADES";
			}
		}
		return "XMLDSIG";
	}

	/**
	 * EPES is checked before BES because BES always holds. Each base level is then raised if
	 * unsignedAttributesDetection finds T or above. Example: a policy id, SignatureTimeStamp and
	 * both complete refs, with nothing higher, give "XADES-C".
	 */
	public String resolveSignatureFormat() {
		if (formatB.equals("XMLDSIG")) {
			formatS = "XMLDSIG";
		} else {

			if (isEPES()) {
				formatS = "XADES-EPES";
				String auxFormat = unsignedAttributesDetection();
				if (!auxFormat.equals("NONE")) {
					formatS = auxFormat;
				}
			} else {
				if (isBES()) {
					formatS = "XADES-BES";
					String auxFormat = unsignedAttributesDetection();
					if (!auxFormat.equals("NONE")) {
						formatS = auxFormat;
					}
				} 
			}
		}
		return formatS;

	}

	public String getBasicFormat() {
		return formatB;
	}

	public String getSpecificFormat() {
		return formatS;
	}

	/**
	 * Looks only at direct children named Object, then follows QualifyingProperties,
	 * UnsignedProperties, UnsignedSignatureProperties and SignatureTimeStamp by name after the
	 * colon. Namespaces are ignored here, unlike in isT.
	 */
	public boolean includeSignatureTimeStamp() {

		NodeList sigChilds = signature.getChildNodes();
		for (int i = 0; i < sigChilds.getLength(); i++) {
			
			// Strips any prefix. In "ds:Object", indexOf gives 2, so the substring starts at 3 and
			// yields "Object". With no colon, -1 + 1 = 0 keeps the whole name.
			if (sigChilds.item(i).getNodeName().substring(sigChilds.item(i).getNodeName().indexOf(":") + 1).equals("Object")) {
				
				Node objNode = sigChilds.item(i);
				
				Node qualNode = this.getChildNode(objNode, "QualifyingProperties");
				if (qualNode != null) {
					Node unsigNode = this.getChildNode(qualNode, "UnsignedProperties");
					if (unsigNode != null) {
						Node unsigSignatureNode = this.getChildNode(unsigNode, "UnsignedSignatureProperties");
						if (unsigSignatureNode != null) {
							Node sigTSNode = this.getChildNode(unsigSignatureNode, "SignatureTimeStamp");
							if  (sigTSNode != null) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	
	}

	/**
	 * Returns the children of SignedSignatureProperties only when exactly one SignedProperties
	 * exists for the namespace. With zero or several matches, or no such child, it returns null
	 * and the caller skips that namespace.
	 */
	private NodeList getSignedProperties(String namespace) {
		NodeList nl = null;

		if (namespace == null) {
			nl = signature.getElementsByTagName("SignedProperties");
		} else {
			nl = signature.getElementsByTagNameNS(namespace, "SignedProperties");
		}

		if (nl.getLength() == 1) {
			NodeList nl2 = nl.item(0).getChildNodes();
			if (nl2.getLength() > 0) {
				for (int i = 0; i < nl2.getLength(); i++) {
					if (nl2.item(i).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl2.item(i).getLocalName().equals("SignedSignatureProperties")) {
							return nl2.item(i).getChildNodes();
						}
					}
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Mirrors getSignedProperties for UnsignedProperties and UnsignedSignatureProperties, with the
	 * same one-match rule.
	 */
	private NodeList getUnsignedProperties(String namespace) {
		NodeList nl = null;

		if (namespace == null) {
			nl = signature.getElementsByTagName("UnsignedProperties");
		} else {
			nl = signature.getElementsByTagNameNS(namespace, "UnsignedProperties");
		}

		if (nl != null && nl.getLength() == 1) {
			NodeList nl2 = nl.item(0).getChildNodes();
			if (nl2.getLength() > 0) {
				for (int i = 0; i < nl2.getLength(); i++) {
					if (nl2.item(i).getNodeType() == Node.ELEMENT_NODE ) {
						if (nl2.item(i).getLocalName().equals("UnsignedSignatureProperties")) {
							return nl2.item(i).getChildNodes();
						}
					}
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Each level requires the one before it: T, then C, then X1 or X2, then XL, then A. X2 is
	 * tried only when no SigAndRefsTimeStamp exists. Example: T, C, RefsOnlyTimeStamp and both
	 * value lists, without ArchiveTimeStamp, give "XADES-XL2". An ArchiveTimeStamp without C still
	 * gives "XADES-T".
	 */
	private String unsignedAttributesDetection() {
		String format = "NONE";
		if (this.isT()) {
			format = "XADES-T";
			if (this.isC()) {
				format = "XADES-C";
				if (this.isX1()) {
					format = "XADES-X1";
					if (this.isXL()) {
						format = "XADES-XL1";
						if (this.isA()) {
							format = "XADES-A";
						}
					}
				} else {
					if (this.isX2()) {
						format = "XADES-X2";
						if (this.isXL()) {
							format = "XADES-XL2";
							if (this.isA()) {
								format = "XADES-A";
							}
						}
					}
				}
			}
		}
		
		return format;
	}
	
	/**
	 * Returns the first direct child whose name after the colon equals name. The loop stops once
	 * one is found, and the method returns null if none matches.
	 */
	private Node getChildNode(Node parent, String name) {
		Node child = null;
		NodeList childs = parent.getChildNodes();
		for (int i = 0; i < childs.getLength() && child == null; i++) {
			if (childs.item(i).getNodeName().substring(childs.item(i).getNodeName().indexOf(":") + 1).equals(name)) {
				child = childs.item(i);
			}
		}
		return child;
	}
	
	/**
	 * Strict order is BES, EPES, T, C, then X1 or X2, then XL, XL1 or XL2, then A. X1 counts as
	 * below XL and XL1, and X2 only below XL2. So ("XADES-XL2", "XADES-X1") is false, while
	 * ("XADES-XL2", "XADES-X2") is true. A tested level of A, a tested name not listed, or null or
	 * empty input gives false.
	 */
	public boolean isSignatureFormatUpperThanTheFormat (String signatureFormat, String formatToTest) {

		boolean result = false;
		if (!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			if (formatToTest.equals("XADES-A")) {
				result = false;
			}
			else if (formatToTest.equals("XADES-XL") || formatToTest.equals("XADES-XL1") || formatToTest.equals("XADES-XL2")) {
				if (signatureFormat.equals("XADES-A")) {
					result = true;
				}
			}
			else if (formatToTest.equals("XADES-X1")) {
				if (signatureFormat.equals("XADES-A") || signatureFormat.equals("XADES-XL") || signatureFormat.equals("XADES-XL1")) {
					result = true;
				}
			}
			else if (formatToTest.equals("XADES-X2")) {
				if (signatureFormat.equals("XADES-A") || signatureFormat.equals("XADES-XL2")) {
					result = true;
				}
			}
			else if (formatToTest.equals("XADES-C")) {
				if (signatureFormat.equals("XADES-A") || signatureFormat.equals("XADES-XL") || signatureFormat.equals("XADES-XL1") || signatureFormat.equals("XADES-XL2") 
						|| signatureFormat.equals("XADES-X1") || signatureFormat.equals("XADES-X2")) {
					result = true;
				}
			}
			else if (formatToTest.equals("XADES-T")) {
				if (signatureFormat.equals("XADES-A") || signatureFormat.equals("XADES-XL") || signatureFormat.equals("XADES-XL1") || signatureFormat.equals("XADES-XL2") 
						|| signatureFormat.equals("XADES-X1") || signatureFormat.equals("XADES-X2") || signatureFormat.equals("XADES-C")) {
					result = true;
				}
			}
			else if (formatToTest.equals("XADES-EPES")) {
				if (signatureFormat.equals("XADES-A") || signatureFormat.equals("XADES-XL") || signatureFormat.equals("XADES-XL1") || signatureFormat.equals("XADES-XL2") 
						|| signatureFormat.equals("XADES-X1") || signatureFormat.equals("XADES-X2") || signatureFormat.equals("XADES-C") || signatureFormat.equals("XADES-T")) {
					result = true;
				}
			}
			else if (formatToTest.equals("XADES-BES")) {
				if (signatureFormat.equals("XADES-A") || signatureFormat.equals("XADES-XL") || signatureFormat.equals("XADES-XL1") || signatureFormat.equals("XADES-XL2") 
						|| signatureFormat.equals("XADES-X1") || signatureFormat.equals("XADES-X2") || signatureFormat.equals("XADES-C") || signatureFormat.equals("XADES-T")
						|| signatureFormat.equals("XADES-EPES")) {
					result = true;
				}
			}
		}
		
				return result;
	}
	
	public boolean isSignatureFormatUpperOrEqualThanTheFormat (String signatureFormat, String formatToTest) {
		
		boolean result = false;
		if (!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			// Exact string equality covers names the ranking does not know. For example,
			// ("XMLDSIG", "XMLDSIG") is true even though the strict check would return false.
			result = signatureFormat.equals(formatToTest) || isSignatureFormatUpperThanTheFormat(signatureFormat, formatToTest);
		}
		
		return result;
	}
	
	public String getDigestAlgorithmImplementation()throws NoSuchAlgorithmException {
		
		NodeList nl = signature.getElementsByTagName("SignatureMethod");
		if (nl != null && nl.getLength() == 1) {
			System.out.println (nl.item(0).getNamespaceURI());
		}
		return null;
	}

}
