/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;

public class SignerInfo {

	private final org.bouncycastle.asn1.cms.SignerInfo info;

	SignerInfo(org.bouncycastle.asn1.cms.SignerInfo info) {
		this.info = info;
	}

	/** The signed attribute of that type, or null. */
	public Attribute getSignedAttribute(ObjectID type) {
		return find(info.getAuthenticatedAttributes(), type);
	}

	/** The unsigned attribute of that type, or null. */
	public Attribute getUnsignedAttribute(ObjectID type) {
		return find(info.getUnauthenticatedAttributes(), type);
	}

	public AlgorithmID getDigestAlgorithm() {
		return new AlgorithmID(ObjectID.getObjectID(info.getDigestAlgorithm().getAlgorithm().getId()));
	}

	private static Attribute find(ASN1Set attributes, ObjectID type) {
		return attributes == null ? null : new AttributeTable(attributes).get(new ASN1ObjectIdentifier(type.getID()));
	}
}
