package es.pelvovio.afirma.signer.rmi;

import es.pelvovio.afirma.signer.SignerDelegateException;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Interfaz para los objetos remotos de firma. 
 * Todos los m&eacute;todos pueden lanzar una excepci&oacute;n RMI. */
public interface SignerDelegateRemote extends Remote {
	
	//
	// Begin sign.
	//
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data Datos a firmar. 
	 * @param encodeParamsCerB64 Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @return Firma de los datos. */
	byte[] sign(byte[] data, boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;

	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @param params               Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return Firma de los datos. */
	byte[] signWithParams(byte[] data, boolean encodeParamsCerB64, String[] params) 
			throws SignerDelegateException, RemoteException;
	
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @return Firma de los datos. */
	byte[] sign(byte[] data, SignatureType signType, SignatureMode mode, boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;
	
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params               Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return Firma de los datos. */
	byte[] signWithParams(byte[] data, SignatureType signType, SignatureMode mode, boolean encodeParamsCerB64, String[] params) 
			throws SignerDelegateException, RemoteException;

	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @return Firma de los datos. */
	byte[] sign(byte[] data, SignatureType signType, SignatureMode mode, String signatureAlgorithm, boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;
	
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params               Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return Firma de los datos. */
	byte[] signWithParams(byte[] data, SignatureType signType, SignatureMode mode, String signatureAlgorithm, boolean encodeParamsCerB64,
	        String[] params)
			throws SignerDelegateException, RemoteException;
	
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param signaturePolicy      Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @return Firma de los datos. */
	byte[] sign(byte[] data, SignatureType signType, SignatureMode mode, String signatureAlgorithm, SignaturePolicyBean signaturePolicy, 
			boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;
	
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param signaturePolicy      Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params               Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return Firma de los datos. */
	byte[] signWithParams(byte[] data, SignatureType signType, SignatureMode mode, String signatureAlgorithm,
	        SignaturePolicyBean signaturePolicy, boolean encodeParamsCerB64, String[] params)
			throws SignerDelegateException, RemoteException;

	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param signaturePolicy      Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @param provider             Proveedor de firma
	 * @return Firma de los datos. */
	byte[] sign(byte[] data, SignatureType signType, SignatureMode mode, String signatureAlgorithm, SignaturePolicyBean signaturePolicy, 
			boolean encodeParamsCerB64, String provider)
			throws SignerDelegateException, RemoteException;
	
	/** Realiza una operaci&oacute;n de firma de los datos.
	 * @param data                 Datos a firmar. 
	 * @param signType             Indica el tipo de firma a generar.
	 * @param mode                 Indica si la firma debe ser expl&iacute;cita o no.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param signaturePolicy      Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param provider             Proveedor de firma
	 * @param params               Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return Firma de los datos. */
	byte[] signWithParams(byte[] data, SignatureType signType, SignatureMode mode, String signatureAlgorithm,
	        SignaturePolicyBean signaturePolicy, boolean encodeParamsCerB64, String provider, String[] params)
			throws SignerDelegateException, RemoteException;
	//
	// End sign.
	//
	
	//
	// Begin cosign.
	//
	/** Cofirma un documento con una firma.
	 * @param data Documento original.
	 * @param sign Firma a cofirmar.
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @return La cofirma del documento.
	 * @throws SignerDelegateException En cualquier error. */
	byte[] coSign(byte[] data, byte[] sign, boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;

	/** Cofirma un documento con una firma.
	 * @param data   Documento original.
	 * @param sign   Firma a cofirmar.
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La cofirma del documento.
	 * @throws SignerDelegateException En cualquier error. */
	byte[] coSignWithParams(byte[] data, byte[] sign, boolean encodeParamsCerB64, 
	        String[] params) 
			throws SignerDelegateException, RemoteException;
	
	/** Cofirma un documento con una firma.
	 * @param data        Documento original.
	 * @param sign        Firma a cofirmar.
	 * @param signType   Indica el tipo de firma a cofirmar.
	 * @param mode        Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                    impl&iacute;cita.
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>). 
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSign(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;

	/** Cofirma un documento con una firma.
	 * @param data        Documento original.
	 * @param sign        Firma a cofirmar.
	 * @param signType   Indica el tipo de firma a cofirmar.
	 * @param mode        Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                    impl&iacute;cita.
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params      Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode,
	        boolean encodeParamsCerB64, String[] params)
			throws SignerDelegateException, RemoteException;

	/** Cofirma un documento con una firma.
	 * @param data               Documento original.
	 * @param sign               Firma a cofirmar.
	 * @param signType           Indica el tipo de firma a cofirmar.
	 * @param mode               Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                           impl&iacute;cita.
	 * @param signatureAlgorithm Algoritmo de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSign(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, String signatureAlgorithm, 
			boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;
		
	/** Cofirma un documento con una firma.
	 * @param data               Documento original.
	 * @param sign               Firma a cofirmar.
	 * @param signType           Indica el tipo de firma a cofirmar.
	 * @param mode               Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                           impl&iacute;cita.
	 * @param signatureAlgorithm Algoritmo de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params             Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, String signatureAlgorithm,
	        boolean encodeParamsCerB64, String[] params)
			throws SignerDelegateException, RemoteException;
	
	/** Cofirma un documento con una firma.
	 * @param data               Documento original.
	 * @param sign               Firma a cofirmar.
	 * @param signType           Indica el tipo de firma a cofirmar.
	 * @param mode               Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                           impl&iacute;cita.
	 * @param signatureAlgorithm Algoritmo de firma
	 * @param signaturePolicy    Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSign(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, String signatureAlgorithm, 
			SignaturePolicyBean signaturePolicy, boolean encodeParamsCerB64) 
			throws SignerDelegateException, RemoteException;
	
	/** Cofirma un documento con una firma.
	 * @param data               Documento original.
	 * @param sign               Firma a cofirmar.
	 * @param signType           Indica el tipo de firma a cofirmar.
	 * @param mode               Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                           impl&iacute;cita.
	 * @param signatureAlgorithm Algoritmo de firma
	 * @param signaturePolicy    Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param params             Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, String signatureAlgorithm,
	        SignaturePolicyBean signaturePolicy, boolean encodeParamsCerB64, String[] params)
			throws SignerDelegateException, RemoteException;
	
	/** Cofirma un documento con una firma.
	 * @param data                 Documento original.
	 * @param sign                 Firma a cofirmar.
	 * @param signType             Indica el tipo de firma a cofirmar.
	 * @param mode                 Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                             impl&iacute;cita.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param signaturePolicy      Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param optionalProviderName Nombre del <i>Security Provider</i> que debe ser usado.
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSign(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, String signatureAlgorithm, 
			SignaturePolicyBean signaturePolicy, boolean encodeParamsCerB64, String optionalProviderName) 
			throws SignerDelegateException, RemoteException;
	
	/** Cofirma un documento con una firma.
	 * @param data                 Documento original.
	 * @param sign                 Firma a cofirmar.
	 * @param signType             Indica el tipo de firma a cofirmar.
	 * @param mode                 Indica si la firma a cofirmar es expl&iacute;cita o 
	 *                             impl&iacute;cita.
	 * @param signatureAlgorithm   Algoritmo de firma
	 * @param signaturePolicy      Pol&iacute;tica de firma
	 * @param encodeParamsCerB64   Indica si se debe incluir el certificado en claro en los par&aacute;metros (<code>true</code>)
	 *                                 o no (<code>false</code>).
	 * @param optionalProviderName Nombre del <i>Security Provider</i> que debe ser usado.
	 * @param params               Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La cofirma del documento con firma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error.
	 * @throws RemoteException Si ocurre alg&uacute;n error en el acceso al objeto remoto. */
	byte[] coSignWithParams(byte[] data, byte[] sign, SignatureType signType, SignatureMode mode, String signatureAlgorithm,
	        SignaturePolicyBean signaturePolicy, boolean encodeParamsCerB64, String optionalProviderName, String[] params)
			throws SignerDelegateException, RemoteException;
	

	//
	// End cosign.
	//
	
	//
	// Begin countersign.
	//
	/** Contrafirma una firma existente.
	 * @param sign Firma a contrafirmar.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSign(byte[] sign)
			throws SignerDelegateException, RemoteException;

	/** Contrafirma una firma existente.
	 * @param sign Firma a contrafirmar.
	 * @param params Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSignWithParams(byte[] sign, String[] params) 
			throws SignerDelegateException, RemoteException;

	/** Contrafirma una firma existente.
	 * @param sign       Firma a contrafirmar.
	 * @param signType  Indica el tipo de firma a contrafirmar.
	 * @param mode       Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSign(byte[] sign, 
			SignatureType signType, SignatureMode mode) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign       Firma a contrafirmar.
	 * @param signType  Indica el tipo de firma a contrafirmar.
	 * @param mode       Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param params     Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSignWithParams(byte[] sign, 
			SignatureType signType, SignatureMode mode,
			String[] params) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign       Firma a contrafirmar.
	 * @param signType  Indica el tipo de firma a contrafirmar.
	 * @param mode       Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param algorithm  Algoritmo para realizar la contrafirma.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSign(byte[] sign, 
			SignatureType signType, SignatureMode mode, String algorithm) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign       Firma a contrafirmar.
	 * @param signType  Indica el tipo de firma a contrafirmar.
	 * @param mode       Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param algorithm  Algoritmo para realizar la contrafirma.
	 * @param params     Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSignWithParams(byte[] sign, 
			SignatureType signType, SignatureMode mode, String algorithm,
			String[] params) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign       Firma a contrafirmar.
	 * @param signType  Indica el tipo de firma a contrafirmar.
	 * @param mode       Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param algorithm  Algoritmo para realizar la contrafirma.
	 * @param policy     Pol&iacute;tica de firma.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSign(byte[] sign, 
			SignatureType signType, SignatureMode mode, String algorithm, 
			SignaturePolicyBean policy) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign       Firma a contrafirmar.
	 * @param signType  Indica el tipo de firma a contrafirmar.
	 * @param mode       Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param algorithm  Algoritmo para realizar la contrafirma.
	 * @param policy     Pol&iacute;tica de firma.
	 * @param params     Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSignWithParams(byte[] sign, 
			SignatureType signType, SignatureMode mode, String algorithm,
			SignaturePolicyBean policy, 
			String[] params) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign          Firma a contrafirmar.
	 * @param signType     Indica el tipo de firma a contrafirmar.
	 * @param mode          Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param algorithm     Algoritmo para realizar la contrafirma.
	 * @param policy        Pol&iacute;tica de firma.
	 * @param providerName  Proveedor para la generaci&oacute;n de la firma.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSign(byte[] sign, 
			SignatureType signType, SignatureMode mode, String algorithm, 
			SignaturePolicyBean policy, 
			String providerName) 
			throws SignerDelegateException, RemoteException;
	
	/** Contrafirma una firma existente.
	 * @param sign          Firma a contrafirmar.
	 * @param signType     Indica el tipo de firma a contrafirmar.
	 * @param mode          Indica si la firma a contrafirmar es expl&iacute;cita o impl&iacute;cita.
	 * @param algorithm     Algoritmo para realizar la contrafirma.
	 * @param policy        Pol&iacute;tica de firma.
	 * @param providerName  Proveedor para la generaci&oacute;n de la firma.
	 * @param params        Par&aacute;metros adicionales de la operaci&oacute;n.
	 * @return La firma con los datos modificados para llevar la contrafirma.
	 * @throws SignerDelegateException Cuando ocurre cualquier error. */
	public byte[] counterSignWithParams(byte[] sign, 
			SignatureType signType, SignatureMode mode, String algorithm,
			SignaturePolicyBean policy,
			String providerName, String[] params) 
			throws SignerDelegateException, RemoteException;
}
