/*
 * Keeps namespace declarations and schema locations as map keys for subclasses to write into their
 * root element; the constructor seeds the xsi prefix.
 */
package es.pelvovio.afirma.client.beans.xml.elements;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRequest {
    
    protected Map<String, String> namespaceList = new HashMap<String, String>();
    protected Map<String, String> schemaLocationList = new HashMap<String, String>();
    private static final String dummy = "";
    
    public AbstractRequest() {
        namespaceList.put("xsi=\"http://www.w3.org/2001/XMLSchema-instance\"", dummy);
    }

    public void addNameSpace(String nameSpace) {
        // Only the key is used, so adding the same string twice leaves a single entry.
        namespaceList.put(nameSpace, dummy);
    }
    
    public void addSchemaLocation(String schemaLocation) {
        schemaLocationList.put(schemaLocation, dummy);
    }
    
}
