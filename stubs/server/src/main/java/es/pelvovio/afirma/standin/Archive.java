/*
 * Stand-in for the platform's web services (not the platform): the archive that DSSAfirmaSign
 * fills and the custody services read. One folder per transaction id holds the document, the
 * signature and its format; documents/<docId> holds each document under its id, the hex SHA-256
 * of its content.
 */
package es.pelvovio.afirma.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

final class Archive {

	private final File dir;

	Archive(File dir) {
		this.dir = dir;
		new File(dir, "documents").mkdirs();
	}

	/** Keeps the entry under a new transaction id and returns the id. */
	String store(byte[] document, byte[] signature, String format) throws IOException {
		String id = UUID.randomUUID().toString();
		File entry = new File(dir, id);
		entry.mkdirs();
		if (document != null) {
			Files.write(new File(entry, "document").toPath(), document);
			Files.write(new File(new File(dir, "documents"), documentId(document)).toPath(), document);
		}
		Files.write(new File(entry, "signature").toPath(), signature);
		Files.write(new File(entry, "format").toPath(), format.getBytes(StandardCharsets.UTF_8));
		return id;
	}

	/** The document of a transaction, or null when the id is unknown. */
	byte[] document(String transactionId) throws IOException {
		return read(new File(new File(dir, safe(transactionId)), "document"));
	}

	byte[] signature(String transactionId) throws IOException {
		return read(new File(new File(dir, safe(transactionId)), "signature"));
	}

	String format(String transactionId) throws IOException {
		byte[] format = read(new File(new File(dir, safe(transactionId)), "format"));
		return format == null ? null : new String(format, StandardCharsets.UTF_8);
	}

	byte[] documentById(String docId) throws IOException {
		return read(new File(new File(dir, "documents"), safe(docId)));
	}

	static String documentId(byte[] document) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(document)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ids are single path names: anything else is unknown. */
	private static String safe(String id) {
		return id == null || id.isEmpty() || id.contains("/") || id.contains("\\") || id.startsWith(".") ? "\u0000" : id;
	}

	private static byte[] read(File file) throws IOException {
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (java.nio.file.InvalidPathException e) {
			return null;
		}
	}
}
