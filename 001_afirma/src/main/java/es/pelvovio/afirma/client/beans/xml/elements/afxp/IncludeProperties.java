/*
 * Serializes afxp:IncludeProperties around a single IncludeProperty, whose toString supplies the
 * body.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Componente con el bloque de includeProperty
 */
public class IncludeProperties implements AfirmaXSSProfileSchemaNS {

    /**
     * Holds exactly one child; the element name is plural, but no list is kept.
     */
    private IncludeProperty includeProperty;
    
    public IncludeProperties(IncludeProperty includeProperty) {
        this.includeProperty = includeProperty;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afxp:IncludeProperties>");
        // A null property still yields the wrapper pair with nothing inside.
        if (includeProperty != null) {
            sb.append(includeProperty);
        }
        sb.append("</afxp:IncludeProperties>");
        return sb.toString();
    }
}
