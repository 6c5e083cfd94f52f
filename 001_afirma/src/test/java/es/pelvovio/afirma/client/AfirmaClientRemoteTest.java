/*
 * Integration tests that run the client against a StandInServer on a free port. They cover
 * signing, co-signing and counter-signing, certificate and signature verification, upgrades with
 * time stamps, asynchronous batches and BinarySecurityToken authentication. properties() loads
 * afirma.properties from the classpath and replaces the host with the server's port, so it works
 * only after startStandIn has set server. The shared client is built once for the class. Tests
 * that need another setup alter a fresh properties() copy and build their own AfirmaClientImpl.
 * Results are compared against DSS result URNs.
 */
package es.pelvovio.afirma.client;

import static org.junit.Assert.*;

import es.pelvovio.afirma.client.AfirmaClient.SignatureForm;
import es.pelvovio.afirma.client.AfirmaClient.SignatureType;
import es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode;
import es.pelvovio.afirma.client.beans.AsyncResponse;
import es.pelvovio.afirma.client.beans.BatchResponse;
import es.pelvovio.afirma.client.beans.IndividualSignatureReport;
import es.pelvovio.afirma.client.beans.SignResponse;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureObject;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;
import es.pelvovio.afirma.standin.StandInServer;
import es.gob.afirma.signers.cades.AOCAdESSigner;

import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AfirmaClientRemoteTest {

	/**
	 * SUCCESS is the major result expected from sign, upgrade and status calls. VALID is what
	 * verifying a valid signature returns.
	 */
	static final String SUCCESS = "urn:oasis:names:tc:dss:1.0:resultmajor:Success";
	static final String VALID = "urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature";

	static StandInServer server;
	static AfirmaClient client;

	/**
	 * Each call returns a new Properties object, so tests may change it freely. The host is
	 * rewritten to the port the running server actually got.
	 */
	static Properties properties() throws Exception {
		Properties p = new Properties();
		p.load(AfirmaClientRemoteTest.class.getClassLoader().getResourceAsStream("afirma.properties"));
		p.setProperty("afirma.host", "localhost:" + server.getPort());
		return p;
	}

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the server take any free port, which is read back through getPort. Each run
		// gives the server a new empty temporary directory.
		server = StandInServer.start(0, Files.createTempDirectory("archivo").toFile());
		client = new AfirmaClientImpl(new AfirmaConfiguration().configure(properties()));
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop();
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	@Test
	public void signs() throws Exception {
		// The one-argument sign uses the configured defaults. These must give the CAdES type URI
		// and an archive identifier, which other tests pass to co-sign and upgrade.
		SignResponse cades = client.dssAfirmaSign(b64(Samples.DATA));
		assertEquals(cades.toString(), SUCCESS, cades.getResult());
		assertEquals("http://uri.etsi.org/01733/v1.7.3#", cades.getSignatureType());
		assertNotNull(cades.getArchiveIdentifier());
		assertEquals(VALID, client.dssAfirmaVerify(cades.getSignature()).getResult());

		SignResponse enveloped = client.dssAfirmaSign(b64(Samples.XML), SignatureType.XAdES_v132, XmlSignatureMode.ENVELOPED, SignatureForm.BES);
		assertEquals(enveloped.toString(), SUCCESS, enveloped.getResult());
		SignResponse enveloping = client.dssAfirmaSign(b64(Samples.XML), SignatureType.XAdES_v132, XmlSignatureMode.ENVELOPING, SignatureForm.BES);
		assertEquals(enveloping.toString(), SUCCESS, enveloping.getResult());
		// PAdES takes no XML mode, so null is passed. The trailing argument is the key name, as
		// the unknownKey case below shows.
		SignResponse pades = client.dssAfirmaSign(b64(Samples.pdf()), SignatureType.PAdES, null, SignatureForm.PADES_BES, "dss");
		assertEquals(pades.toString(), SUCCESS, pades.getResult());
		assertEquals(VALID, client.dssAfirmaVerify(pades.getSignature(), SignatureType.PAdES, null).getResult());
		assertEquals(VALID, client.dssAfirmaVerify(enveloped.getSignature(), SignatureType.XAdES_v132, XmlSignatureMode.ENVELOPED).getResult());
		assertEquals(VALID, client.dssAfirmaVerify(enveloping.getSignature(), SignatureType.XAdES_v132, XmlSignatureMode.ENVELOPING).getResult());

		// An unknown key name must come back as a RequesterError result, not as an exception.
		SignResponse unknownKey = client.dssAfirmaSign(b64(Samples.DATA), "otra");
		assertEquals("urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError", unknownKey.getResult());
		Properties badTimeout = properties();
		// A non-numeric timeout must fail, either while building the client or while signing, with
		// the bad value in the message.
		badTimeout.setProperty("afirma.connectionTimeout", "ocho");
		assertFails("ocho", () -> new AfirmaClientImpl(new AfirmaConfiguration().configure(badTimeout)).dssAfirmaSign(b64(Samples.DATA)));
	}

	@Test
	public void coSignsAndCounterSigns() throws Exception {
		SignResponse sign = client.dssAfirmaSign(b64(Samples.DATA));
		// Co-signing refers to the earlier signature only through its archive identifier.
		SignResponse coSign = client.dssAfirmaCoSign(sign.getArchiveIdentifier());
		assertEquals(coSign.toString(), SUCCESS, coSign.getResult());
		VerifySignatureResponse verified = client.dssAfirmaVerify(coSign.getSignature());
		// Two reports are expected: the original signer and the co-signer.
		assertEquals(2, verified.getIndividualSignatureReportlist().size());
		// The counter-signature targets the co-signature through its archive identifier, with key
		// name dss.
		SignResponse counter = client.dssAfirmaCounterSign(coSign.getArchiveIdentifier(), "dss");
		assertEquals(counter.toString(), SUCCESS, counter.getResult());
		// one counter-signature for each of the two leaves
		assertEquals(4, client.dssAfirmaVerify(counter.getSignature()).getIndividualSignatureReportlist().size());
		// An unknown archive identifier must give RequesterError, not an exception.
		assertEquals("urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError", client.dssAfirmaCoSign("no-existe").getResult());
	}

	static final String REQUESTER_ERROR = "urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError";

	/**
	 * Passes only when the call throws an Exception whose message contains the given text. If the
	 * call returns normally, fail throws an AssertionError, which is not an Exception, so it
	 * escapes the catch and fails the test.
	 */
	static void assertFails(String message, java.util.concurrent.Callable<?> call) {
		try {
			call.call();
			fail(message);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void verifiesCertificates() throws Exception {
		// The leaf of the sample chain must be reported valid, and its details must include the
		// common name.
		VerifyCertificateResponse response = client.dssAfirmaVerifyCertificate(b64(Samples.CHAIN[0].getEncoded()));
		assertEquals("urn:oasis:names:tc:dss:1.0:detail:valid", response.getResult());
		assertTrue(response.toString(), response.toString().contains("commonName :: Firmante de pruebas"));
		// A blank certificate must be refused with a message that mentions the certificate.
		assertFails("certificado", () -> client.dssAfirmaVerifyCertificate(" "));
	}

	@Test
	public void verifiesSignaturesWithTheirDataAndSigners() throws Exception {
		// An explicit CAdES carries no content, so verifying it needs either the data or its
		// SHA-256 hash.
		String explicit = b64(Samples.cades("explicit"));
		String data = b64(Samples.DATA);
		String hash = b64(java.security.MessageDigest.getInstance("SHA-256").digest(Samples.DATA));
		// The expected outcomes: data alone or hash alone verifies as valid, and wrong data gives
		// InvalidSignature. The one-argument form gives only a Warning. Passing both data and
		// hash, or passing two explicit nulls, must throw on the client.
		assertEquals(VALID, client.dssAfirmaVerify(explicit, data, (String) null).getResult());
		assertEquals(VALID, client.dssAfirmaVerify(explicit, (String) null, hash).getResult());
		assertEquals("urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature",
				client.dssAfirmaVerify(explicit, b64("otros datos".getBytes()), (String) null).getResult());
		assertEquals("urn:oasis:names:tc:dss:1.0:resultmajor:Warning", client.dssAfirmaVerify(explicit).getResult());
		assertFails("únicamente", () -> client.dssAfirmaVerify(explicit, data, hash));
		assertFails("Debe incluir", () -> client.dssAfirmaVerify(explicit, null, (String) null));

		// The five-argument form must also return a report for each signer, holding the signer's
		// Base64 certificate and its field list.
		VerifySignatureResponse report = client.dssAfirmaVerify(explicit, data, null, SignatureType.CAdES, null);
		assertEquals(VALID, report.getResult());
		IndividualSignatureReport signer = report.getIndividualSignatureReportlist().get(0);
		assertEquals(b64(Samples.CHAIN[0].getEncoded()), signer.getCertificateB64());
		assertTrue(signer.getCertificateInfoList().toString().contains("commonName :: Firmante de pruebas"));

		// Extended verification of an implicit CAdES returns the signed content itself, which must
		// equal the Base64 of DATA.
		VerifySignatureResponse extended = client.dssAfirmaVerifyExtended(b64(Samples.cades()), null, null, null, SignatureType.CAdES, null);
		assertEquals(VALID, extended.getResult());
		assertEquals(data, extended.getSignedData().getData());
	}

	@Test
	public void detectsTheTypeWhenNoneIsConfigured() throws Exception {
		// With no configured signature type, the client must detect XAdES enveloped, XAdES
		// enveloping and CAdES from the signature itself. The response must report the XAdES 1.3.2
		// type URI.
		Properties p = properties();
		p.remove("afirma.signaturetype");
		AfirmaClient detecting = new AfirmaClientImpl(new AfirmaConfiguration().configure(p));
		assertEquals(VALID, detecting.dssAfirmaVerify(b64(Samples.xades("XAdES Enveloped"))).getResult());
		VerifySignatureResponse enveloping = detecting.dssAfirmaVerify(b64(Samples.xades("XAdES Enveloping")));
		assertEquals(VALID, enveloping.getResult());
		assertEquals("http://uri.etsi.org/01903/v1.3.2#", enveloping.getSignatureType());
		assertEquals(VALID, detecting.dssAfirmaVerify(b64(Samples.cades())).getResult());
	}

	@Test
	public void upgrades() throws Exception {
		SignResponse sign = client.dssAfirmaSign(b64(Samples.DATA));
		// An upgrade to the default form must return the input signature unchanged, together with
		// an archive identifier. The same upgrade can also be requested by archive identifier.
		VerifySignatureResponse bes = client.dssAfirmaUpgrade(sign.getSignature());
		assertEquals(SUCCESS, bes.getResult());
		assertEquals(sign.getSignature(), bes.getUpgradedSignature());
		assertNotNull(bes.getArchiveIdentifier());
		VerifySignatureResponse byId = client.dssAfirmaUpgrade(sign.getArchiveIdentifier(), SignatureForm.BES);
		assertEquals(sign.getSignature(), byId.getUpgradedSignature());

		// The target signer is given as a Base64 certificate taken from the verification report.
		// In the two-argument form, both the sample chain leaf and an empty string must be
		// answered with RequesterError.
		String signer = client.dssAfirmaVerify(sign.getSignature()).getIndividualSignatureReportlist().get(0).getCertificateB64();
		assertEquals(SUCCESS, client.dssAfirmaUpgrade(sign.getSignature(), signer).getResult());
		assertEquals(REQUESTER_ERROR, client.dssAfirmaUpgrade(sign.getSignature(), b64(Samples.CHAIN[0].getEncoded())).getResult());
		assertEquals(REQUESTER_ERROR, client.dssAfirmaUpgrade(sign.getSignature(), "").getResult());
		VerifySignatureResponse targeted = client.dssAfirmaUpgrade(sign.getSignature(), SignatureType.CAdES, null, SignatureForm.BES, signer);
		assertEquals(SUCCESS, targeted.getResult());
		// The five-argument form checks the target on the client. Empty text fails with a message
		// about the target signer, and non-certificate bytes fail with one about X.509. A client
		// configured for version 5 must refuse the call with a message naming version 6.
		assertFails("firmante objetivo", () -> client.dssAfirmaUpgrade(sign.getSignature(), SignatureType.CAdES, null, SignatureForm.BES, ""));
		assertFails("X.509", () -> client.dssAfirmaUpgrade(sign.getSignature(), SignatureType.CAdES, null, SignatureForm.BES, b64(Samples.DATA)));
		Properties v5 = properties();
		v5.setProperty("afirma.version", "5");
		assertFails("@firma6", () -> new AfirmaClientImpl(new AfirmaConfiguration().configure(v5))
				.dssAfirmaUpgrade(sign.getSignature(), SignatureType.CAdES, null, SignatureForm.BES, signer));
	}

	@Test
	public void upgradesToTWithATimeStamp() throws Exception {
		// Upgrading to T must succeed with no minor result, and it must add a signature time-stamp
		// token to the signer.
		VerifySignatureResponse t = client.dssAfirmaUpgrade(client.dssAfirmaSign(b64(Samples.DATA)).getSignature(), SignatureType.CAdES, null, SignatureForm.T);
		assertEquals(SUCCESS, t.getResult());
		assertNull(t.getResultMinor());
		SignerInformation signer = new CMSSignedData(Base64.getDecoder().decode(t.getUpgradedSignature())).getSignerInfos().iterator().next();
		TimeStampToken token = timeStamp(signer);
		// The token must verify against its own certificate, found through its signer id. Its
		// imprint must be the SHA-256 of the signer's signature value, so it stamps the signature
		// rather than the data.
		token.validate(new JcaSimpleSignerInfoVerifierBuilder().build((X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next()));
		assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest(signer.getSignature()), token.getTimeStampInfo().getMessageImprintDigest());
		// Verification must report the token's generation time as the signature time stamp.
		assertEquals(token.getTimeStampInfo().getGenTime(), client.dssAfirmaVerify(t.getUpgradedSignature()).getSignatureTimeStamp());
	}

	/**
	 * Reads the first value of the signer's signature time-stamp unsigned attribute and parses it
	 * as a CMS time-stamp token.
	 */
	static TimeStampToken timeStamp(SignerInformation signer) throws Exception {
		return new TimeStampToken(new CMSSignedData(signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken)
				.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
	}

	@Test
	public void upgradesEachSignerOfACoSignature() throws Exception {
		// Co-signs the server's signature locally, in implicit mode with the sample key and chain.
		// This gives two signers, and the T upgrade must stamp each of them.
		byte[] signed = Base64.getDecoder().decode(client.dssAfirmaSign(b64(Samples.DATA)).getSignature());
		Properties implicit = new Properties();
		implicit.setProperty("mode", "implicit");
		byte[] coSigned = new AOCAdESSigner().cosign(Samples.DATA, signed, "SHA256withRSA", Samples.KEY, Samples.CHAIN, implicit);
		VerifySignatureResponse t = client.dssAfirmaUpgrade(b64(coSigned), SignatureType.CAdES, null, SignatureForm.T);
		// The message must confirm success for all signers, and each of the two signer infos must
		// carry its own time stamp.
		assertEquals("Proceso de actualización de firma realizado correctamente para todos los firmantes.", t.getResultMessage());
		java.util.Collection<SignerInformation> signers = new CMSSignedData(Base64.getDecoder().decode(t.getUpgradedSignature())).getSignerInfos().getSigners();
		assertEquals(2, signers.size());
		for (SignerInformation signer : signers) {
			assertNotNull(timeStamp(signer).getTimeStampInfo().getGenTime());
		}
	}

	@Test
	public void verifiesBatchesAsynchronously() throws Exception {
		// The batch holds one valid implicit signature and one explicit signature paired with
		// wrong data, so the status must read 1 of 2. The batch reply itself is Pending, with an
		// id and a response time. The status call gives the final result.
		String good = client.dssAfirmaSign(b64(Samples.DATA)).getSignature();
		BatchResponse batch = client.dssAfirmaBatchVerifySignature("lote1", java.util.Arrays.asList(
				new VerifySignatureObject(good, null, null), new VerifySignatureObject(b64(Samples.cades("explicit")), b64("otros".getBytes()), null)),
				SignatureType.CAdES, null);
		assertEquals("urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:resultmajor:Pending", batch.getResult());
		assertNotNull(batch.getAsyncResponseTime());
		AsyncResponse status = client.dssAfirmaAsyncRequestStatus(batch.getAsyncResponseId());
		assertEquals(SUCCESS, status.getResult());
		assertEquals("1 de 2 firmas validas", status.getResultMessage());

		BatchResponse certificates = client.dssAfirmaBatchVerifyCertificate("lote2", java.util.Arrays.asList(b64(Samples.CHAIN[0].getEncoded())));
		assertEquals("1 de 1 certificados validos", client.dssAfirmaAsyncRequestStatus(certificates.getAsyncResponseId()).getResultMessage());
		// An unknown asynchronous id must be answered with RequesterError.
		assertEquals(REQUESTER_ERROR, client.dssAfirmaAsyncRequestStatus("desconocido").getResult());
	}

	@Test
	public void authenticatesWithABinarySecurityToken() throws Exception {
		// Keystore settings are added on top of the usual properties, and signing through this
		// client must still succeed.
		Properties p = properties();
		p.setProperty("afirma.authorization.ks.path", "stubs/keys/signer.p12");
		p.setProperty("afirma.authorization.ks.type", "PKCS12");
		p.setProperty("afirma.authorization.ks.password", "changeit");
		p.setProperty("afirma.authorization.ks.cert.alias", "signer");
		AfirmaClient bst = new AfirmaClientImpl(new AfirmaConfiguration().configure(p));
		assertEquals(SUCCESS, bst.dssAfirmaSign(b64(Samples.DATA)).getResult());
	}
}
