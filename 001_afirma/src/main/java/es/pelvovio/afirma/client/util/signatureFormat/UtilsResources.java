package es.pelvovio.afirma.client.util.signatureFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * Cierre silencioso de recursos: un recurso nulo se ignora y un error al cerrar no se propaga.
 */
public final class UtilsResources {

	private UtilsResources() {
	}

	public static void safeCloseOutputStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				// nada que hacer
			}
		}
	}

	public static void safeCloseInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// nada que hacer
			}
		}
	}

	public static void safeCloseZipFile(ZipFile zip) {
		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
				// nada que hacer
			}
		}
	}
}
