/*
 * Wraps the qualifiers of a signature policy as an ASN.1 SEQUENCE; toASN1Object returns that same
 * object.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.SEQUENCE;

/**
 * SigPolicyQualifiers (ETSI): SEQUENCE OF SigPolicyQualifierInfo, kept as read.
 */
public class SigPolicyQualifiers implements ASN1Type {

	private SEQUENCE qualifiers;

	public SigPolicyQualifiers(ASN1Object obj) throws CodingException {
		decode(obj);
	}

	public ASN1Object toASN1Object() throws CodingException {
		return qualifiers;
	}

	/**
	 * Anything other than a SEQUENCE raises CodingException and leaves the previous value in
	 * place.
	 */
	public void decode(ASN1Object obj) throws CodingException {
		if (!(obj instanceof SEQUENCE)) {
			throw new CodingException("SigPolicyQualifiers is not a SEQUENCE");
		}
		qualifiers = (SEQUENCE) obj;
	}

	/**
	 * Reports only how many qualifiers the sequence holds.
	 */
	public String toString() {
		return "SigPolicyQualifiers: " + qualifiers.countComponents() + "\n";
	}
}
