/*
 * Emits the fixed empty element afxp:ReturnReadableCertificateInfo; it has no fields, so every
 * instance produces the same string.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Componente opcional para obtener datos adicionales del certificado
 */
public class ReturnReadableCertificateInfo implements AfirmaXSSProfileSchemaNS {
 
    public String toString() {
        StringBuilder sb = new StringBuilder();
       
        sb.append("<afxp:ReturnReadableCertificateInfo/>");
        
        return sb.toString();
    }
}
