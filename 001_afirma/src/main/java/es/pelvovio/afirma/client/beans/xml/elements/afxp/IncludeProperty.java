/*
 * Serializes afxp:IncludeProperty with a Type attribute and an optional DetailProperty child
 * written through its toString.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Elemento para definir la propiedad que queremos que nos devuelva el certificado
 */
public class IncludeProperty implements AfirmaXSSProfileSchemaNS {

    private String typeAtr;
    private DetailProperty detailProperty;

    public IncludeProperty(String typeAtr, DetailProperty detailProperty) {
        this.typeAtr = typeAtr;
        this.detailProperty = detailProperty;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The attribute value is inserted verbatim between double quotes, so the caller supplies
        // text fit for an XML attribute.
        sb.append("<afxp:IncludeProperty Type=\""+typeAtr+"\">");
        if (detailProperty != null) {
            sb.append(detailProperty);
        }
        sb.append("</afxp:IncludeProperty>");
        return sb.toString();
    }
}
