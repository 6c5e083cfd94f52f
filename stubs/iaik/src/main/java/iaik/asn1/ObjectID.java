/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

/** An object identifier; every one built with a name is registered for getObjectID. */
public class ObjectID extends ASN1Object {

	private static final Map<String, ObjectID> REGISTRY = new ConcurrentHashMap<String, ObjectID>();

	public static final ObjectID cms_signedData = new ObjectID(CMSObjectIdentifiers.signedData.getId(), "CMS signedData");

	private final ASN1ObjectIdentifier oid;
	private final String name;

	public ObjectID(String oid, String name, String shortName) {
		this.oid = new ASN1ObjectIdentifier(oid);
		this.name = name;
		REGISTRY.put(oid, this);
	}

	public ObjectID(String oid, String name) {
		this(oid, name, null);
	}

	/** The registered identifier, or a new unnamed one for any other dotted OID. */
	public static ObjectID getObjectID(String oid) {
		ObjectID registered = REGISTRY.get(oid);
		return registered != null ? registered : new ObjectID(new ASN1ObjectIdentifier(oid));
	}

	ObjectID(ASN1ObjectIdentifier oid) {
		this.oid = oid;
		this.name = null;
	}

	public String getID() {
		return oid.getId();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectID && ((ObjectID) o).oid.equals(oid);
	}

	@Override
	public int hashCode() {
		return oid.hashCode();
	}

	@Override
	public String toString() {
		return name != null ? name : oid.getId();
	}
}
