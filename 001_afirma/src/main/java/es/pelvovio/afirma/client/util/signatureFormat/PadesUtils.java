package es.pelvovio.afirma.client.util.signatureFormat;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import iaik.cms.SignedData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Acceso a las firmas de un documento PDF.
 */
public final class PadesUtils {

	private PadesUtils() {
	}

	/**
	 * The signature dictionary of the signature that covers the whole document (the last
	 * revision), or of the last one listed; null when the PDF has no signature.
	 */
	public static PdfDictionary obtainLatestSignatureFromPDF(PdfReader reader) {
		AcroFields fields = reader.getAcroFields();
		@SuppressWarnings("unchecked")
		List<String> names = fields.getSignatureNames();
		String latest = null;
		for (String name : names) {
			if (latest == null || fields.getRevision(name) == fields.getTotalRevisions()) {
				latest = name;
			}
		}
		return latest == null ? null : fields.getSignatureDictionary(latest);
	}

	/**
	 * The SignedData held in a signature's /Contents (DER, padded with zeros). The signers are
	 * read from it alone; the signed byte ranges of the document are not needed for that.
	 */
	public static SignedData getCMSSignature(byte[] contents, PdfArray byteRange, byte[] originalDoc) throws IOException {
		return new SignedData(new ByteArrayInputStream(contents));
	}

	/** The whole PDF file the reader was opened on. */
	public static byte[] getOriginalDocument(PdfReader reader) throws IOException {
		RandomAccessFileOrArray file = reader.getSafeFile();
		try {
			file.reOpen();
			byte[] doc = new byte[file.length()];
			file.seek(0);
			file.readFully(doc);
			return doc;
		} finally {
			file.close();
		}
	}
}
