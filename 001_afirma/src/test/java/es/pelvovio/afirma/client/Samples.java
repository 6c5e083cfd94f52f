/*
 * Builds sample inputs for the tests from the key and chain in a PKCS#12 file read once when the
 * class loads. It offers plain CMS with any signature algorithm, CAdES in a chosen mode, XAdES in
 * a chosen format, a signed one-paragraph PDF, a two-entry ODF zip and an S/MIME message wrapping
 * a CMS. The key file path is relative, so the tests must run with the module directory as the
 * working directory.
 */
package es.pelvovio.afirma.client;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import com.aowagie.text.Document;
import com.aowagie.text.Paragraph;
import com.aowagie.text.pdf.PdfWriter;

import es.gob.afirma.signers.cades.AOCAdESSigner;
import es.gob.afirma.signers.pades.AOPDFSigner;
import es.gob.afirma.signers.xades.AOXAdESSigner;

/** Real signatures made for the tests with the stand-in key of stubs/keys/signer.p12. */
public final class Samples {

	/**
	 * The content signed by cms, cades and the co-sign test. Verification tests compare against
	 * its Base64 form and its SHA-256 hash.
	 */
	public static final byte[] DATA = "datos firmados".getBytes(StandardCharsets.UTF_8);
	public static final byte[] XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><a>hola</a></doc>".getBytes(StandardCharsets.UTF_8);

	public static final PrivateKey KEY;
	public static final Certificate[] CHAIN;

	static {
		// If loading the store or the key fails, class initialisation aborts, and every later use
		// of Samples fails with NoClassDefFoundError.
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new FileInputStream("stubs/keys/signer.p12"), "changeit".toCharArray());
			KEY = (PrivateKey) ks.getKey("signer", "changeit".toCharArray());
			CHAIN = ks.getCertificateChain("signer");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Samples() {
	}

	/** A plain CMS SignedData (no signing-certificate attribute) with the given digest. */
	public static byte[] cms(String signatureAlgorithm) throws Exception {
		// Signs with the first certificate of the chain and embeds the whole chain. The true flag
		// encapsulates DATA, so the result carries the signed content.
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder(signatureAlgorithm).build(KEY), (X509Certificate) CHAIN[0]));
		gen.addCertificates(new JcaCertStore(java.util.Arrays.asList(CHAIN)));
		return gen.generate(new CMSProcessableByteArray(DATA), true).getEncoded();
	}

	public static byte[] cades() throws Exception {
		return cades("implicit");
	}

	public static byte[] cades(String mode) throws Exception {
		Properties p = new Properties();
		p.setProperty("mode", mode);
		// mode goes straight to the CAdES signer. The tests use implicit, whose signature the
		// verify tests treat as carrying DATA, and explicit, whose verification needs the data or
		// its hash.
		return new AOCAdESSigner().sign(DATA, "SHA256withRSA", KEY, CHAIN, p);
	}

	public static byte[] xades(String format) throws Exception {
		Properties p = new Properties();
		p.setProperty("format", format);
		// format selects the XAdES form, either XAdES Enveloped or XAdES Enveloping in the tests.
		// SHA512 is the digest the hash detector test expects.
		return new AOXAdESSigner().sign(XML, "SHA512withRSA", KEY, CHAIN, p);
	}

	public static byte[] pdf() throws Exception {
		// Writes an unsigned one-paragraph PDF into memory, then signs it as PAdES with default
		// options.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, out);
		doc.open();
		doc.add(new Paragraph("documento de prueba"));
		doc.close();
		return new AOPDFSigner().sign(out.toByteArray(), "SHA256withRSA", KEY, CHAIN, new Properties());
	}

	public static byte[] odf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Two entries only: the mimetype, and a signature file holding one empty ds:Signature. The
		// detector test expects this to be recognised as ODF with no digest algorithm.
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII));
			zip.putNextEntry(new ZipEntry("META-INF/documentsignatures.xml"));
			zip.write(("<document-signatures xmlns=\"urn:oasis:names:tc:opendocument:xmlns:digitalsignature:1.0\">"
					+ "<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"/></document-signatures>").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	public static byte[] smime() throws Exception {
		// The CMS uses SHA384, which the detector test expects to get back. MIME Base64 breaks the
		// body into lines.
		String body = Base64.getMimeEncoder().encodeToString(cms("SHA384withRSA"));
		return ("MIME-Version: 1.0\r\nContent-Type: application/pkcs7-mime; smime-type=signed-data; name=smime.p7m\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n" + body + "\r\n").getBytes(StandardCharsets.US_ASCII);
	}
}
