package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Elemento opcional para ignorar validar el periodo de gracia al validar
 */
public class IgnoreGracePeriod implements AfirmaXSSProfileSchemaNS {
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afxp:IgnoreGracePeriod/>");
        return sb.toString();
    }
    
}
