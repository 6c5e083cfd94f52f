package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.elements.AbstractRequest;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class in charge of generating VerifyRequest messages
 *
 */
public class VerifyRequest extends AbstractRequest implements OasisDssCoreSchemaNS {

    /**
     * <p>
     * Signature to be verified.
     * </p>
     */
    private SignatureObject signatureObject;
    
    /**
     * <p>
     * Set of documents that are going to be used in order to extract the signatures to be verified.
     * </p>
     */
    private InputDocuments inputDocuments;
    
    /**
     * <p>
     * Set of optional parameters used to set the configuration of the VerifyRequest.
     * </p>
     */
    private OptionalInputs optionalInputs;

    /**
     * <p>
     * Identifier of the request, written as the RequestID attribute when not blank.
     * </p>
     */
    private String requestId;

    /**
     * <p>
     * Default constructor.
     * </p>
     * @param signatureObject Signature to be verified.
     * @param inputDocuments Set of documents that are going to be used in order to extract the signatures to be verified.
     * @param optionalInputs Set of optional parameters used to set the configuration of the VerifyRequest.
     */
    public VerifyRequest(SignatureObject signatureObject, InputDocuments inputDocuments, OptionalInputs optionalInputs) {
        this.signatureObject = signatureObject;
        this.inputDocuments = inputDocuments;
        this.optionalInputs = optionalInputs;
    }

    /**
     * <p>
     * Default constructor.
     * </p>
     * @param signatureObject Signature to be verified.
     * @param optionalInputs Set of optional parameters used to set the configuration of the VerifyRequest.
     */
    public VerifyRequest(SignatureObject signatureObject, OptionalInputs optionalInputs) {
        this.signatureObject = signatureObject;
        this.optionalInputs = optionalInputs;
    }

    /**
     * <p>
     * Default constructor. This method allow the caller configure the id of the VerifyRequest. 
     * </p>
     * @param signatureObject Signature to be verified.
     * @param optionalInputs Set of optional parameters used to set the configuration of the VerifyRequest.
     * @param requestId Identifier of the request.
     */
    public VerifyRequest(SignatureObject signatureObject, OptionalInputs optionalInputs, String requestId) {
        this.signatureObject = signatureObject;
        this.optionalInputs = optionalInputs;
        this.requestId = requestId;
    }

    /**
     * Full form with documents, options and a request id; any of them may be null and is then left
     * out of the XML.
     */
    public VerifyRequest(SignatureObject signatureObject, InputDocuments inputDocuments, OptionalInputs optionalInputs, String requestId) {
        this.signatureObject = signatureObject;
        this.inputDocuments = inputDocuments;
        this.optionalInputs = optionalInputs;
        this.requestId = requestId;
    }

    /**
     * Same layout as SignRequest, but every child is optional and skipped when null, so the
     * constructors without documents simply omit InputDocuments.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<dss:VerifyRequest Profile=\"urn:afirma:dss:1.0:profile:XSS\" ");
        // isBlank treats null, empty and whitespace-only ids alike, and no attribute is written
        // for them. The id goes in unescaped, so it must not contain a double quote.
        if(!StringUtils.isBlank(requestId))
            sb.append("RequestID=\"" + requestId + "\" ");
        // Only the key of each entry is emitted, so it must hold the full prefix and quoted URI.
        Iterator<Map.Entry<String,String>> it = namespaceList.entrySet().iterator();
        Map.Entry<String,String> ns;
        Map.Entry<String,String> sl;
        while(it.hasNext()) {
            ns = it.next();
            sb.append("xmlns:");
            sb.append(ns.getKey());
            sb.append(" ");
        }
        // Keys are separated by single spaces with no trailing one.
        it = schemaLocationList.entrySet().iterator();
        sb.append("xsi:schemaLocation=\"");
        while (it.hasNext()) {
            sl = it.next();
            sb.append(sl.getKey());
            if (it.hasNext())
                sb.append(" ");
        }
        sb.append("\">");
        // Children go out in the order InputDocuments, OptionalInputs, SignatureObject; reordering
        // these lines changes the XML sent.
        if(inputDocuments != null)
            sb.append(inputDocuments);
        if(optionalInputs != null)
            sb.append(optionalInputs);
        if(signatureObject != null)
            sb.append(signatureObject);
        sb.append("</dss:VerifyRequest>");
        return sb.toString();
    }

    public SignatureObject getSignatureObject() {
        return signatureObject;
    }

    public InputDocuments getInputDocuments() { return inputDocuments; }

    public OptionalInputs getOptionalInputs() {
        return optionalInputs;
    }

    public String getRequestId() {
        return requestId;
    }
}
