/*
 * Wraps an IncludeProperties element in afxp:AdditionalReportOption by appending its toString
 * between the tags.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Opción para incluir ciertas propiedades en el certificado resultante
 */
public class AdditionalReportOption implements AfirmaXSSProfileSchemaNS {
    private IncludeProperties includeProperties;
    
    public AdditionalReportOption(IncludeProperties includeProperties) {
        this.includeProperties = includeProperties;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afxp:AdditionalReportOption>");
        // The nested element's toString supplies the whole body, for example an
        // afxp:IncludeProperties block.
        sb.append(includeProperties);
        sb.append("</afxp:AdditionalReportOption>");
        return sb.toString(); 
    }
}
