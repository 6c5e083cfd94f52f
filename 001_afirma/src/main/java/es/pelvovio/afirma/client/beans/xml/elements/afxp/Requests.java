/*
 * Serializes afxp:Requests by appending each VerifyRequest's toString in list order inside the
 * wrapper.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;
import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

import java.util.Iterator;
import java.util.List;

public class Requests implements AfirmaXSSProfileSchemaNS {
    
    /**
     * Package-private and stored by reference, so later changes to the caller's list show up in
     * the next toString.
     */
    List<VerifyRequest> verifyRequests;

    public Requests(List<VerifyRequest> verifyRequests) {
        this.verifyRequests = verifyRequests;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afxp:Requests>");
        // A null or empty list gives just the empty wrapper.
        if (verifyRequests != null) {   
            Iterator<VerifyRequest> iterator = verifyRequests.iterator();
            while (iterator.hasNext()) {   
                VerifyRequest verifyRequest = iterator.next();   
                sb.append(verifyRequest);
            }
        }
        sb.append("</afxp:Requests>");   
        return sb.toString();
    }  
}
