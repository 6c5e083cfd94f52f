/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1;

public interface ASN1Type {

	ASN1Object toASN1Object() throws CodingException;

	void decode(ASN1Object obj) throws CodingException;
}
