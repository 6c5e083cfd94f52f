/*
 * Models a signature policy identifier as an IAIK CMS attribute value and converts it to and from
 * its ASN.1 form. The constructors require a policy OID and take an optional hash and optional
 * qualifiers. decode fills the same three fields from a SEQUENCE. toASN1Object writes them back in
 * the order OID, hash, qualifiers, leaving out absent ones.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import iaik.DebugCMS;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AttributeValue;
import iaik.cms.Utils;

import java.security.InvalidParameterException;

public class SignaturePolicyId extends AttributeValue
{

	private static boolean debug = false;

	/**
	 * Attribute type returned by getAttributeType. It holds the same dotted string as
	 * SpecificFormatDetectorI.SIGNATURE_POLICY_IDENTIFIER_OID.
	 */
	public static final ObjectID oid;
	static {
		debug = DebugCMS.getDebugMode() && debug;
		oid = new ObjectID("1.2.840.113549.1.9.16.2.15", "SignaturePolicyIdentifier");
	}

	private ObjectID sigPolicyId = null;	
	private OtherHashAlgAndValue otherHashAlgAndValue = null;
	private SigPolicyQualifiers sigPolicyQualifiers = null;
	
	/**
	 * A null hash or null qualifiers leave that part out of the encoding; only the OID is
	 * mandatory.
	 */
	public SignaturePolicyId(ObjectID policyOId,
							OtherHashAlgAndValue policyHash,
							SigPolicyQualifiers qualifiers)
	{
		super();
		if (policyOId == null)
			throw new InvalidParameterException("PolicyOID cannot be null.");
		if (policyHash != null)
			otherHashAlgAndValue = policyHash;		
		
		sigPolicyId = policyOId;
		sigPolicyQualifiers = qualifiers;
	}
	
	/**
	 * Same rules as the ObjectID constructor, but takes the OID as a dotted string, converted
	 * through ObjectID.getObjectID.
	 */
	public SignaturePolicyId(String policyOId,
							OtherHashAlgAndValue policyHash,
							SigPolicyQualifiers qualifiers)
	{
		super();
		if (policyOId == null)
			throw new InvalidParameterException("PolicyOID cannot be null.");
		if (policyHash != null)
			otherHashAlgAndValue = policyHash;		
		
		sigPolicyId = ObjectID.getObjectID(policyOId);
		sigPolicyQualifiers = qualifiers;
	}

	/**
	 * Leaves every field null until decode runs. toString calls sigPolicyId.toString(), so a
	 * policy OID must be set first.
	 */
	public SignaturePolicyId() {
		super();
	}
	
	public SignaturePolicyId(ASN1Object asn1Obj) throws CodingException
	{
		super();
		decode(asn1Obj);
	}
		
	public String toString()
	{
		StringBuffer buf = new StringBuffer("");
		buf.append("Policy Id: "+sigPolicyId.toString()+"\n");		
		if (otherHashAlgAndValue != null) {
			buf.append("OtherHashAndAlgorithm:\n");
			Utils.printIndented(otherHashAlgAndValue.toString(),
					   true, buf);			
		}		
		if (sigPolicyQualifiers != null) {
				
			buf.append("PolicyQualifiers:\n");
			Utils.printIndented(sigPolicyQualifiers.toString(),
					   true, buf);
		}		
		return buf.toString();
	}
	
	public ASN1Object toASN1Object() throws CodingException
	{			
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(sigPolicyId,0);
		if (otherHashAlgAndValue != null) {
			seq.addComponent(otherHashAlgAndValue.toASN1Object(),1);
		}
		if (sigPolicyQualifiers != null) {
			// Appending at countComponents puts the qualifiers at index 1 when there is no hash
			// and at index 2 when there is one, so no gap appears.
			seq.addComponent(sigPolicyQualifiers.toASN1Object(),(seq.countComponents()));
		}
		return seq;
	}
	
	public ObjectID getAttributeType()
	{
		return oid;
	}
	
	public void decode(ASN1Object asn1Obj) throws CodingException
	{
		if (!(asn1Obj instanceof SEQUENCE)) {
			throw new CodingException("ASN1Object is not a SEQUENCE");
		}
		
		SEQUENCE seq = (SEQUENCE)asn1Obj;
		// Component 0 is cast straight to ObjectID, so any other type there throws
		// ClassCastException.
		sigPolicyId = (ObjectID)seq.getComponentAt(0);

		// With exactly two components, the second part's shape decides how it is read. A SEQUENCE
		// holding a SEQUENCE followed by an OCTET_STRING (for example an algorithm identifier plus
		// a digest) becomes the hash; any other non-empty SEQUENCE becomes the qualifiers.
		if (seq.countComponents()==2) 
		{
		    ASN1Object obj1 = seq.getComponentAt(1);
			if (!(obj1 instanceof SEQUENCE))
			{
			    throw new CodingException("Component (1) is not a SEQUENCE");
			}
			else if (((SEQUENCE)obj1).countComponents()==0)
			{
				throw new CodingException("Component (1) is a empty SEQUENCE");
			}
			else if (((SEQUENCE)obj1).countComponents()==2 && ((SEQUENCE)obj1).getComponentAt(0) instanceof SEQUENCE && ((SEQUENCE)obj1).getComponentAt(1) instanceof OCTET_STRING)
			{
			    otherHashAlgAndValue = new OtherHashAlgAndValue(obj1);
		    }
            else
            {
                sigPolicyQualifiers = new SigPolicyQualifiers(obj1);                    
            }		    
		} 
		else if (seq.countComponents()>2) 
		{
			otherHashAlgAndValue = new OtherHashAlgAndValue(seq.getComponentAt(1));
		    sigPolicyQualifiers = new SigPolicyQualifiers(seq.getComponentAt(2));
		}
	}

	public OtherHashAlgAndValue getOtherHashAlgAndValue() {
		return otherHashAlgAndValue;
	}
	/**
	 * @return the sigPolicyId
	 */
	public ObjectID getSigPolicyId() {
		return sigPolicyId;
	}

	/**
	 * @return the sigPolicyQualifiers
	 */
	public SigPolicyQualifiers getSigPolicyQualifiers() {
		return sigPolicyQualifiers;
	}

	/**
	 * @param sigPolicyQualifiers the sigPolicyQualifiers to set
	 */
	public void setSigPolicyQualifiers(SigPolicyQualifiers sigPolicyQualifiers) {
		this.sigPolicyQualifiers = sigPolicyQualifiers;
	}

}
