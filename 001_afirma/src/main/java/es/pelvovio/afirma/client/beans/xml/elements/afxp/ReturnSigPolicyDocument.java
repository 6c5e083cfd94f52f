package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Componente opcional para obtener los datos adicionales del formato en el que 
 * se ha generado la firma
 */
public class ReturnSigPolicyDocument implements AfirmaXSSProfileSchemaNS {
 
    private String typeAtr;
    
    public ReturnSigPolicyDocument(String typeAtr) {
        this.typeAtr = typeAtr;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afxp:ReturnSigPolicyDocument Type=\""+typeAtr+"\"/>");
        return sb.toString();
    }
}
