/*
 * Exercises the signer delegate from SignerDelegateBuilder on in-memory data. It covers plain
 * signing of each SignatureType, and signing with an alias, a policy, a digest and extra params.
 * It also covers co-signing and counter-signing, and the errors for a bad alias, a malformed
 * param, an unsupported type and a missing keystore password. Results are checked by markers, not
 * verified: a leading DER SEQUENCE byte, text found in XML, or a PDF /ByteRange entry.
 */
package es.pelvovio.afirma.signer;

import static org.junit.Assert.*;

import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

import com.aowagie.text.Document;
import com.aowagie.text.Paragraph;
import com.aowagie.text.pdf.PdfWriter;

public class SignerDelegateImplTest {

	static final byte[] DATA = "datos a firmar".getBytes(StandardCharsets.UTF_8);
	static final byte[] XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><a>hola</a></doc>".getBytes(StandardCharsets.UTF_8);
	static final byte[] FACTURAE = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><fe:Facturae xmlns:fe=\"http://www.facturae.es/Facturae/2014/v3.2.1/Facturae\">"
			+ "<FileHeader><SchemaVersion>3.2.1</SchemaVersion></FileHeader><Parties/><Invoices/></fe:Facturae>").getBytes(StandardCharsets.UTF_8);

	/**
	 * One delegate per test instance, configured by the builder. reportsErrors builds its own
	 * SignerDelegateImpl from signer.properties so it can change settings.
	 */
	private final SignerDelegate signer = SignerDelegateBuilder.getSignerDelegate();

	/**
	 * A one-paragraph PDF made in memory, since PAdES needs a real PDF as input.
	 */
	static byte[] pdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, out);
		doc.open();
		doc.add(new Paragraph("documento de prueba"));
		doc.close();
		return out.toByteArray();
	}

	/**
	 * Collections.indexOfSubList works on lists of objects, so the byte arrays are boxed before
	 * the OID search.
	 */
	static Byte[] box(byte[] b) {
		Byte[] r = new Byte[b.length];
		for (int i = 0; i < b.length; i++) {
			r[i] = b[i];
		}
		return r;
	}

	static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	@Test
	public void signsEveryMappedType() throws Exception {
		// 0x30 is the DER SEQUENCE tag that starts an encoded CMS structure. The two-argument call
		// uses the configured default type, which must therefore give this structure too.
		assertEquals(0x30, signer.sign(DATA, false)[0]);
		assertEquals(0x30, signer.sign(DATA, SignatureType.CAdES, SignatureMode.IMPLICIT, false)[0]);
		// Each XAdES mode has its own marker. Enveloping keeps the data's text inside, enveloped
		// keeps the document and so its XML declaration first, and detached output must contain
		// "Signature".
		assertTrue(text(signer.sign(XML, SignatureType.XAdES_ENVELOPING, SignatureMode.IMPLICIT, false)).contains("hola"));
		assertTrue(text(signer.sign(XML, SignatureType.XAdES_ENVELOPED, SignatureMode.IMPLICIT, false)).startsWith("<?xml"));
		assertTrue(text(signer.sign(XML, SignatureType.XAdES_DETACHED, SignatureMode.EXPLICIT, false)).contains("Signature"));
		assertTrue(text(signer.sign(FACTURAE, SignatureType.FACTURAE, SignatureMode.IMPLICIT, false)).contains("Facturae"));
		byte[] pdf = pdf();
		byte[] signedPdf = signer.sign(pdf, SignatureType.PAdES, SignatureMode.IMPLICIT, false);
		// PAdES adds a /ByteRange entry to the PDF, and it shows in the UTF-8 text because PDF
		// keywords are ASCII.
		assertTrue(text(signedPdf).contains("/ByteRange"));
	}

	@Test
	public void signsWithExplicitAliasPolicyHashAndParams() throws Exception {
		SignaturePolicyBean policy = new SignaturePolicyBean();
		policy.setIdentifier("urn:oid:2.16.724.1.3.1.1.2.1.9");
		policy.setIdentifierHash("G7roucf600+f03r/o0bAOQ6WAs0=");
		policy.setIdentifierHashAlgorithm("SHA1");
		policy.setQualifier("https://sede.060.gob.es/politica_de_firma_anexo_1.pdf");
		// The extra params carry a null entry, which the call must accept. The signature must then
		// contain the DER encoding of the policy OID, which indexOfSubList finds past the leading
		// tag.
		byte[] sign = signer.signWithParams(DATA, SignatureType.CAdES, SignatureMode.EXPLICIT, "signer", policy, false, "SHA512",
				new String[] {"contentTypeOid=1.2.840.113549.1.7.1", null});
		assertEquals(0x30, sign[0]);
		byte[] oid = new org.spongycastle.asn1.ASN1ObjectIdentifier("2.16.724.1.3.1.1.2.1.9").getEncoded();
		assertTrue(java.util.Collections.indexOfSubList(java.util.Arrays.asList(box(sign)), java.util.Arrays.asList(box(oid))) > 0);
		// Extra params use key=value form, as in "mode=implicit". reportsErrors shows that one
		// without '=' is rejected.
		assertNotNull(signer.signWithParams(DATA, false, new String[] {"mode=implicit"}));
	}

	@Test
	public void coSignsAndCounterSigns() throws Exception {
		byte[] sign = signer.sign(DATA, SignatureType.CAdES, SignatureMode.IMPLICIT, false);
		byte[] coSign = signer.coSign(DATA, sign, SignatureType.CAdES, SignatureMode.IMPLICIT, false);
		// A co-signature adds a signer to the same structure, so each result must be longer than
		// its input. coSignWithParams is given a null params array here.
		assertTrue(coSign.length > sign.length);
		assertTrue(signer.coSignWithParams(DATA, coSign, false, null).length > coSign.length);
		byte[] counter = signer.counterSign(sign);
		assertTrue(counter.length > sign.length);
		assertTrue(signer.counterSignWithParams(sign, SignatureType.CAdES, SignatureMode.IMPLICIT, "signer", null, "SHA1", new String[0]).length > sign.length);
		// Every keystore read made by the calls above must be closed by now.
		assertEquals(0, openHandles("signer.p12"));
	}

	/** This process's open file handles on files of that name. */
	static int openHandles(String name) throws Exception {
		// Each /proc/self/fd entry links to an open file, and getCanonicalPath resolves the link,
		// so this count needs Linux.
		int n = 0;
		for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles()) {
			n += fd.getCanonicalPath().endsWith("/" + name) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void reportsErrors() throws Exception {
		try {
			signer.sign(DATA, SignatureType.CAdES, SignatureMode.IMPLICIT, "otro", false);
			fail();
		} catch (SignerDelegateException e) {
			// The message must quote the unknown alias as 'otro'.
			assertTrue(e.getMessage().contains("'otro'"));
		}
		try {
			signer.signWithParams(DATA, false, new String[] {"sinIgual"});
			fail();
		} catch (SignerDelegateException e) {
			// malformed extra param
		}
		Properties p = new Properties();
		p.load(getClass().getClassLoader().getResourceAsStream("signer.properties"));
		// Both configure and sign are inside the try, so the lower-case type may be rejected by
		// either.
		p.setProperty("signer.signaturetype", "cades");
		try {
			new SignerDelegateImpl(new SignerDelegateServerConfiguration().configure(p)).sign(DATA, false);
			fail();
		} catch (SignerDelegateException e) {
			// unsupported type
		}
		// p still holds "cades" here. Without signer.ks.password, configure itself must throw,
		// with the generic message.
		p.remove("signer.ks.password");
		try {
			new SignerDelegateServerConfiguration().configure(p);
			fail();
		} catch (SignerDelegateException e) {
			assertEquals("Se ha producido un error configurando el componente", e.getMessage());
		}
	}
}
