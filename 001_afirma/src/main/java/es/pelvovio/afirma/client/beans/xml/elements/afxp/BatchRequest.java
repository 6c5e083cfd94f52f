/*
 * Builds the afxp:BatchRequest root as a string: a fixed Profile plus the given Type and
 * RequestID, then xmlns declarations and xsi:schemaLocation from the inherited maps, then the
 * optional inputs and the requests through their own toString. Namespaces and schema locations
 * must be added before toString is called.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.elements.AbstractRequest;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

import java.util.Iterator;
import java.util.Map;

/**
 * Petición batch que agrupa una serie de peticiones
 */
public class BatchRequest extends AbstractRequest implements AfirmaXSSProfileSchemaNS {
    
    private String requestId;
    private String type;
    private OptionalInputs optionalInputs;
    private Requests requests;
    
    /**
     * Leaves all four fields null, and the two child elements are then omitted.
     */
    public BatchRequest() {
        
    }
    
    public BatchRequest(String requestId, String type, OptionalInputs optionalInputs, Requests requests) {
        this.requestId = requestId;
        this.type = type;
        this.optionalInputs = optionalInputs;
        this.requests = requests;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        // Cabecera
        sb.append("<afxp:BatchRequest Profile=\"urn:afirma:dss:1.0:profile:XSS\" Type=\""+type+"\" RequestID=\""+requestId+"\" ");
        
        // Namespaces
        Iterator<Map.Entry<String,String>>  it = namespaceList.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String,String> ns = it.next();
            // Each key is written after xmlns:, so a key must carry the prefix, the equals sign
            // and the quoted URI, as the xsi entry seeded by AbstractRequest does.
            sb.append("xmlns:");
            sb.append(ns.getKey());
            sb.append(" ");
        }
        
        //Schemas
        it = schemaLocationList.entrySet().iterator();
        // Written even when no locations exist, giving an empty value; entries are joined by
        // single spaces.
        sb.append("xsi:schemaLocation=\"");
        while(it.hasNext()) {
            Map.Entry<String,String> sl = it.next();
            sb.append(sl.getKey());
            if (it.hasNext()) {
                sb.append(" ");
            }
        }
        sb.append("\">");
        if (optionalInputs != null) {
            sb.append(optionalInputs);
        }
        if (requests != null) {
            sb.append(requests);
        }
        sb.append("</afxp:BatchRequest>");
           
        return sb.toString();
    }
}
