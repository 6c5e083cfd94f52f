package es.pelvovio.afirma.signer;

import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase que almacena en memoria la configuraci&oacute;n del componente <code>afirma-signer-delegate</code>.
 * Este componente puede prestarse como servicio remoto o puede utilizarse como libreria.
 * <p>
 * Esta clase carga su configuraci&oacute;n desde el fichero <code>signer.properties</code> de la forma general siguiente (puede verse un ejemplo m&aacute;s abajo):
 * 
 * <pre>
 * <strong>#Path al Key Store y contrase&ntilde;a
 * signer.ks.path=/signer/SignSamplesKeystore.jks
 * signer.ks.type=JKS
 * signer.ks.password=**********
 * signer.ks.cert.alias=user1
 *    
 *#Tipo de firma (CAdES, XAdES Enveloping, XAdES Detached, XAdES Enveloped, PAdES)
 * signer.signaturetype=CAdES
 *
 *#Modo de firma (implicit, explicit)
 * signer.signaturemode=explicit
 * 
 *#Algoritmo de firma con el que se firma (SHA256, SHA512)
 * signer.hashalgorithm=SHA256
 *
 *#Configuracion de la politica de firma:
 * signer.signaturepolicy.identifier=AGE-ACUERDOS-002
 * signer.signaturepolicy.qualifier=https://ww2.minhap.gob.es/politica_de_firma_AGE_v1_9.pdf
 * signer.signaturepolicy.identifierHash=Sb+YGhhvCkJJublcSQ0HkRWN1BM=
 * signer.signaturepolicy.identifierHashAlgorithm=1.3.14.3.2.26
 * 
 * #Numero de puerto para el servicio remoto SignerDelegate
 * signer.rmi.port=15000
 * </strong>
 * </pre>
 * 
 * Los datos de configuraci&oacute;n del certificado de firma son <strong>obligatorios</strong>.
 * 
 * Respecto a la especificaci&oacute;n del formato de firma, debe indicarse uno de los 
 * valores siguientes en la propiedad <code>signer.signaturetype</code>:
 * <ul>
 * <li><code>CAdES</code></li>
 * <li><code>XAdES Enveloping</code></li>
 * <li><code>XAdES Detached</code></li>
 * <li><code>XAdES Enveloped</code></li>
 * <li><code>PAdES</code></li>
 * </ul>
 * 
 * <code>CAdES</code> es el valor por defecto si no se indica uno concreto.
 * 
 * En cuanto al modo de firma, si no se indica uno se establece <code>explicit</code> por defecto.
 * Debe indicarse alguno de los siguientes valores en la propiedad <code>signer.signaturemode</code>:
 * <ul>
 * <li><code>implicit</code></li>
 * <li><code>explicit</code></li>
 * </ul>
 * 
 * El algoritmo de firma con el que se genera la firma se debe indicar en la propiedad <code>signer.hashalgorithm</code>.
 * Algunos de los valores permitido por el algoritmo son SHA256 O SHA512.
 * Si no se informa este valor, el algoritmo de firma con el que se firmara el documento es SHA256.
 * 
 * La configuraci&oacute;n de la pol&iacute;tica de firma se establece en las propiedades <code>signer.signaturepolicy</code> y es opcional.
 * Se detalla otro ejemplo de configuraci&oacute;n al final de este documento.
 * Si se quiere establecer una política de firma hay que facilitar todos los valores que se encuentran en el properties.
 * 
 * Respecto al puerto para la comunicaci&oacute;n RMI, se tomar&aacute; el valor indicado en el properties.
 * Este valor no es obligatorio.
 * 
 * Un ejemplo de configuraci&oacute;n del properties completamente rellenado ser&iacute;a el siguiente:
 * <pre>
 * #Path al Keystore y contrase&ntilde;a
 * signer.ks.path=/signer/SignSamplesKeystore.jks
 * signer.ks.type=JKS
 * signer.ks.password=**********
 * signer.ks.cert.alias=user1
 * 
 * #Tipo de firma
 * #Valores validos:
 * #CAdES
 * #XAdES Enveloping
 * #XAdES Detached
 * #XAdES Enveloped
 * #PAdES
 * signer.signaturetype=CAdES
 * 
 * #Modo de firma
 * #Valores validos:
 * #implicit
 * #explicit
 * signer.signaturemode=explicit
 *
 * #Algoritmo de firma con el que se firma
 * signer.hashalgorithm=SHA256
 * 
 * #Configuracion de la politica de firma:
 * signer.signaturepolicy.identifier=OID/1.2.3.4/1.3/12345
 * signer.signaturepolicy.qualifier=http://www.example.com/explicit_policy.pdf
 * signer.signaturepolicy.identifierHash=0ahyyWEM26Eltdks7ELSpckJmWY=
 * signer.signaturepolicy.identifierHashAlgorithm=1.3.14.3.2.26
 * 
 * #Numero de puerto para el servicio remoto SignerDelegate
 * signer.rmi.port=15000
 * </pre>
 * 
 * @see SignerDelegateBuilder
 * @see SignerDelegate
 */
public class SignerDelegateServerConfiguration {

	private static final Log log = LogFactory.getLog(SignerDelegateServerConfiguration.class);
	
	/**
	 * A later configure() loads into whatever object is current here, including one passed to
	 * configure(Properties).
	 */
	private Properties configuration = new Properties();
	
	private String keystorePath;
	private String keystoreType;
	private String keystorePass;
	private String keystoreCertAlias;
	private String signatureType;
	private String signatureMode;
	private String policyIdentifier;
	private String policyIdentifierHash;
	private String policyIdentifierHashAlgorithm;
	private String policyQualifier;
	private String hashalgorithm;
	private String rmiPort;
	
	/**
	 * Carga la configuraci&oacute;n desde el properties signer.properties.
	 * 
	 * @throws SignerDelegateException si la configuraci&oacute;n del keystore no es v&aacute;lida
	 */
	public SignerDelegateServerConfiguration configure() throws SignerDelegateException {
		try {
			log.debug("Configurando el componente afirma-signer-delegate con las propiedades del fichero signer.properties");
			// Looked up through the current thread's context class loader. If the resource is
			// absent, the stream is null, load fails, and the catch below turns that into the same
			// SignerDelegateException.
			try (InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream( "signer.properties" )) {
				configuration.load(is);
			}
			checkConfiguration();
			log.debug("Componente afirma-signer-delegate configurado"); 
			return this;
		} catch (Exception e) {
			// The cause is logged only here. The thrown exception carries just the message.
			log.error("Se ha producido un error configurando el componente", e);
			throw new SignerDelegateException("Se ha producido un error configurando el componente");
		}
	}

	/**
	 * Configura el componente a partir de un <code>Properties</code>.
	 * 
	 * @throws SignerDelegateException si la configuraci&oacute;n del keystore no es v&aacute;lida
	 */
	public SignerDelegateServerConfiguration configure(Properties signerProperties) throws SignerDelegateException {
		try {
			log.debug("Configurando el componente afirma-signer-delegate con las propiedades del fichero signer.properties");
			// Keeps the caller's Properties object itself. Fields are read from it once, in
			// checkConfiguration, so later changes to it have no effect until configure runs
			// again.
			configuration = signerProperties;
			checkConfiguration();
			log.debug("Componente afirma-signer-delegate configurado"); 
			return this;
		} catch (Exception e) {
			log.error("Se ha producido un error configurando el componente", e);
			throw new SignerDelegateException("Se ha producido un error configurando el componente");
		}
	}
	
	private void checkConfiguration() throws SignerDelegateException {

		// Every field is assigned before any check, so a failed check still leaves these new
		// values in place.
		keystorePath = configuration.getProperty("signer.ks.path");
		keystoreType = configuration.getProperty("signer.ks.type");
		keystorePass = configuration.getProperty("signer.ks.password");
		keystoreCertAlias = configuration.getProperty("signer.ks.cert.alias");

		signatureType = configuration.getProperty("signer.signaturetype");
		signatureMode = configuration.getProperty("signer.signaturemode");
		hashalgorithm = configuration.getProperty("signer.hashalgorithm");
		
		rmiPort = configuration.getProperty("signer.rmi.port");
		// The port is optional and kept as text. No numeric check is made here.
		if (StringUtils.isBlank(rmiPort)) {			
			log.warn("No se ha establecido puerto para el servicio remoto SignerDelegate");
		} else {
			log.debug("Establecido puerto para el servicio remoto SignerDelegate: "+rmiPort);			
		}		
		
		// Path, type and password are required. The first blank one, in this order, aborts with
		// its own message.
		if(StringUtils.isBlank(keystorePath)) {
			throw new SignerDelegateException("La propiedad 'signer.ks.path' no está definida");
		}
		log.debug("signer.ks.path = "+keystorePath);

		if(StringUtils.isBlank(keystoreType)) {
			throw new SignerDelegateException("La propiedad 'signer.ks.type' no está definida");
		}
		log.debug("signer.ks.type = "+keystoreType);
		
		if(StringUtils.isBlank(keystorePass)) {
			throw new SignerDelegateException("La propiedad 'signer.ks.password' no está definida");
		}
		// The password itself never reaches the log.
		log.debug("signer.ks.password = **********");
		
		// The alias is optional, and a blank value is kept as it is.
		if (StringUtils.isNotBlank(keystoreCertAlias)) {
			log.debug("signer.ks.cert.alias = "+keystoreCertAlias);
		}
		
		// Defaults are CAdES, explicit and SHA256. The hash algorithm is not checked against any
		// list.
		if (StringUtils.isBlank(signatureType)) {
			signatureType = "CAdES";
		}
		log.debug("signer.signaturetype = "+signatureType);
		
		if (StringUtils.isBlank(signatureMode)) {
			signatureMode = "explicit";
		}
		// Lower-cased so that "Explicit" or "IMPLICIT" still match in getSignatureModeEnum. The
		// signature type gets no such treatment.
		signatureMode = signatureMode.toLowerCase();
		log.debug("signer.signaturemode = "+signatureMode);
		
		if(StringUtils.isBlank(hashalgorithm)) {
			hashalgorithm = "SHA256";
		}
		log.debug("signer.hashalgorithm = "+hashalgorithm);
		
		int count = 0;
		policyIdentifier = configuration.getProperty("signer.signaturepolicy.identifier");
		policyQualifier = configuration.getProperty("signer.signaturepolicy.qualifier");
		policyIdentifierHash = configuration.getProperty("signer.signaturepolicy.identifierHash");
		policyIdentifierHashAlgorithm = configuration.getProperty("signer.signaturepolicy.identifierHashAlgorithm");
		
		count = (StringUtils.isNotBlank(policyIdentifier)? count + 1:count);
		count = (StringUtils.isNotBlank(policyQualifier)? count + 1:count);
		count = (StringUtils.isNotBlank(policyIdentifierHash)? count + 1:count);
		count = (StringUtils.isNotBlank(policyIdentifierHashAlgorithm)? count + 1:count);
		
		// Policy fields are all or nothing. With only some set, e.g. 3 of 4, all four are nulled.
		// With none set, they keep what getProperty returned, which may be blank strings rather
		// than null.
		if (count==4) {
			
			log.debug("Se configuran los siguientes atributos para la política de firma:");
			log.debug("signer.signaturepolicy.identifier = "+policyIdentifier);
			log.debug("signer.signaturepolicy.qualifier = "+policyQualifier);
			log.debug("signer.signaturepolicy.identifierHash = "+policyIdentifierHash);
			log.debug("signer.signaturepolicy.identifierHashAlgorithm = "+policyIdentifierHashAlgorithm);
			
		} else if (count>0) {
			
			log.debug("Se descarta la configuración de la política de firma, ya que no se han establecido valores para todas las propiedades");
			policyIdentifier = null;
			policyQualifier = null;
			policyIdentifierHash = null;
			policyIdentifierHashAlgorithm = null;
		}
		
	}

	/**
	 * Obtiene la ruta del keystore de firma.
	 * 
	 * @return ruta del keystore
	 */
	public String getKeystorePath() {
		return keystorePath;
	}

	/**
	 * Obtiene el tipo del keystore de firma.
	 * 
	 * @return tipo del keystore
	 */
	public String getKeystoreType() {
		return keystoreType;
	}

	/**
	 * Obtiene la contrasena del keystore de firma.
	 * 
	 * @return contrasena del keystore
	 */
	public String getKeystorePass() {
		return keystorePass;
	}

	/**
	 * Obtiene el alias del certificado contenido en el Keystore.
	 * 
	 * @return alias del certificado de firma
	 */
	public String getKeystoreCertAlias() {
		return keystoreCertAlias;
	}
	
	/**
	 * Obtiene el formato con el que se firma.
	 * 
	 * @return formato con el que se firma
	 */
	public SignatureType getSignatureType() {
		// Null when signatureType holds an unrecognized spelling.
		return getSignatureTypeEnum(signatureType);
	}
	

	/**
	 * Obtiene el modo de firma.
	 * 
	 * @return modo de firma
	 */
	public SignatureMode getSignatureMode() {
		// Null when signatureMode is neither implicit nor explicit.
		return getSignatureModeEnum(signatureMode);
	}
	
	/**
	 * Indica el identificador de la politica de firma.
	 * 
	 * @return identificador de la politica de firma
	 */
	public String getPolicyIdentifier() {
		return policyIdentifier;
	}
	
	/**
	 * Indica el hash del documento de la politica de firma.
	 * 
	 * @return hash de la politica de firma
	 */
	public String getPolicyIdentifierHash() {
		return policyIdentifierHash;
	}

	/**
	 * Indica el algoritmo de hash.
	 * 
	 * @return algoritmo de hash
	 */
	public String getPolicyIdentifierHashAlgorithm() {
		return policyIdentifierHashAlgorithm;
	}
	
	/**
	 * Obtiene el calificador.
	 * 
	 * @return calificador
	 */
	public String getPolicyQualifier() {
		return policyQualifier;
	}
	
	/**
	 * Obtiene el algoritmo de hash con el que se firmará el documento.
	 * 
	 * @return algoritmo de hash
	 */
	public String getHashAlgorithm() {
		return hashalgorithm;
	}
	
	/**
	 * Obtiene el puerto para operaciones RMI.
	 * 
	 * @return puerto para operaciones RMI
	 */
	public String getRmiPort() {
		return rmiPort;
	}
	
	/**
	 * Matching is exact and case-sensitive, unlike the mode. For example, "cades" or
	 * "XAdES_ENVELOPING" gives null where "XAdES Enveloping" is expected. After checkConfiguration
	 * the value is never null, since it defaults to CAdES there.
	 */
	private SignatureType getSignatureTypeEnum(String signatureType) {

		SignatureType type = null;
		
		if (signatureType.equals("CAdES")) {
			type = SignatureType.CAdES;
		}
		
		if (signatureType.equals("XAdES Enveloping")) {
			type = SignatureType.XAdES_ENVELOPING;
		}
		
		if (signatureType.equals("XAdES Enveloped")) {
			type = SignatureType.XAdES_ENVELOPED;
		}
		
		if (signatureType.equals("XAdES Detached")) {
			type = SignatureType.XAdES_DETACHED;
		}
		
		if (signatureType.equals("PAdES")) {
			type = SignatureType.PAdES;
		}
		
		return type;
	}
	
	/**
	 * Expects the lower-cased value left by checkConfiguration. Anything other than implicit or
	 * explicit gives null.
	 */
	private SignatureMode getSignatureModeEnum(String signatureMode) {
				
		SignatureMode mode = null;
		
		if (signatureMode.equals("implicit")) {
			mode = SignatureMode.IMPLICIT;
			
		} else if (signatureMode.equals("explicit")) {
			mode = SignatureMode.EXPLICIT;
		}
		
		return mode;
	}
	
}
