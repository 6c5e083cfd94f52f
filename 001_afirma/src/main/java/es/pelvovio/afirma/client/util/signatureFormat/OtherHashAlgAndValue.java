/*
 * Holds a hash algorithm identifier and a hash value, and converts them to and from an ASN.1
 * SEQUENCE of those two components in that order.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.io.IOException;

/**
 * Estructura ASN.1 que contiene un algoritmo de hash y el valor del hash.
 * */
public class OtherHashAlgAndValue implements ASN1Type {

	private AlgorithmID algorithm;
	private OCTET_STRING hash;
	
	/**
	 * Constructor
	 */
	public OtherHashAlgAndValue() {

	}
	
	public OtherHashAlgAndValue(AlgorithmID algorithmParam, OCTET_STRING hashParam) {
		this.algorithm = algorithmParam;
		this.hash = hashParam;
	}

	/**
	 * Positional decode: component 0 must parse as an AlgorithmID and component 1 must be an
	 * OCTET_STRING, or the cast fails.
	 */
	public OtherHashAlgAndValue(ASN1Object obj) throws CodingException {
		decode(obj);
	}

	public AlgorithmID getAlgorithm(){
		return algorithm;
	}
	
	/**
	 * Throws NullPointerException if no hash has been set, as with the no-argument constructor.
	 */
	public byte[] getHash() throws IOException{
		return hash.getWholeValue();
	}

	public void setAlgorithm(AlgorithmID algorithmParam){
		this.algorithm = algorithmParam;
	}
	
	/**
	 * A null argument leaves the current hash unchanged; the array is cloned, so later edits to
	 * the caller's array do not reach this object.
	 */
	public void setHash(byte[] hashParam) {
		if (hashParam != null) {
			this.hash = new OCTET_STRING(((byte[])hashParam.clone()));
		}
	}

	/**
	 * Any failure while building the sequence, including a null algorithm, is reported as a
	 * CodingException that carries the original exception's text.
	 */
	public ASN1Object toASN1Object() throws CodingException {

		SEQUENCE seq = new SEQUENCE();

		try {

			seq.addComponent(algorithm.toASN1Object());
			seq.addComponent(hash); 

		} catch (Exception ex) {
			throw new CodingException(ex.toString());
		}

		return seq;

	}

	public void decode(ASN1Object obj) throws CodingException {

		algorithm	= new AlgorithmID (obj.getComponentAt(0) );
		hash 		= (OCTET_STRING) obj.getComponentAt(1);
		
	}

	public String toString() {
			StringBuffer buf = new StringBuffer("");

			buf.append("HashAlgorithm: " + algorithm.toString() + "\n");
			buf.append("HashValue: " + hash.toString(true) + "\n");
			
			return buf.toString();
	}


}
