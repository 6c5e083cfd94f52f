package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.elements.AbstractRequest;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

import java.util.Iterator;
import java.util.Map;

/**
 * Class in charge of generating SignRequest messages
 * <p>
 *  This is a request for signature generation.
 * </p>
 *
 */
public class SignRequest extends AbstractRequest implements OasisDssCoreSchemaNS {

    /**
     * <p>
     * Set of documents to be signed.
     * </p>
     */
    private InputDocuments inputDocuments;
    
    /**
     * <p>
     * Optional elements to configure the SignRequest according to your needs.
     * </p>
     */
    private OptionalInputs optionalInputs;

    /**
     * <p>
     * Default constructor.
     * </p>
     * @param inputDocuments Set of documents to be signed.
     * @param optionalInputs Set of optional parameters used in order to give more information to the backend about the type of request you want to perform.
     */
    public SignRequest(InputDocuments inputDocuments, OptionalInputs optionalInputs) {
        this.inputDocuments = inputDocuments;
        this.optionalInputs = optionalInputs;
    }

    /**
     * Builds the XML by plain string concatenation with no escaping, so every child and map key
     * must already be valid XML text.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<dss:SignRequest Profile=\"urn:afirma:dss:1.0:profile:XSS\" ");
        // Only each key is written after "xmlns:" and the entry's value never appears, so the key
        // has to carry the whole prefix and quoted URI.
        Iterator<Map.Entry<String,String>> it = namespaceList.entrySet().iterator();
        Map.Entry<String,String> ns;
        Map.Entry<String,String> sl;
        while(it.hasNext()) {
            ns = it.next();
            sb.append("xmlns:");
            sb.append(ns.getKey());
            sb.append(" ");
        }
        it = schemaLocationList.entrySet().iterator();
        sb.append("xsi:schemaLocation=\"");
        // Keys are joined by single spaces with none at the end; an empty map yields
        // xsi:schemaLocation="".
        while(it.hasNext()) {
            sl = it.next();
            sb.append(sl.getKey());
            if(it.hasNext())
                sb.append(" ");
        }
        sb.append("\">");
        // Neither child is null-checked here, and a null child is appended as the text "null".
        sb.append(inputDocuments);
        sb.append(optionalInputs);
        sb.append("</dss:SignRequest>");
        return sb.toString();
    }

    public InputDocuments getInputDocuments() {
        return inputDocuments;
    }

    public OptionalInputs getOptionalInputs() {
        return optionalInputs;
    }
}
