/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/** An algorithm identifier, named as the callers match it: SHA, SHA256, SHA384, SHA512, MD5, MD2. */
public class AlgorithmID {

	private static final Map<String, String> NAMES = new HashMap<String, String>();
	static {
		NAMES.put("1.3.14.3.2.26", "SHA");
		NAMES.put("2.16.840.1.101.3.4.2.1", "SHA256");
		NAMES.put("2.16.840.1.101.3.4.2.2", "SHA384");
		NAMES.put("2.16.840.1.101.3.4.2.3", "SHA512");
		NAMES.put("1.2.840.113549.2.5", "MD5");
		NAMES.put("1.2.840.113549.2.2", "MD2");
	}

	private final ObjectID algorithm;

	public AlgorithmID(ObjectID algorithm) {
		this.algorithm = algorithm;
	}

	/** Decodes a SEQUENCE whose first component is the algorithm's OID. */
	public AlgorithmID(ASN1Object obj) throws CodingException {
		ASN1Object first = obj instanceof SEQUENCE ? obj.getComponentAt(0) : obj;
		if (!(first instanceof ObjectID)) {
			throw new CodingException("AlgorithmID without an OID");
		}
		this.algorithm = (ObjectID) first;
	}

	public String getImplementationName() throws NoSuchAlgorithmException {
		String name = NAMES.get(algorithm.getID());
		if (name == null) {
			throw new NoSuchAlgorithmException(algorithm.getID());
		}
		return name;
	}

	public ASN1Object toASN1Object() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(algorithm);
		return seq;
	}

	@Override
	public String toString() {
		String name = NAMES.get(algorithm.getID());
		return name != null ? name : algorithm.getID();
	}
}
