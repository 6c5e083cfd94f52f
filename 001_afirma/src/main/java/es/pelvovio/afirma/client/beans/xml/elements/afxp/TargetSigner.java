/*
 * Wraps the given certificate string as the text of afxp:TargetSigner.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * TargetSigner para XSS (no es para archivo)
 */
public class TargetSigner implements AfirmaXSSProfileSchemaNS {
  
   private  String x509Certificate;
   
   public TargetSigner(String x509Certificate) {
       this.x509Certificate = x509Certificate;
   }
   
   public String toString() {
       StringBuilder sb = new StringBuilder();
       sb.append("<afxp:TargetSigner>");
       // Written exactly as passed, with no null check or encoding, so the caller prepares the
       // text.
       sb.append(x509Certificate);
       sb.append("</afxp:TargetSigner>");
       return sb.toString();
   }
}
