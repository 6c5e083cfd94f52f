/*
 * Serializes afxp:SignatureArchiveId with the given transaction id as its text content, written
 * unconditionally.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Componente para definir el identificador de transaccion de la firma 
 */
public class SignatureArchiveId implements AfirmaXSSProfileSchemaNS {
  
   private  String idTransaccion;
   
   public SignatureArchiveId(String idTransaccion) {
       this.idTransaccion = idTransaccion;
   }
   
   public String toString() {
       StringBuilder sb = new StringBuilder();
       sb.append("<afxp:SignatureArchiveId>");
       // Appended verbatim, so the caller passes an id already fit for XML text content.
       sb.append(idTransaccion);
       sb.append("</afxp:SignatureArchiveId>");
       return sb.toString();
   }
}
