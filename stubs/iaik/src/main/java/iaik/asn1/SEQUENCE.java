/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1;

import java.util.ArrayList;
import java.util.List;

public class SEQUENCE extends ASN1Object {

	private final List<ASN1Object> components = new ArrayList<ASN1Object>();

	public void addComponent(ASN1Object component) {
		components.add(component);
	}

	public void addComponent(ASN1Object component, int index) {
		components.add(index, component);
	}

	public int countComponents() {
		return components.size();
	}

	@Override
	public ASN1Object getComponentAt(int index) throws CodingException {
		if (index < 0 || index >= components.size()) {
			throw new CodingException("No component at " + index);
		}
		return components.get(index);
	}
}
