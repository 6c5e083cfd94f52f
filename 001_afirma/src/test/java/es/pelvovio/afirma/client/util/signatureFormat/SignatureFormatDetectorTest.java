/*
 * Checks that SignatureFormatDetector returns a detector whose basic format, specific format and
 * digest name match each Samples input, and that it refuses input that is not a signature.
 * assertFormat also requires every format to count as upper or equal to itself. The last test
 * counts ODF temporary files in the system temp directory before and after detection, to check
 * that none is left behind.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import static org.junit.Assert.*;

import es.pelvovio.afirma.client.AfirmaException;
import es.pelvovio.afirma.client.Samples;

import java.io.File;

import org.junit.Test;

public class SignatureFormatDetectorTest {

	private static void assertFormat(byte[] sign, String basic, String specific, String digest) throws Exception {
		SpecificFormatDetectorI fd = new SignatureFormatDetector(sign).getFormatDetector();
		assertEquals(basic, fd.resolveBasicFormat());
		assertEquals(specific, fd.resolveSignatureFormat());
		assertEquals(digest, fd.getDigestAlgorithmImplementation());
		assertTrue(fd.isSignatureFormatUpperOrEqualThanTheFormat(specific, specific));
	}

	@Test
	public void detectsBinarySignatures() throws Exception {
		assertFormat(Samples.cms("SHA512withRSA"), "CMS", "CMS", "SHA512");
		// SHA1 must be reported as plain SHA.
		assertFormat(Samples.cms("SHA1withRSA"), "CMS", "CMS", "SHA");
		assertFormat(Samples.cades(), "CADES", "CADES-BES", "SHA256");
		// The MIME Base64 text of a CAdES must be detected exactly like its binary form.
		assertFormat(java.util.Base64.getMimeEncoder().encode(Samples.cades()), "CADES", "CADES-BES", "SHA256");
		assertFormat(Samples.smime(), "SMIME", "SMIME", "SHA384");
	}

	@Test
	public void detectsDocumentSignatures() throws Exception {
		assertFormat(Samples.pdf(), "PDF", "PADES-BES", "SHA256");
		// The ODF sample has no digest to report, so null is expected.
		assertFormat(Samples.odf(), "ODF", "ODF", null);
	}

	@Test
	public void detectsXmlSignatures() throws Exception {
		for (String format : new String[] {"XAdES Enveloped", "XAdES Enveloping"}) {
			SpecificFormatDetectorI fd = new SignatureFormatDetector(Samples.xades(format)).getFormatDetector();
			assertEquals(format, "XADES", fd.resolveBasicFormat());
			assertEquals(format, "XADES-BES", fd.resolveSignatureFormat());
		}
	}

	private static int odfTemporaryFiles() {
		// Counts entries in java.io.tmpdir whose names start with ODF and end with FirmaTemp.
		return new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("ODF") && name.endsWith("FirmaTemp")).length;
	}

	@Test
	public void rejectsWhatIsNoSignatureAndLeavesNoTemporaryFile() throws Exception {
		int before = odfTemporaryFiles();
		assertThrows(AfirmaException.class, () -> new SignatureFormatDetector(Samples.DATA));
		new SignatureFormatDetector(Samples.odf());
		assertEquals(before, odfTemporaryFiles());
	}
}
