package es.pelvovio.afirma.signer;

import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

/**
 * Interfaz gen&eacute;rica que ofrece las operaciones de firma, cofirma y contrafirma prestadas por el componente que implementa la interfaz.
 * 
 * Las operaciones de cofirma y contrafirma se soportan para formato <b>CAdES</b> en firma con certificados RSA.
 * Para el resto de formatos y tipos de certificado se lanza la excepci&oacute;n <code>SignerDelegateException</code> con el mensaje de error correspondiente.
 * 
 * Todas estas operaciones reciben el par&aacute;metro <code>signatureType</code> de tipo <code>SignatureType</code>.
 * En dicho par&aacute;metro debe especificarse el formato de la firma deseado (CAdES, XAdES_ENVELOPING, ...) a partir del 
 * enumerado <code>es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType</code>.
 * En caso de que este par&aacute;metro no se indique, por defecto ser&aacute; CAdES.
 * 
 * Se permite el formato de firma 
 * XAdES Detached (Facturae) si el documento a firmar continene un nodo de tipo "Facturae" si no lanzara una excepci&oacute;n
 * 
 * @see SignerDelegateMetadata
 */
public interface SignerDelegate {

	/**
	 * Ofrece la operaci&oacute;n de firma para un documento.
	 * La firma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * se genera con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] sign(byte[] data, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el metodo sign, pero enviando par&aacute;metros adicionales para realizar la firma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Firmante: Nombre del firmante, si se especifica es necesario pasar los dos par&aacute;metros
	 * <li>2. Aplicaci&oacute;n: Aplicaci&oacute;n origen de la firma
	 * <li>3. Motivo: Cadena con el motivo de la firma
	 * <li>Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>Modo de firma: Modo de firma [implicit, explicit]
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] signWithParams(byte[] data, boolean base64, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de firma para un documento.
	 * La firma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] sign(byte[] data, SignatureType type, SignatureMode mode, boolean base64) throws SignerDelegateException;

	/**
	 * Igual que el metodo sign, pero enviando par&aacute;metros adicionales para realizar la firma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Firmante: Nombre del firmante, si se especifica es necesario pasar los dos par&aacute;metros
	 * <li>2. Aplicaci&oacute;n: Aplicaci&oacute;n origen de la firma
	 * <li>3. Motivo: Cadena con el motivo de la firma
	 * <li>Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>Modo de firma: Modo de firma [implicit, explicit]
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, boolean base64, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de firma para un documento.
	 * La firma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se firmar&aacute; el documento
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] sign(byte[] data, SignatureType type, SignatureMode mode, String alias, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el metodo sign, pero enviando par&aacute;metros adicionales para realizar la firma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Firmante: Nombre del firmante, si se especifica es necesario pasar los dos par&aacute;metros
	 * <li>2. Aplicaci&oacute;n: Aplicaci&oacute;n origen de la firma
	 * <li>3. Motivo: Cadena con el motivo de la firma
	 * <li>Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>Modo de firma: Modo de firma [implicit, explicit]
	 * </ul>
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se firmar&aacute; el documento
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, String alias, boolean base64, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de firma para un documento.
	 * La firma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se firmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] sign(byte[] data, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el metodo sign, pero enviando par&aacute;metros adicionales para realizar la firma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Firmante: Nombre del firmante, si se especifica es necesario pasar los dos par&aacute;metros
	 * <li>2. Aplicaci&oacute;n: Aplicaci&oacute;n origen de la firma
	 * <li>3. Motivo: Cadena con el motivo de la firma
	 * <li>Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>Modo de firma: Modo de firma [implicit, explicit]
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se firmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64, String[] params) throws SignerDelegateException;

	/**
	 * Ofrece la operaci&oacute;n de firma para un documento.
	 * La firma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se firmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param hashalgorithm algoritmo con el que se firma el documento (SHA256, SHA512)
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] sign(byte[] data, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64, String hashalgorithm) throws SignerDelegateException;
	
	/**
	 * Igual que el metodo sign, pero enviando par&aacute;metros adicionales para realizar la firma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Firmante: Nombre del firmante, si se especifica es necesario pasar los dos par&aacute;metros
	 * <li>2. Aplicaci&oacute;n: Aplicaci&oacute;n origen de la firma
	 * <li>3. Motivo: Cadena con el motivo de la firma
	 * <li>Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>Modo de firma: Modo de firma [implicit, explicit]
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se firmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param hashalgorithm algoritmo con el que se firma el documento (SHA256, SHA512)
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return firma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64, String hashalgorithm, String[] params) throws SignerDelegateException;
	
	
	/**
	 * Ofrece la operaci&oacute;n de cofirma para un documento.
	 * La cofirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * se genera con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSign(byte[] data, byte[] sign, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo coSign, pero enviando par&aacute;metros adicionales para realizar la cofirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSignWithParams(byte[] data, byte[] sign, boolean base64, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de cofirma para un documento.
	 * La cofirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSign(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo coSign, pero enviando par&aacute;metros adicionales para realizar la cofirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, boolean base64, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de cofirma para un documento.
	 * La cofirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se cofirmar&aacute; el documento
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSign(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, String alias, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo coSign, pero enviando par&aacute;metros adicionales para realizar la cofirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se cofirmar&aacute; el documento
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, String alias, boolean base64, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de cofirma para un documento.
	 * La cofirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se cofirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSign(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo coSign, pero enviando par&aacute;metros adicionales para realizar la cofirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se cofirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64, String[] params) throws SignerDelegateException;

	/**
	 * Ofrece la operaci&oacute;n de cofirma para un documento.
	 * La cofirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se cofirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param hashalgorithm algoritmo con el que se firma el documento (SHA256, SHA512)
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSign(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64, String hashalgorithm) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo coSign, pero enviando par&aacute;metros adicionales para realizar la cofirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param data datos a firmar
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se cofirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param base64 indica si la salida se codifica en base64 o no
	 * @param hashalgorithm algoritmo con el que se firma el documento (SHA256, SHA512)
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return cofirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, boolean base64, String hashalgorithm, String[] params) throws SignerDelegateException;
	
	
	
	/**
	 * Ofrece la operaci&oacute;n de contrafirma para un documento.
	 * La contrafirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * se genera con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param sign firma del documento
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSign(byte[] sign) throws SignerDelegateException;

	/**
	 * Igual que el m&eacute;todo counterSign, pero enviando par&aacute;metros adicionales para realizar la contrafirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param sign firma del documento
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSignWithParams(byte[] sign, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de contrafirma para un documento.
	 * La contrafirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSign(byte[] sign, SignatureType type, SignatureMode mode) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo counterSign, pero enviando par&aacute;metros adicionales para realizar la contrafirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSignWithParams(byte[] sign, SignatureType type, SignatureMode mode, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de contrafirma para un documento.
	 * La contrafirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se contrafirmar&aacute; el documento
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSign(byte[] sign, SignatureType type, SignatureMode mode, String alias) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo counterSign, pero enviando par&aacute;metros adicionales para realizar la contrafirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se contrafirmar&aacute; el documento
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSignWithParams(byte[] sign, SignatureType type, SignatureMode mode, String alias, String[] params) throws SignerDelegateException;
	
	/**
	 * Ofrece la operaci&oacute;n de contrafirma para un documento.
	 * 
	 * La contrafirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se contrafirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSign(byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo counterSign, pero enviando par&aacute;metros adicionales para realizar la contrafirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se contrafirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSignWithParams(byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, String[] params) throws SignerDelegateException;

	/**
	 * Ofrece la operaci&oacute;n de contrafirma para un documento.
	 * 
	 * La contrafirma se realiza con el certificado establecido en la configuraci&oacute;n centralizada y
	 * deber&iacute;a generarse con formato CAdES y perfil de firma BES en modo expl&iacute;cito.
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se contrafirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param hashalgorithm algoritmo con el que se firma el documento (SHA256, SHA512)
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSign(byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, String hashalgorithm) throws SignerDelegateException;
	
	/**
	 * Igual que el m&eacute;todo counterSign, pero enviando par&aacute;metros adicionales para realizar la contrafirma. El orden de los par&aacute;metros es el siguiente:
	 * <ul>
	 * <li>0. Certificado Base64: Cadena base 64 que contiene el certificado firmante que se ha usado para generar la firma, se comprobara que coincida con el cifrado con que se ha firmado
	 * <li>1. Formato: Formato de la firma [CAdES, CAdES-A, CAdES-C, XAdES_ENVELOPING, XAdES_ENVELOPED, XAdES_DETACHED, XAdES_A, PAdES]
	 * <li>2. Modo de firma: Modo de firma [implicit, explicit]
	 * <li>3. Separador: Caracter de non uso frecuente para separara el resto de parametros (si es necesario), si se especifica es necesario pasar los dos parametros
	 * </ul>
	 * 
	 * @param sign firma del documento
	 * @param type formato de firma
	 * @param mode modo de firma
	 * @param alias del certificado con el que se contrafirmar&aacute; el documento
	 * @param policy pol&iacute;tica de firma
	 * @param hashalgorithm algoritmo con el que se firma el documento (SHA256, SHA512)
	 * @param params Par&aacute;metros adicionales para realizar la firma, se permite que algunos par&aacute;metros sean null siempre y cuando se separen por el caracter de separacion. Ej: Paso de tres par&aacute;metros de 4 parametros ej paso de tres parametros p0, p1, p2, --> null+separator+p1+separator+p2 si p0!=null el array seria {p0,p1,p2,p3} y si p0==null el array seria {p1,p2,p3}
	 * @return contrafirma del documento
	 * @throws SignerDelegateException
	 */
	public byte[] counterSignWithParams(byte[] sign, SignatureType type, SignatureMode mode, String alias, SignaturePolicyBean policy, String hashalgorithm, String[] params) throws SignerDelegateException;
	
}
