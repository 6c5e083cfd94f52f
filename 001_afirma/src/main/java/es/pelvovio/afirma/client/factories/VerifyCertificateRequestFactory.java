/*
 * Builds a DSS verify request that asks for a certificate's status to be checked. It nests a
 * certificate element inside the signature object and adds optional inputs that name the calling
 * application and ask for a verification report. The configuration and request id given to the
 * constructor are read when createVerifyRequest runs, which declares the XML namespaces and schema
 * locations on the request before returning it.
 */
package es.pelvovio.afirma.client.factories;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.AfirmaException;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnReadableCertificateInfo;
import es.pelvovio.afirma.client.beans.xml.elements.ds.X509Certificate;
import es.pelvovio.afirma.client.beans.xml.elements.ds.X509Data;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ClaimedIdentity;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Name;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Other;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignatureObject;
import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;
import es.pelvovio.afirma.client.beans.xml.elements.vr.CheckCertificateStatus;
import es.pelvovio.afirma.client.beans.xml.elements.vr.CheckOptions;
import es.pelvovio.afirma.client.beans.xml.elements.vr.IncludeCertificateValues;
import es.pelvovio.afirma.client.beans.xml.elements.vr.IncludeRevocationValues;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReportDetailLevel;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReportOptions;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReturnVerificationReport;

public class VerifyCertificateRequestFactory {
	
	/**
	 * Supplies the application id for the claimed identity and the host written into one schema
	 * location; both are read at each createVerifyRequest call, not at construction.
	 */
	private AfirmaConfiguration configuration;
	/**
	 * Passed unchanged into the VerifyRequest as its request id.
	 */
	private String requestId;
	
	public VerifyCertificateRequestFactory(AfirmaConfiguration configuration, String requestId) {
		this.configuration = configuration;
		this.requestId = requestId;
	}
	
	public VerifyRequest createVerifyRequest() throws AfirmaException {
		// Four layers wrap one another: certificate, X509 data, Other, signature object. Each
		// wrapper's constructor takes the one built before it, so this order cannot be changed.
		X509Certificate x509Certificate = new X509Certificate();
		X509Data x509Data = new X509Data(x509Certificate);
		Other other = new Other(x509Data);
		SignatureObject signatureObject = new SignatureObject(other);
		
		Name name = new Name(configuration.getIdApp());
		ClaimedIdentity claimedIdentity = new ClaimedIdentity(name);
		// The report asks for revocation values but not certificate values, at the no-details
		// level, and certificate status checking is switched on further down.
		IncludeCertificateValues includeCertificateValues = new IncludeCertificateValues(false);
		IncludeRevocationValues includeRevocationValues = new IncludeRevocationValues(true);
		ReportDetailLevel reportDetailLevel = new ReportDetailLevel("urn:oasis:names:tc:dss:1.0:reportdetail:noDetails");
		ReportOptions reportOptions = new ReportOptions(
				includeCertificateValues, 
				includeRevocationValues, 
				reportDetailLevel);
		CheckCertificateStatus checkCertificateStatus = new CheckCertificateStatus(true); 
		CheckOptions checkOptions = new CheckOptions(checkCertificateStatus);
		ReturnVerificationReport returnVerificationReport = new ReturnVerificationReport(checkOptions, reportOptions);
		ReturnReadableCertificateInfo returnReadableCertificateInfo = new ReturnReadableCertificateInfo(); 
		OptionalInputs optionalInputs = new OptionalInputs(claimedIdentity, returnReadableCertificateInfo, returnVerificationReport);
		VerifyRequest verifyRequest = new VerifyRequest(signatureObject, optionalInputs, requestId);
		
		// Each declaration is a prefix followed by a quoted URI; the prefixes dss, ds, vr and afxp
		// match the four element packages imported above.
		verifyRequest.addNameSpace("dss=\"urn:oasis:names:tc:dss:1.0:core:schema\"");		
		verifyRequest.addNameSpace("ds=\"http://www.w3.org/2000/09/xmldsig#\"");
		verifyRequest.addNameSpace("vr=\"urn:oasis:names:tc:dss:1.0:profiles:verificationreport:schema#\"");
		verifyRequest.addNameSpace("afxp=\"urn:afirma:dss:1.0:profile:XSS:schema\"");
		
		// Each schema location pairs a namespace with its schema file, separated by a single
		// space.
		verifyRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:core:schema http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd");
		verifyRequest.addSchemaLocation("http://www.w3.org/2000/09/xmldsig# http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd");
		// The ${afirma.host} placeholder is replaced with configuration.getHost(), so a host of h
		// puts h right after the scheme in the schema address. Because replaceAll is used, a
		// dollar sign or backslash in the host is read as a group reference or escape rather than
		// as a literal character.
		verifyRequest.addSchemaLocation("urn:afirma:dss:1.0:profile:XSS:schema "+"https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-XSS-schema.xsd".replaceAll("\\$\\{afirma.host\\}", configuration.getHost()) );
		
		return verifyRequest;
	};
	
}
