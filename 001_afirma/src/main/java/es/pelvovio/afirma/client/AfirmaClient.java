package es.pelvovio.afirma.client;

import es.pelvovio.afirma.client.beans.AsyncResponse;
import es.pelvovio.afirma.client.beans.BatchResponse;
import es.pelvovio.afirma.client.beans.SignResponse;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureObject;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;

import java.util.List;

/**
 * Define los métodos ofrecidos por el componente
 */
public interface AfirmaClient {

	/**
	 * Tipos de firma soportados para las peticiones
	 */
	public enum SignatureType {
		/**
		 * Tipo de firma PKCS7 v1.5
		 */
		PKCS7_v15,
		/**
		 * Tipo de firma CMS
		 */
		CMS,
		/**
		 * Tipo de firma CMS-T
		 */
		CMS_T,
		/**
		 * Tipo de firma XMLSignature
		 */
		XMLSignature,
		/**
		 * Tipo de firma CAdES
		 */
		CAdES,
		/**
		 * Tipo de firma XAdES versión 1.3.2
		 */
		XAdES_v132,
		/**
		 * Tipo de firma XAdES versión 1.2.2
		 */
		XAdES_v122,
		/**
		 * Tipo de firma XAdES versión 1.1.1
		 */
		XAdES_v111,
		/**
		 * Tipo de firma ODF
		 */
		ODF,
		/**
		 * Tipo de firma ODF-T
		 */
		ODF_T,
		/**
		 * Tipo de firma PDF
		 */
		PDF,
		/**
		 * Tipo de firma PAdES
		 */
		PAdES,
		/**
		 * Tipo de firma CAdES-Baseline
		 */
		CAdES_Baseline,
		/**
		 * Tipo de firma XAdES-Baseline
		 */
		XAdES_Baseline,
		/**
		 * Tipo de firma PAdES-Baseline
		 */
		PAdES_Baseline,
		/**
		 * Tipo de firma ASiC-Baseline
		 */
		ASiC_Baseline;
	}

	/**
	 * Modos de firma para peticiones XMLSignature
	 */
	public enum XmlSignatureMode {
		/**
		 * Modo ENVELOPING
		 */
		ENVELOPING,
		/**
		 * Modo ENVELOPED
		 */
		ENVELOPED,
		/**
		 * Modo DETACHED
		 */
		DETACHED;
	}

	/**
	 * Formato de firma para las peticiones
	 */
	public enum SignatureForm {
		/**
		 * Formato BES 
		 */
		BES,
		/**
		 * Formato EPES
		 */
		EPES,
		/**
		 * Formato T
		 */
		T,
		/**
		 * Formato C
		 */
		C,
		/**
		 * Formato X
		 */
		X,
		/**
		 * Formato X TYPE 1
		 */
		X_1,
		/**
		 * Formato X-TYPE-2
		 */
		X_2,
		/**
		 * Formato XL
		 */
		X_L,
		/**
		 * Formato XL-TYPE-1
		 */
		X_L_1,
		/**
		 * Formato XL-TYPE-2
		 */
		X_L_2,
		/**
		 * Formato A
		 */
		A,
		/**
		 * Formato PAdES Basic
		 */
		PADES_BASICO,
		/**
		 * Formato PAdES BES
		 */
		PADES_BES,
		/**
		 * Formato PAdES EPES
		 */
		PADES_EPES,
		/**
		 * Formato PAdES LTV
		 */
		PADES_LTV,
		/**
		 * Formato B
		 */
		B_LEVEL,
		/**
		 * Formato T
		 */
		T_LEVEL,
		/**
		 * Formato LT
		 */ 
		LT_LEVEL, 
		/**
		 * Formato LTA
		 */
		LTA_LEVEL, 
		/**
		 * Formato CMS With TST
		 */
		CMSWithTST;
	}

	/**
	 * Algoritmo del resumen del certificado
	 */
	public enum HashAlgorithm {
		/**
		 * Algoritmo SHA1 para el resumen del certificado
		 */
		SHA1,
		/**
		 * Algoritmo SHA256 para el resumen del certificado
		 */
		SHA256,
		/**
		 * Algoritmo SHA384 para el resumen del certificado 
		 */
		SHA384,
		/**
		 * Algoritmo SHA512 para el resumen del certificado 
		 */
		SHA512,
		/**
		 * Algoritmo MD2 para el resumen del certificado 
		 */
		MD2,
		/**
		 * Algoritmo MD5 para el resumen del certificado 
		 */
		MD5;
	}

	/**
	 * Integra una firma en un documento.
	 *
	 * @param signature base 64 binario.
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaSign(String signature)
			throws AfirmaException;

	/**
	 * Integra una firma en un documento.
	 *
	 * @param document base 64
	 * @param requestId opcional
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaSign(String document, String requestId)
			throws AfirmaException;

	/**
	 * Integra una firma en un documento.
	 *
	 * @param document base 64
	 * @param signatureType tipo de firma
	 * @param signatureForm formato de firma
	 * @param xmlSignatureMode Modo de firma para peticiones XMLSignature
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaSign(String document,
			SignatureType signatureType, XmlSignatureMode xmlSignatureMode,
			SignatureForm signatureForm) throws AfirmaException;

	/**
	 * Integra una firma en un documento.
	 *
	 * @param document base 64
	 * @param signatureType tipo de firma
	 * @param signatureForm formato de firma
	 * @param xmlSignatureMode Modo de firma si se requiere
	 * @param requestId opcional
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaSign(String document,
			SignatureType signatureType, XmlSignatureMode xmlSignatureMode,
			SignatureForm signatureForm, String requestId)
			throws AfirmaException;

	/**
	 * Añade una firma a una firma existente.
	 *
	 * @param signature base 64
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaCoSign(String signature)
			throws AfirmaException;

	/**
	 * Añade una firma a una firma existente.
	 *
	 * @param signature base 64
	 * @param requestId opcional
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaCoSign(String signature, String requestId)
			throws AfirmaException;

	/**
	 * Añade una contrafirma a una firma existente.
	 *
	 * @param signature base 64
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaCounterSign(String signature)
			throws AfirmaException;

	/**
	 * Añade una contrafirma a una firma existente
	 *
	 * @param signature base 64
	 * @param requestId opcional
	 * @return código base 64 de la firma o de error
	 * @throws AfirmaException en caso de error
	 */
	public abstract SignResponse dssAfirmaCounterSign(String signature, String requestId)
			throws AfirmaException;

	/**
	 * Extrae los datos del certificado
	 *
	 * @param certificate base 64
	 * @return código base 64 de la firma o de error con los datos del certificado
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifyCertificateResponse dssAfirmaVerifyCertificate(
			String certificate) throws AfirmaException;

	/**
	 * Verifica si la firma es correcta
	 *
	 * @param signature base 64
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaVerify(String signature)
			throws AfirmaException;

	/**
	 * Verifica si la firma es correcta con los parámetros elegidos
	 *
	 * @param signature base 64
	 * @param signatureType tipo de firma
	 * @param xmlSignatureMode Modo de firma para peticiones XMLSignature
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaVerify(String signature,
			SignatureType signatureType, XmlSignatureMode xmlSignatureMode)
			throws AfirmaException;

	/**
	 *  Verifica si la firma es correcta
	 *
	 * @param signature Firma binario/base64
	 * @param document Documento firmado base 64.
	 * @param requestId opcional
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaVerify(String signature,
			String document, String requestId) throws AfirmaException;

	/**
	 * Verifica si la firma es correcta
	 *
	 * @param signature firma binario/base64.
	 * @param document Documento firmado base 64.
	 * @param signatureReference reference para identificar uno de varias firmas.
	 * @param requestId opcional
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaVerify(String signature,
			String document, String signatureReference, String requestId)
			throws AfirmaException;

	/**
	 * Verifica si la firma es correcta
	 *
	 * @param signature Firma binario/base64
	 * @param document Documento firmado base 64.
	 * @param signatureReference reference para identificar uno de varias firmas.
	 * @param signatureType tipo de firma
	 * @param xmlSignatureMode Modo de firma para peticiones XMLSignature
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaVerify(String signature,
			String document, String signatureReference,
			SignatureType signatureType, XmlSignatureMode xmlSignatureMode)
			throws AfirmaException;

	/**
	 * Verifica si la firma es correcta en modo extendida con los tipos y el modo de firma que se indican.
	 *
	 * @param signature firma binario/base64.
	 * @param signatureReference reference para identificar uno de varias firmas.
	 * @param document Documento firmado base 64.
	 * @param requestId opcional
	 * @param signatureType tipo de firma
	 * @param xmlSignatureMode Modo de firma para peticiones XMLSignature
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaVerifyExtended(
			String signature, String signatureReference, String document,
			String requestId, SignatureType signatureType,
			XmlSignatureMode xmlSignatureMode) throws AfirmaException;

	/**
	 * Actualiza la firma ya existente.
	 *
	 * @param signature firma binario/base64
	 * @return signature firma base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaUpgrade(String signature)
			throws AfirmaException;

	/**
	 * Actualiza la firma ya existente.
	 *
	 * @param signature firma binario/base64.
	 * @param requestId opcional
	 * @return signature firma base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaUpgrade(String signature,
			String requestId) throws AfirmaException;

	/**
	 * Actualiza la firma ya existente a un formato.
	 *
	 * @param signature firma binario/base64.
	 * @param signatureType Tipo de firma.
	 * @param signatureForm Nivel de firma.
	 * @param xmlSignatureMode Modo de firma si se requiere.
	 * @return signature firma base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaUpgrade(String signature,
			SignatureType signatureType, XmlSignatureMode xmlSignatureMode,
			SignatureForm signatureForm) throws AfirmaException;

	/**
	 * Actualiza la firma ya existente para un formato.
	 *
	 * @param signature firma binario/base64.
	 * @param signatureType Tipo de firma.
	 * @param signatureForm Nivel de firma.
	 * @param xmlSignatureMode Modo de firma si se requiere.
	 * @param requestId opcional
	 * @return signature firma base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaUpgrade(String signature,
			SignatureType signatureType, XmlSignatureMode xmlSignatureMode,
			SignatureForm signatureForm, String requestId) throws AfirmaException;

	/**
	 * Actualiza una firma al formato indicado
	 *
	 * @param signature firma binario/base64 .
	 * @param signatureForm Formato de Firma. 
	 * @return signature firma base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract VerifySignatureResponse dssAfirmaUpgrade(String signature,
			SignatureForm signatureForm) throws AfirmaException;

	/**
	 * Método para la consulta de estado de una petición
	 * 
	 * @param requestId Identificador de la petición
	 *
	 * @return Respuesta con el estado y el token o error de respuesta si hubiere 
	 * @throws AfirmaException en caso de error
	 */
	public abstract AsyncResponse dssAfirmaAsyncRequestStatus(String requestId)
			throws AfirmaException;

	/**
	 * Método para la verificación de un lote de firmas.
	 * 
	 * @param batchRequestId Identificador del lote para su posterior seguimiento
	 * @param documents posee los siguientes datos:
	 * 
	 * {@link es.pelvovio.afirma.client.beans.VerifySignatureObject}
	 * byte[] signedDocument: Firma o documento firmado.
	 * byte[] originalDocument: Documento firmado.
	 * String signatureReference: reference para identificar uno de varias firmas.
	 * String requestId: opcional.
	 * String signatureType: opcional. 
	 * @param batchSignatureType Tipo de firma para todo el lote. 
	 * @param batchXmlSignatureMode Modo de firma XMLSignature para todo el lote.
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract BatchResponse dssAfirmaBatchVerifySignature(
			String batchRequestId, List<VerifySignatureObject> documents,
			SignatureType batchSignatureType, XmlSignatureMode batchXmlSignatureMode)
			throws AfirmaException;

	/**
	 * Método para la verificación batch de certificados electrónicos
	 * 
	 * @param batchRequestId Identificador del lote para su posterior seguimiento
	 * @param documents Conjunto de certificados codificados en base 64
	 * @return código base 64 de la firma o de error con la respuesta
	 * @throws AfirmaException en caso de error
	 */
	public abstract BatchResponse dssAfirmaBatchVerifyCertificate(
			String batchRequestId, List<String> documents) throws AfirmaException;

	/**
	 * Detecta el hash del fichero
	 * 
	 * @param documentBase64 archivo en base 64 en del que se desea detectar el algoritmo
	 * @return Algoritmo del archivo
	 * @throws AfirmaException en caso de error
	 */
	public abstract HashAlgorithm hashDetector(String documentBase64)
			throws AfirmaException;

	/**
	 * Método para separar dos apellidos
	 * 
	 * @param apellido2 Concatenacion de apellidos
	 * @return apellidos separados
	 * @throws AfirmaException en caso de error
	 */
	public abstract String[] separarApellidos(String apellido2)
			throws AfirmaException;

}
