package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Class which contains information related to a signature.
 * <p>
 * 	According to the document:
 * </p>
 * <blockquote>
 *  <pre>
 *      According to the Consolidated XSS schema, the signature object can be: a signature in self-contained, enveloping or detached format, a time 
 *      stamp, or generally any result of an operation on a data object. Since the signature's operation is carried out on the 
 *      signature object, the result of that operation can be a complete data object (in DataObject/Base64Data) or an element (e.g.
 *      verification report) in OptionalOutputs/Base64Object - this may depend on operation's input and on the defined policy.
 *  </pre>
 * </blockquote>
 *
 *
 */
public class SignatureObject implements OasisDssCoreSchemaNS {

    /**
     * <p>
     * Base 64 encoded signature.
     * </p>
     */
    private Base64Signature base64Signature;

    /**
     * <p>
     * Signature in enveloping format.
     * </p>
     */
    private String xmlEnvelopingSignature;

    /**
     * <p>
     * Pointer to the element that contains the signature.
     * </p>
     */
    private SignaturePtr signaturePtr;
    
    /**
     * <p>
     * Element in order to support extensions to the DSS schema.
     * </p>
     */
    private Other other;

    /**
     * <p>
     * Default constructor. Passing an SignaturePtr get the SignaturePtr element here
     * </p>
     * @param signaturePtr Pointer to the element that contains the signature.
     */
    public SignatureObject(SignaturePtr signaturePtr) {
        // All four constructors take one reference argument, so a bare null literal is ambiguous
        // and will not compile; cast it to pick a constructor.
        this.signaturePtr = signaturePtr;
    }
    
    /**
     * <p>
     * Default constructor. Passing any other kind of object (e.g. a CAdESTimeStamp). Get the Other element here
     * </p>     
     * @param other Element in order to support extensions to the DSS schema.
     */
    public SignatureObject(Other other) {
        this.other = other;
    }

    /**
     * <p>
     * Default constructor. Passing the binary signature. Get the Base64Signature element here
     * </p>
     * @param base64Signature Base 64 encoded signature.
     */
    public SignatureObject(Base64Signature base64Signature) {
        this.base64Signature = base64Signature;
    }

    
    /**
     * This method allows to obtain the Other element.
     * @return Other element see {@link Other}
     */
    public Other getOther() {
		return other;
	}

	/**
	 * Default constructor. Passing the Enveloping Signature. Get the XmlEnvelopingSignature element here
	 * 
	 * @param xmlEnvelopingSignature
	 *            Xml supplied as an enveloping signature
	 */
	public SignatureObject(String xmlEnvelopingSignature) {
		// The string is later appended verbatim inside the element, so it must already be a
		// well-formed XML fragment.
		this.xmlEnvelopingSignature = xmlEnvelopingSignature;
	}

	public String getXmlEnvelopingSignature() {
		return xmlEnvelopingSignature;
	}

	public void setXmlEnvelopingSignature(String xmlEnvelopingSignature) {
		this.xmlEnvelopingSignature = xmlEnvelopingSignature;
	}

	/**
	 * Only one child is written, chosen in the order other, base64Signature,
	 * xmlEnvelopingSignature, signaturePtr. Each constructor sets a single field, but
	 * setXmlEnvelopingSignature can add a second one, which is ignored if other or base64Signature
	 * is set. With every field null the element is empty.
	 */
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<dss:SignatureObject>");
        if(other != null)
            sb.append(other);
        else if(base64Signature != null)
        	sb.append(base64Signature);
        else if(xmlEnvelopingSignature != null)
            sb.append(xmlEnvelopingSignature);
        else if(signaturePtr != null)
        	sb.append(signaturePtr);
        sb.append("</dss:SignatureObject>");
        return sb.toString();
    }
}
