/*
 * Creates CAdES, XAdES, FacturaE and PAdES signatures, co-signatures and counter-signatures with
 * the Afirma signer classes, using a private key read from a configured keystore. Each operation
 * is offered as a ladder of overloads: a shorter form fills in the missing arguments from the
 * shared configuration (type and mode, then alias, then a policy bean, then hash algorithm, then
 * no extra parameters) and delegates to the next rung. The last rung of each operation loads the
 * keystore, fetches the key entry, picks the signer by type, builds a Properties map of options
 * and calls the signer. Any exception in that step is logged and rethrown as
 * SignerDelegateException.
 */
package es.pelvovio.afirma.signer;

import es.gob.afirma.core.signers.AOSigner;
import es.gob.afirma.core.signers.CounterSignTarget;
import es.gob.afirma.signers.cades.AOCAdESSigner;
import es.gob.afirma.signers.pades.AOPDFSigner;
import es.gob.afirma.signers.xades.AOFacturaESigner;
import es.gob.afirma.signers.xades.AOXAdESSigner;
import es.pelvovio.afirma.signer.bean.SignatureConfig;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementación de los servicios del api para la firma electrónica
 *
 */
public class SignerDelegateImpl implements SignerDelegate {

	private static final Log log = LogFactory.getLog(SignerDelegateImpl.class);

	/**
	 * Configuración de la instancia del api
	 */
	private SignerDelegateServerConfiguration configuration;

	/**
	 * Constructor
	 *
	 * @param configuration
	 *            - Configuración del api
	 * @throws SignerDelegateException 
	 */
	public SignerDelegateImpl(SignerDelegateServerConfiguration configuration) throws SignerDelegateException {
		// The reference is kept, and every operation reads it again, including reloading the
		// keystore from disk or classpath, so nothing is cached between calls.
		this.configuration = configuration;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] sign(byte[] data, boolean hash) throws SignerDelegateException {
		// Signature type and mode come from the configuration; the hash flag passes through
		// unchanged to the last rung of the sign ladder.
		return sign(data, configuration.getSignatureType(), configuration.getSignatureMode(), hash);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] signWithParams(byte[] data, boolean hash, String[] params)
			throws SignerDelegateException {
		return signWithParams(data, configuration.getSignatureType(), configuration.getSignatureMode(), hash, params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] sign(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, boolean hash) throws SignerDelegateException {
		// The signer alias defaults to the keystore certificate alias from the configuration.
		return sign(data, signatureType, signatureMode, configuration.getKeystoreCertAlias(), hash);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] signWithParams(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, boolean hash, String[] params) 
				throws SignerDelegateException {
		return signWithParams(data, signatureType, signatureMode, configuration.getKeystoreCertAlias(), hash, params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] sign(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, boolean hash) 
				throws SignerDelegateException {

		// A policy bean is built only when a policy identifier is configured; otherwise null goes
		// down the ladder and no policy properties are added. Qualifier, hash and hash algorithm
		// are copied even when null, because blank values are dropped later in
		// setSignaturePolicyAttributes.
		SignaturePolicyBean signaturePolicyBean = null;
		if(configuration.getPolicyIdentifier() != null) {
			signaturePolicyBean = new SignaturePolicyBean();
			signaturePolicyBean.setIdentifier(configuration.getPolicyIdentifier());
			signaturePolicyBean.setQualifier(configuration.getPolicyQualifier());
			signaturePolicyBean.setIdentifierHash(configuration.getPolicyIdentifierHash());
			signaturePolicyBean.setIdentifierHashAlgorithm(configuration.getPolicyIdentifierHashAlgorithm());
		}
		return sign(data, signatureType, signatureMode, alias, signaturePolicyBean, hash);	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] signWithParams(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias,  boolean hash, String[] params)
				throws SignerDelegateException {
		
		// This block is one of six identical policy-bean builders in the sign, co-sign and
		// counter-sign ladders; a change to the policy fields has to be repeated in each.
		SignaturePolicyBean signaturePolicyBean = null;
		if(configuration.getPolicyIdentifier() != null) {
			signaturePolicyBean = new SignaturePolicyBean();
			signaturePolicyBean.setIdentifier(configuration.getPolicyIdentifier());
			signaturePolicyBean.setQualifier(configuration.getPolicyQualifier());
			signaturePolicyBean.setIdentifierHash(configuration.getPolicyIdentifierHash());
			signaturePolicyBean.setIdentifierHashAlgorithm(configuration.getPolicyIdentifierHashAlgorithm());
		}
		
		return signWithParams(data, signatureType, signatureMode, alias, signaturePolicyBean, hash, params);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] sign(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash)
				throws SignerDelegateException {
		// The configured hash algorithm does two jobs further down: it names the precalculated
		// hash when hash is true, and it is mapped to the RSA signature algorithm passed to the
		// signer.
		String hashAlgorithm = configuration.getHashAlgorithm();
		return sign(data, signatureType, signatureMode, alias, signaturePolicyBean, hash, hashAlgorithm);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] signWithParams(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash, String[] params)
				throws SignerDelegateException {
		String hashAlgorithm = configuration.getHashAlgorithm();
		return signWithParams(data, signatureType, signatureMode, alias, signaturePolicyBean, hash, hashAlgorithm, params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] sign(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash,
			String hashAlgorithm) throws SignerDelegateException {
		// Passing null extra parameters is accepted because addExtraParams returns at once on
		// null.
		return signWithParams(data, signatureType, signatureMode, alias, signaturePolicyBean, hash, hashAlgorithm, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] signWithParams(byte[] data, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash,
			String hashAlgorithm, String[] extraParams) throws SignerDelegateException {
		// Stays null until the signer returns; on any failure the method throws instead of
		// returning it.
		byte[] sign = null;

		log.debug("");
		log.debug("--------------------------------------------------------------------------------");
		log.debug("Inicio del proceso de generación de una firma " + signatureType + " " + signatureMode + " por el firmante con alias '" + alias + "'");
		try {
			KeyStore ks = KeyStore.getInstance(configuration.getKeystoreType());
			// Try-with-resources closes the keystore stream once load finishes, whether or not it
			// succeeds; findStore throws before this point if the path is neither a classpath
			// resource nor an existing file.
			try (InputStream store = findStore(configuration.getKeystorePath())) {
				// The same keystore password also unlocks the key entry below, so a key protected
				// by a different password cannot be read here.
				ks.load(store, configuration.getKeystorePass().toCharArray());
			}
			// getEntry returns null for an unknown alias; an alias naming a non-private-key entry
			// makes the cast throw ClassCastException, which the catch below reports.
			KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry)ks.getEntry(
					alias,
					new KeyStore.PasswordProtection(configuration.getKeystorePass().toCharArray()));

			if(pke == null) {
				throw new SignerDelegateException("El alias '" + alias + "' no está presente en el almacén de certificados configurado");
			}

			AOSigner signer = getSigner(signatureType);

			Properties params = new Properties();
			// Mode and format are put before the extra parameters, so an extra entry such as
			// mode=explicit replaces them, while the precalculated-hash and policy keys are put
			// afterwards and win over any extra entry with the same key.
			params.put("mode", getSignatureModeFromEnum(signatureMode));
			params.put("format", getSignatureFormatFromEnum(signatureType));
			
			addExtraParams(params, extraParams);
			
			// When hash is true the data is declared as an already computed digest in
			// hashAlgorithm; when false the property is absent.
			if (hash) {
				params.put("precalculatedHashAlgorithm", hashAlgorithm);				
			}
			setSignaturePolicyAttributes(params, signaturePolicyBean);
			
			// The signature algorithm comes from getTransformHashAlgorithm, so a configured
			// "SHA512" becomes "SHA512withRSA"; the chain from the same entry goes along with the
			// key.
			sign = signer.sign(data, getTransformHashAlgorithm(hashAlgorithm), pke.getPrivateKey(),
					pke.getCertificateChain(), params);
		} catch(Exception e) {
			log.error("Se ha producido un error realizando la firma electrónica", e);
			// Only the message is kept in the new exception; the original stack trace survives
			// only in the error log line above.
			throw new SignerDelegateException(e.getMessage());
		}
		log.debug("Firma generada correctamente");
		log.debug("--------------------------------------------------------------------------------");
		log.debug("");
		return sign;
	}

	/**
	 * Devuelve el id para pasar como Configuración para el Modo
	 * @param signatureMode
	 * @return
	 */
	private String getSignatureModeFromEnum(SignatureConfig.SignatureMode signatureMode){
		// Maps the two mode constants to the Afirma option strings; any other value leaves null,
		// and Properties.put rejects a null value, so the caller's catch would report that
		// failure.
		String mode=null;

		if (signatureMode.equals(SignatureConfig.SignatureMode.IMPLICIT)){
			mode = "implicit"; //$NON-NLS-1$
		}else if (signatureMode.equals(SignatureConfig.SignatureMode.EXPLICIT)){
			mode = "explicit"; //$NON-NLS-1$
		}

		return mode;
	}

	/**
	 * Devuelve el id para pasar como Configuración para el Formato
	 * @param signatureType
	 * @return
	 */
	private String getSignatureFormatFromEnum(SignatureConfig.SignatureType signatureType){
		// FACTURAE shares the "XAdES Enveloped" format string, while getSigner gives it its own
		// signer class; the three plain XAdES types share one signer class and differ only by this
		// string.
		String format=null;

		if (signatureType.equals(SignatureConfig.SignatureType.CAdES)){
			format = "CAdES"; //$NON-NLS-1$
		}else if (signatureType.equals(SignatureConfig.SignatureType.XAdES_ENVELOPING)){
			format = "XAdES Enveloping"; //$NON-NLS-1$
		}else if (signatureType.equals(SignatureConfig.SignatureType.XAdES_ENVELOPED) ||
				signatureType.equals(SignatureConfig.SignatureType.FACTURAE)) {
			format = "XAdES Enveloped"; //$NON-NLS-1$
		}else if (signatureType.equals(SignatureConfig.SignatureType.XAdES_DETACHED)) {
			format = "XAdES Detached"; //$NON-NLS-1$
		}else if (signatureType.equals(SignatureConfig.SignatureType.PAdES)) {
			format = "PAdES"; //$NON-NLS-1$
		}

		return format;
	}

	/**
	 * Devuelve un firmador en función del formato indicado
	 * @param signatureType
	 * @return
	 * @throws SignerDelegateException
	 */
	private AOSigner getSigner(SignatureConfig.SignatureType signatureType) throws SignerDelegateException{
		// Creates a new signer object on each call; which class is used depends only on the type,
		// never on the mode.
		AOSigner signer;
		if (signatureType.equals(SignatureConfig.SignatureType.CAdES)){
			signer = new AOCAdESSigner();
		}else if (signatureType.equals(SignatureConfig.SignatureType.XAdES_ENVELOPING)){
			signer = new AOXAdESSigner();
		}else if (signatureType.equals(SignatureConfig.SignatureType.XAdES_ENVELOPED)){
			signer = new AOXAdESSigner();
		}else if (signatureType.equals(SignatureConfig.SignatureType.XAdES_DETACHED)){
			signer = new AOXAdESSigner();
		}else if (signatureType.equals(SignatureConfig.SignatureType.FACTURAE)){
			signer = new AOFacturaESigner();
		}else if (signatureType.equals(SignatureConfig.SignatureType.PAdES)){
			signer = new AOPDFSigner();
		}else{
			// Reached only for a type not in the six branches above; the exception is raised
			// inside the caller's try and so passes through its catch.
			throw new SignerDelegateException("Formato de firma no soportado por el componente."); //$NON-NLS-1$
		}

		return signer;
	}

	/**
	 * Se adapta el algoritmo de firma a los nombres que se utilizan en el
	 * componente de Afirma.
	 *
	 * @param hashAlgorithm
	 *            - Algoritmo de firma usado para el algoritmo del hash
	 * @return String con el algoritmo de firma
	 */
	private String getTransformHashAlgorithm(String hashAlgorithm) {

		// Matching is exact and case-sensitive: "SHA384" gives "SHA384withRSA", but "SHA-384",
		// "sha384" or null all fall to the default "SHA256withRSA". Only the signature algorithm
		// falls back; the precalculated-hash property still carries the raw value.
		String result = null;
		if ("SHA1".equals(hashAlgorithm)) {
			result = "SHA1withRSA";
		} else if ("SHA256".equals(hashAlgorithm)) {
			result = "SHA256withRSA";
		} else if ("SHA384".equals(hashAlgorithm)) {
			result = "SHA384withRSA";
		} else if ("SHA512".equals(hashAlgorithm)) {
			result = "SHA512withRSA";
		} else {
			//Si viene otro algoritmo metemos el por defecto
			result = "SHA256withRSA";
		}
		return result;
	}

	/**
	 * Se añaden los parámetros adicionales al conjunto de parámetros para el
	 * componente de Afirma.
	 * @param params
	 *            - Conjunto de parámetros
	 * @param extraParams
	 *            - Parámetros que se añaden
	 */
	private void addExtraParams(Properties params, String[] extraParams) {
		// A null or empty array leaves params untouched.
		if (extraParams != null && extraParams.length > 0) {
			log.debug("/**************** EXTRAPARAMS *********************/");
			// Entries are applied in array order, so a later entry with the same key replaces an
			// earlier one; null entries are skipped.
			for (String strParam: extraParams) {
				if (strParam != null) {
					// Splits at the first '=': "a=b=c" gives key "a" and value "b=c", and "a="
					// gives an empty value. An entry with no '=' makes indexOf return -1,
					// substring throws StringIndexOutOfBoundsException, and the caller's catch
					// reports it.
					String param = strParam.substring(0, strParam.indexOf("="));
					String  value = strParam.substring(strParam.indexOf("=")+1, strParam.length());
					// The whole entry, value included, goes to the debug log.
					log.debug(strParam);
					params.put(param, value);
				}

			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign, boolean hash) throws SignerDelegateException {
		// Mirrors the sign ladder: type and mode come from the configuration; sign is the existing
		// signature to which a new one is added.
		return coSign(data, sign,  configuration.getSignatureType(),
		configuration.getSignatureMode(), hash);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign, boolean hash, String[] params)
			throws SignerDelegateException {
		return coSignWithParams(data, sign,  configuration.getSignatureType(),
		configuration.getSignatureMode(), hash, params);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, boolean hash) throws SignerDelegateException {
		// The signer alias defaults to the configured keystore certificate alias.
		return coSign(data, sign, signatureType, signatureMode,
				configuration.getKeystoreCertAlias(), hash);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,boolean hash, String[] params)
					throws SignerDelegateException {
		return coSignWithParams(data, sign, signatureType, signatureMode,
				configuration.getKeystoreCertAlias(), hash, params);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, boolean hash)
					throws SignerDelegateException {
		// Built only when a policy identifier is configured, as in the sign ladder.
		SignaturePolicyBean signaturePolicyBean = null;
		if(configuration.getPolicyIdentifier() != null) {
			signaturePolicyBean = new SignaturePolicyBean();
			signaturePolicyBean.setIdentifier(configuration.getPolicyIdentifier());
			signaturePolicyBean.setQualifier(configuration.getPolicyQualifier());
			signaturePolicyBean.setIdentifierHash(configuration.getPolicyIdentifierHash());
			signaturePolicyBean.setIdentifierHashAlgorithm(configuration.getPolicyIdentifierHashAlgorithm());
		}
		return coSign(data, sign, signatureType, signatureMode, alias, signaturePolicyBean,hash );	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, boolean hash, String[] params)
					throws SignerDelegateException {
		SignaturePolicyBean signaturePolicyBean = null;
		if(configuration.getPolicyIdentifier() != null) {
			signaturePolicyBean = new SignaturePolicyBean();
			signaturePolicyBean.setIdentifier(configuration.getPolicyIdentifier());
			signaturePolicyBean.setQualifier(configuration.getPolicyQualifier());
			signaturePolicyBean.setIdentifierHash(configuration.getPolicyIdentifierHash());
			signaturePolicyBean.setIdentifierHashAlgorithm(configuration.getPolicyIdentifierHashAlgorithm());
		}
		return coSignWithParams(data, sign, signatureType, signatureMode, alias, signaturePolicyBean, hash, params);	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash)
					throws SignerDelegateException {
		// The configured hash algorithm is used both for the precalculated-hash property and for
		// the signature algorithm.
		String hashAlgorithm = configuration.getHashAlgorithm();
		return coSign(data, sign, signatureType, signatureMode, alias, signaturePolicyBean, hash, hashAlgorithm); 
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash, String[] params)
					throws SignerDelegateException {
		String hashAlgorithm = configuration.getHashAlgorithm();
		return coSignWithParams(data, sign, signatureType, signatureMode, alias, signaturePolicyBean, hash, hashAlgorithm, params); 
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean, boolean hash,
			String hashAlgorithm) throws SignerDelegateException {
		// Null extra parameters are skipped by addExtraParams.
		return coSignWithParams(data, sign, signatureType, signatureMode, alias, signaturePolicyBean, hash, hashAlgorithm, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String hashAlgorithm, String[] extraParams) throws SignerDelegateException {
		
		// Same steps as the last rung of sign, except that the signer's cosign is given both the
		// data and the existing signature.
		byte[] coSign = null;
		log.debug("");
		log.debug("--------------------------------------------------------------------------------");
		log.debug("Inicio del proceso de generación de una cofirma " + signatureType + " " + signatureMode + " por el firmante con alias '" + alias + "'");
		try {

			KeyStore ks = KeyStore.getInstance(configuration.getKeystoreType());
			try (InputStream store = findStore(configuration.getKeystorePath())) {
				ks.load(store, configuration.getKeystorePass().toCharArray());
			}
			// For an unknown alias pke is null here, and the call on pke in the cosign step then
			// throws; the catch reports that exception's message.
			KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry)ks.getEntry(
					alias,
					new KeyStore.PasswordProtection(configuration.getKeystorePass().toCharArray()));

			AOSigner signer = getSigner(signatureType);

			Properties params = new Properties();
			params.put("mode", getSignatureModeFromEnum(signatureMode));
			params.put("format", getSignatureFormatFromEnum(signatureType));

			// Extra parameters go after mode and format and before the hash and policy keys, so
			// they can replace the first two but not the last.
			addExtraParams(params, extraParams);
			if (hash) {
				params.put("precalculatedHashAlgorithm", hashAlgorithm);				
			}
			setSignaturePolicyAttributes(params, signaturePolicyBean);
			
			// The data comes first and the existing signature second, as in SignerDelegate.
			coSign = signer.cosign(data, sign, getTransformHashAlgorithm(hashAlgorithm), pke.getPrivateKey(),
					pke.getCertificateChain(), params);

		} catch(Exception e) {
			// The cause is logged here; the rethrown exception carries only its message.
			log.error("Se ha producido un error realizando la co-firma electrónica", e);
			throw new SignerDelegateException(e.getMessage());
		}
		log.debug("Cofirma generada correctamente");
		log.debug("--------------------------------------------------------------------------------");
		log.debug("");
		return coSign;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSign(byte[] sign) throws SignerDelegateException {
		// The counter-sign ladder has no hash flag, so its requests never carry the
		// precalculated-hash property.
		return counterSign(sign, configuration.getSignatureType(), configuration.getSignatureMode());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSignWithParams(byte[] sign, String[] params) throws SignerDelegateException {
		return counterSignWithParams(sign, configuration.getSignatureType(), configuration.getSignatureMode(), params);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSign(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode) throws SignerDelegateException {
		// The signer alias defaults to the configured keystore certificate alias.
		return counterSign(sign, signatureType, signatureMode,
				configuration.getKeystoreCertAlias());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSignWithParams(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String[] params)
				throws SignerDelegateException {
		return counterSignWithParams(sign, signatureType, signatureMode,
				configuration.getKeystoreCertAlias(), params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSign(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias) throws SignerDelegateException { 

		// Built only when a policy identifier is configured, as in the other ladders.
		SignaturePolicyBean signaturePolicyBean = null;
		if(configuration.getPolicyIdentifier() != null) {
			signaturePolicyBean = new SignaturePolicyBean();
			signaturePolicyBean.setIdentifier(configuration.getPolicyIdentifier());
			signaturePolicyBean.setQualifier(configuration.getPolicyQualifier());
			signaturePolicyBean.setIdentifierHash(configuration.getPolicyIdentifierHash());
			signaturePolicyBean.setIdentifierHashAlgorithm(configuration.getPolicyIdentifierHashAlgorithm());
		}
		return counterSign(sign, signatureType, signatureMode, alias, signaturePolicyBean);	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSignWithParams(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias, String[] params) throws SignerDelegateException { 

		SignaturePolicyBean signaturePolicyBean = null;
		if(configuration.getPolicyIdentifier() != null) {
			signaturePolicyBean = new SignaturePolicyBean();
			signaturePolicyBean.setIdentifier(configuration.getPolicyIdentifier());
			signaturePolicyBean.setQualifier(configuration.getPolicyQualifier());
			signaturePolicyBean.setIdentifierHash(configuration.getPolicyIdentifierHash());
			signaturePolicyBean.setIdentifierHashAlgorithm(configuration.getPolicyIdentifierHashAlgorithm());
		}
		return counterSignWithParams(sign, signatureType, signatureMode, alias, signaturePolicyBean, params);	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSign(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias,
			SignaturePolicyBean signaturePolicyBean) throws SignerDelegateException {
		// Here the configured hash algorithm only selects the signature algorithm, since no
		// precalculated hash is declared for counter-signatures.
		String hashAlgorithm = configuration.getHashAlgorithm();
		return counterSign(sign, signatureType, signatureMode, alias, signaturePolicyBean, hashAlgorithm);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSignWithParams(byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias,
			SignaturePolicyBean signaturePolicyBean, String[] params) throws SignerDelegateException {
		String hashAlgorithm = configuration.getHashAlgorithm();
		return counterSignWithParams(sign, signatureType, signatureMode, alias, signaturePolicyBean, hashAlgorithm, params);
	}	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSign(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias,
			SignaturePolicyBean signaturePolicyBean, String hashAlgorithm)
					throws SignerDelegateException {
		// Null extra parameters are skipped by addExtraParams.
		return counterSignWithParams(sign, signatureType, signatureMode, alias, signaturePolicyBean, hashAlgorithm, null);
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] counterSignWithParams(byte[] sign, SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode, String alias,
			SignaturePolicyBean signaturePolicyBean, String hashAlgorithm, String[] extraParams)
					throws SignerDelegateException {
		
		// Unlike sign and co-sign, this works from the existing signature alone; no original data
		// is passed.
		byte[] counterSign = null;
		log.debug("");
		log.debug("--------------------------------------------------------------------------------");
		log.debug("Inicio del proceso de generación de una contrafirma " + signatureType + " " + signatureMode + " por el firmante con alias '" + alias + "'");
		try {
			KeyStore ks = KeyStore.getInstance(configuration.getKeystoreType());
			try (InputStream store = findStore(configuration.getKeystorePath())) {
				ks.load(store, configuration.getKeystorePass().toCharArray());
			}

			// As in co-sign, an unknown alias leaves pke null, and the counter-sign call fails in
			// the catch below.
			KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry)ks.getEntry(
					alias,
					new KeyStore.PasswordProtection(configuration.getKeystorePass().toCharArray()));

			AOSigner signer = getSigner(signatureType);

			Properties params = new Properties();
			params.put("mode", getSignatureModeFromEnum(signatureMode));
			params.put("format", getSignatureFormatFromEnum(signatureType));

			// Extra parameters can replace mode and format, but are themselves overridden by
			// policy keys with the same name.
			addExtraParams(params, extraParams);
			
			setSignaturePolicyAttributes(params, signaturePolicyBean);

			// The target is given as CounterSignTarget.TREE with a null target list, so the signer
			// chooses the nodes by that target rather than by an explicit list.
			counterSign = signer.countersign(sign, getTransformHashAlgorithm(hashAlgorithm), CounterSignTarget.TREE, null, pke.getPrivateKey(), pke.getCertificateChain(), params);
		} catch(Exception e) {
			// The cause is logged here; the rethrown exception keeps only its message.
			log.error("Se ha producido un error realizando la contra-firma electrónica", e);
			throw new SignerDelegateException(e.getMessage());
		}
		log.debug("Contrafirma generada correctamente");
		log.debug("--------------------------------------------------------------------------------");
		log.debug("");
		return counterSign;
	}	
	/**
	 * Copies each policy field into params under its policy key; a null bean adds nothing, and
	 * each field is added only if StringUtils.isNotBlank accepts it, so null, "" and "  " are all
	 * left out. Example: identifier "urn:x" with qualifier "" adds only policyIdentifier.
	 */
	private void setSignaturePolicyAttributes(Properties params,
			SignaturePolicyBean signaturePolicyBean) {
		if(signaturePolicyBean != null) {
			log.debug("Se añaden los atributos de la política de firma");
			if(StringUtils.isNotBlank(signaturePolicyBean.getIdentifier())) {
				params.put("policyIdentifier", signaturePolicyBean.getIdentifier());
			}
			if(StringUtils.isNotBlank(signaturePolicyBean.getIdentifierHash())) {
				params.put("policyIdentifierHash", signaturePolicyBean.getIdentifierHash());
			}
			if(StringUtils.isNotBlank(signaturePolicyBean.getIdentifierHashAlgorithm())) {
				params.put("policyIdentifierHashAlgorithm", signaturePolicyBean.getIdentifierHashAlgorithm());
			}
			if(StringUtils.isNotBlank(signaturePolicyBean.getQualifier())) {
				params.put("policyQualifier", signaturePolicyBean.getQualifier());
			}
		}
	}
	/**
	 * Opens the keystore path as a classpath resource first and as a file second; the caller owns
	 * the returned stream and closes it through its try-with-resources.
	 */
	private InputStream findStore (String store) throws Exception {
		InputStream inputStream = null;
		// The class loader is searched first, so a resource named like a file path shadows that
		// file: "ks.p12" on the classpath wins over ./ks.p12 in the working directory.
		URL keyStore = getClass().getClassLoader().getResource(store);
		if (keyStore != null) {
			inputStream = getClass().getClassLoader().getResourceAsStream(store);
		}else {
			// A relative path here resolves against the process working directory.
			File storeFile = new File(store);
			if (storeFile.exists()) {
				inputStream = new FileInputStream(storeFile);
			}else {
				// A plain Exception is enough because every caller wraps all exceptions into
				// SignerDelegateException with this message.
				throw new Exception("El almacén " + store + " no se encuentra ni en el CLASSPATH de la aplicación ni en la ruta indicada");
			}
		}
		return inputStream;
	}
}
