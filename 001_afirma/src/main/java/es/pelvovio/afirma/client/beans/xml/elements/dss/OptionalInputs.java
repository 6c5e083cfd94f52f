/*
 * Gathers the optional parameters of a request and serializes them as a dss:OptionalInputs
 * element. Each constructor fills one subset of fields and leaves the rest null; toString then
 * appends, in a fixed order, the serialized form of every field that is not null. Two fields,
 * returnSigPolicyDocument and returnSignedDataInfo, are written only when the afirma6 flag is
 * true, and both that flag and those two fields are set solely by the constructor taking a
 * boolean. The target signer is the only field that can also be changed after construction,
 * through its setter.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.elements.ades.SignatureForm;
import es.pelvovio.afirma.client.beans.xml.elements.afap.AdditionalSignatureInfo;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.AdditionalDocumentInfo;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.AdditionalReportOption;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.HashAlgorithm;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.IgnoreGracePeriod;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReferenceId;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnReadableCertificateInfo;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnSigPolicyDocument;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnSignedDataInfo;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.TargetSigner;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.XMLSignatureMode;
import es.pelvovio.afirma.client.beans.xml.elements.async.ResponseID;
import es.pelvovio.afirma.client.beans.xml.elements.sigpol.GenerateUnderSignaturePolicy;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReturnVerificationReport;
import es.pelvovio.afirma.client.beans.xml.elements.xss.CounterSignature;
import es.pelvovio.afirma.client.beans.xml.elements.xss.ParallelSignature;
import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * La clase OptionalInputs almacena todos los datos opcionales de la operacion
 * firma. Esta clase se compone de mas de 20 atributos
 */
public class OptionalInputs implements OasisDssCoreSchemaNS {

	/**
	 * Set by every constructor and written first inside the element.
	 */
	private ClaimedIdentity claimedIdentity;
	private KeySelector keySelector;
	private ReferenceId referenceId;
	private SignatureType signatureType;
	private SignatureForm signatureForm;
	private HashAlgorithm hashAlgorithm;
	private AdditionalDocumentInfo additionalDocumentInfo;
	private XMLSignatureMode xmlSignatureMode;
	private IncludeEContent includeEContent;
	private GenerateUnderSignaturePolicy generateUnderSignaturePolicy;
	private IgnoreGracePeriod ignoreGracePeriod;
	private ParallelSignature parallelSignature;
	private CounterSignature counterSignature;
	private ReturnReadableCertificateInfo returnReadableCertificateInfo;
	private ReturnVerificationReport returnVerificationReport;
	private AdditionalReportOption additionalReportOption;
	private ReturnProcessingDetails returnProcessingDetails;
	private ReturnSigPolicyDocument returnSigPolicyDocument;
	private ReturnSignedDataInfo returnSignedDataInfo;
	private AdditionalSignatureInfo additionalSignatureInfo;
	private ReturnUpdatedSignature returnUpdatedSignature;
	private TargetSigner targetSigner;
	private ResponseID responseID;
	/**
	 * Defaults to false. Only the eight-argument constructor sets it, and it gates two of the
	 * elements that toString writes.
	 */
	private boolean afirma6 = false;

	/**
	 * Minimal form: only the claimed identity is set, so toString yields just that element inside
	 * dss:OptionalInputs.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity) {
		this.claimedIdentity = claimedIdentity;
	}

	/**
	 * Adds a response ID, which toString writes after every other field except the target signer;
	 * for example, identity plus ID serializes as the identity element followed by the ID element.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity, ResponseID responseID) {
		this.claimedIdentity = claimedIdentity;
		this.responseID = responseID;
	}

	/**
	 * Sets fourteen fields at once and leaves all return and report fields null.
	 * additionalSignatureInfo is written after the report fields, not next to counterSignature.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity, KeySelector keySelector, ReferenceId referenceId,
			SignatureType signatureType, SignatureForm signatureForm, HashAlgorithm hashAlgorithm,
			AdditionalDocumentInfo additionalDocumentInfo, XMLSignatureMode xmlSignatureMode,
			IncludeEContent includeEContent, GenerateUnderSignaturePolicy generateUnderSignaturePolicy,
			IgnoreGracePeriod ignoreGracePeriod, ParallelSignature parallelSignature,
			CounterSignature counterSignature, AdditionalSignatureInfo additionalSignatureInfo) {
		this.claimedIdentity = claimedIdentity;
		this.keySelector = keySelector;
		this.referenceId = referenceId;
		this.signatureType = signatureType;
		this.signatureForm = signatureForm;
		this.hashAlgorithm = hashAlgorithm;
		this.additionalDocumentInfo = additionalDocumentInfo;
		this.xmlSignatureMode = xmlSignatureMode;
		this.includeEContent = includeEContent;
		this.generateUnderSignaturePolicy = generateUnderSignaturePolicy;
		this.ignoreGracePeriod = ignoreGracePeriod;
		this.parallelSignature = parallelSignature;
		this.counterSignature = counterSignature;
		this.additionalSignatureInfo = additionalSignatureInfo;
	}

	/**
	 * Sets the identity plus the readable-certificate and verification-report requests; afirma6
	 * stays false.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity,
			ReturnReadableCertificateInfo returnReadableCertificateInfo,
			ReturnVerificationReport returnVerificationReport) {
		this.claimedIdentity = claimedIdentity;
		this.returnReadableCertificateInfo = returnReadableCertificateInfo;
		this.returnVerificationReport = returnVerificationReport;
	}

	/**
	 * This is the only place afirma6 is set. With version6 false, the policy-document and
	 * signed-data-info arguments are stored but toString does not write them.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity,
			ReturnReadableCertificateInfo returnReadableCertificateInfo, AdditionalReportOption additionalReportOption,
			ReturnProcessingDetails returnProcessingDetails, ReturnSigPolicyDocument returnSigPolicyDocument,
			ReturnSignedDataInfo returnSignedDataInfo, ReturnVerificationReport returnVerificationReport,
			boolean version6) {
		this.claimedIdentity = claimedIdentity;
		this.returnReadableCertificateInfo = returnReadableCertificateInfo;
		this.additionalReportOption = additionalReportOption;
		this.returnProcessingDetails = returnProcessingDetails;
		this.returnSigPolicyDocument = returnSigPolicyDocument;
		this.returnSignedDataInfo = returnSignedDataInfo;
		this.returnVerificationReport = returnVerificationReport;
		this.afirma6 = version6;
	}

	/**
	 * Sets the target signer, the updated-signature request and the grace-period element. The
	 * target signer is serialized last even though it is passed before the others.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity, TargetSigner targetSigner,
			ReturnUpdatedSignature returnUpdatedSignature, IgnoreGracePeriod ignoreGracePeriod) {
		this.claimedIdentity = claimedIdentity;
		this.targetSigner = targetSigner;
		this.returnUpdatedSignature = returnUpdatedSignature;
		this.ignoreGracePeriod = ignoreGracePeriod;
	}

	/**
	 * Same as the previous constructor without a target signer, which can still be added later
	 * through setTargetSigner.
	 */
	public OptionalInputs(ClaimedIdentity claimedIdentity, ReturnUpdatedSignature returnUpdatedSignature,
			IgnoreGracePeriod ignoreGracePeriod) {
		this.claimedIdentity = claimedIdentity;
		this.returnUpdatedSignature = returnUpdatedSignature;
		this.ignoreGracePeriod = ignoreGracePeriod;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The element order follows this sequence of checks, not the field declaration order, so
		// reordering these blocks changes the emitted XML; a null field is simply skipped.
		sb.append("<dss:OptionalInputs>");
		if (claimedIdentity != null) {
			sb.append(claimedIdentity);
		}
		if (keySelector != null) {
			sb.append(keySelector);
		}
		if (referenceId != null) {
			sb.append(referenceId);
		}
		if (signatureType != null) {
			sb.append(signatureType);
		}
		if (signatureForm != null) {
			sb.append(signatureForm);
		}
		if (hashAlgorithm != null) {
			sb.append(hashAlgorithm);
		}
		if (additionalDocumentInfo != null) {
			sb.append(additionalDocumentInfo);
		}
		if (xmlSignatureMode != null) {
			sb.append(xmlSignatureMode);
		}
		if (includeEContent != null) {
			sb.append(includeEContent);
		}
		if (generateUnderSignaturePolicy != null) {
			sb.append(generateUnderSignaturePolicy);
		}
		if (ignoreGracePeriod != null) {
			sb.append(ignoreGracePeriod);
		}
		if (parallelSignature != null) {
			sb.append(parallelSignature);
		}
		if (counterSignature != null) {
			sb.append(counterSignature);
		}
		if (returnReadableCertificateInfo != null) {
			sb.append(returnReadableCertificateInfo);
		}
		if (returnVerificationReport != null) {
			sb.append(returnVerificationReport);
		}
		if (additionalReportOption != null) {
			sb.append(additionalReportOption);
		}
		if (returnProcessingDetails != null) {
			sb.append(returnProcessingDetails);
		}
		// These two children appear only when afirma6 is true, even if the fields are non-null.
		if (afirma6) {
			if (returnSigPolicyDocument != null) {
				sb.append(returnSigPolicyDocument);
			}
			if (returnSignedDataInfo != null) {
				sb.append(returnSignedDataInfo);
			}
		}
		if (additionalSignatureInfo != null) {
			sb.append(additionalSignatureInfo);
		}
		if (returnUpdatedSignature != null) {
			sb.append(returnUpdatedSignature);
		}
		if (responseID != null) {
			sb.append(responseID);
		}
		if (targetSigner != null) {
			sb.append(targetSigner);
		}
		sb.append("</dss:OptionalInputs>");
		return sb.toString();
	}

	public TargetSigner getTargetSigner() {
		return targetSigner;
	}

	/**
	 * Replaces the target signer after construction; passing null removes it from the next
	 * toString output.
	 */
	public void setTargetSigner(TargetSigner targetSigner) {
		this.targetSigner = targetSigner;
	}
}
