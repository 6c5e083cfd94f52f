package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Componente para pedir que obtenga información adicional del certificado cuando verifique la firma 
 */
public class ReturnSignedDataInfo implements AfirmaXSSProfileSchemaNS {
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
       
        sb.append("<afxp:ReturnSignedDataInfo/>");
        
        return sb.toString();
    } 
    
}
