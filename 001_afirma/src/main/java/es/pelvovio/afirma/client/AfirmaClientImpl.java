/*
 * Implements the @firma client operations (sign, co-sign, counter-sign, certificate and signature
 * verification, upgrade, async status and batch verification) by checking or defaulting the inputs
 * and passing them, with the shared SoapDelegate and AfirmaConfiguration, to a delegate created
 * for that one call. The shorter overloads take signature type, XML mode and signature form from
 * the configuration. When the configured type is null, several verify methods instead detect type
 * and mode from the decoded signature. SignInfoContainer carries the checked type, mode and the
 * signature to send; for ENVELOPING XML that signature is decoded XML text, not base64. Some
 * upgrade overloads retry an IncorrectUpdateSignatureType rejection on @firma6 one signer at a
 * time, and helpers detect a signature's hash algorithm and split a surname string in two.
 */
package es.pelvovio.afirma.client;

import es.pelvovio.afirma.client.beans.AsyncResponse;
import es.pelvovio.afirma.client.beans.BatchResponse;
import es.pelvovio.afirma.client.beans.IndividualSignatureReport;
import es.pelvovio.afirma.client.beans.SignResponse;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureObject;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;
import es.pelvovio.afirma.client.delegates.DssAfirmaAsyncRequestStatusDelegate;
import es.pelvovio.afirma.client.delegates.DssAfirmaBatchVerifyDelegate;
import es.pelvovio.afirma.client.delegates.DssAfirmaSignDelegate;
import es.pelvovio.afirma.client.delegates.DssAfirmaVerifyCertificateDelegate;
import es.pelvovio.afirma.client.delegates.DssAfirmaVerifyDelegate;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.MappingUtils;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.signatureFormat.SignatureFormatDetector;
import es.pelvovio.afirma.client.util.signatureFormat.SignatureFormatDetectorI;
import es.pelvovio.afirma.client.util.signatureFormat.SpecificFormatDetectorI;
import es.pelvovio.afirma.client.util.signatureFormat.UtilsStringChar;
import es.pelvovio.afirma.client.util.signatureFormat.XMLSignatureModeDetector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class AfirmaClientImpl implements AfirmaClient {

    private static final Log log = LogFactory.getLog(AfirmaClientImpl.class);
    
    /** Configuraci&oacute;n del cliente afirma. */
    private AfirmaConfiguration configuration;
    
    /** Nodo del servicio web de Afirma disponible. */
    SoapDelegate soapDelegate;
    
    /**
     * Construye una nueva instancia del cliente de Afi.rma.
     * @param configuration
     * @throws AfirmaException 
     */
    public AfirmaClientImpl(final AfirmaConfiguration configuration) 
            throws AfirmaException {
        // The configuration is kept by reference and read on every call, both for default
        // signature type, mode and form and for the @firma version checks in the upgrade paths.
        this.configuration= configuration;
        
        try {
            // Any failure building the SOAP delegate is logged with its cause, then replaced by an
            // AfirmaException with a fixed message. A client therefore never exists without a
            // soapDelegate.
            soapDelegate= new SoapDelegate(configuration);
        }catch(Exception e) {
            log.error("Se ha producido un error instanciando el delegado SOAP", e);
            throw new AfirmaException("Se ha producido un error instanciando el delegado SOAP");
        }
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaSign(java.lang.String)
     */
    public SignResponse dssAfirmaSign(final String document) throws AfirmaException {
        // Fills the three signing parameters from the configuration. A null configured signature
        // type makes the full overload throw before any call is made.
        return dssAfirmaSign(document, configuration.getSignatureType(), 
                configuration.getXmlSignatureMode(), configuration.getSignatureForm());
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaSign(
     * java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureForm)
     */
    public SignResponse dssAfirmaSign(final String document, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode,
            final SignatureForm signatureForm) throws AfirmaException {
        log.debug( "Invocando el servicio DSSAfirmaSign" );
        
        // Runs outside the try block, so a missing type or XML mode surfaces as the
        // AfirmaException thrown here. It is not logged as a service error.
        final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues(
                signatureType, xmlSignatureMode);
        
        SignResponse signResponse= null;
        try {
            final DssAfirmaSignDelegate delegate= new DssAfirmaSignDelegate();
            // The trailing null means no signing-certificate alias is given; the alias overload
            // below passes the caller's value in that position.
            signResponse= delegate.dssAfirmaSign(document, 
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    signatureForm,
                    soapDelegate, configuration, null);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaSign", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return signResponse;
    }

    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaCoSign(
     * java.lang.String)
     */
    public SignResponse dssAfirmaCoSign(final String documentArchiveId) throws AfirmaException {
        log.debug( "Invocando el servicio DSSAfirmaSign (CoSign)" );
        
        SignResponse signResponse= null;
        try {
            final DssAfirmaSignDelegate delegate= new DssAfirmaSignDelegate();
            // The archive identifier goes straight to the delegate without a blank check here, so
            // any validation of it happens in the delegate or on the service.
            signResponse= delegate.dssAfirmaCoSign(documentArchiveId, soapDelegate, configuration, null);
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaSign (CoSign)", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return signResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaCounterSign(
     * java.lang.String)
     */
    public SignResponse dssAfirmaCounterSign(final String documentArchiveId) throws AfirmaException {
        log.debug( "Invocando el servicio DSSAfirmaSign (CounterSign)" );
        
        SignResponse signResponse= null;
        try {
            final DssAfirmaSignDelegate delegate= new DssAfirmaSignDelegate();
            // Same pattern as co-sign. Every checked exception from the delegate is logged and
            // rethrown as AfirmaException carrying only the original message.
            signResponse= delegate.dssAfirmaCounterSign(documentArchiveId, soapDelegate, configuration, null);
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaSign (CounterSign)", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return signResponse;
    }    
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaSign(
     * java.lang.String, java.lang.String)
     */
    public SignResponse dssAfirmaSign(final String document, 
            final String aliasCertificadoFirma) throws AfirmaException {
        // Like the single-argument overload, but forwards the caller's certificate alias so the
        // delegate can sign with a specific server certificate instead of passing null.
        return dssAfirmaSign(document, configuration.getSignatureType(), 
                configuration.getXmlSignatureMode(), configuration.getSignatureForm(), 
                aliasCertificadoFirma);
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaSign(
     * java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureForm, 
     * java.lang.String)
     */
    public SignResponse dssAfirmaSign(final String document, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode,
            final SignatureForm signatureForm, 
            final String aliasCertificadoFirma) throws AfirmaException {
        log.debug( "Invocando el servicio DSSAfirmaSign" );
        
        // Only type and mode are checked because the document is sent as given. The container's
        // sign field stays unset and is not read on this path.
        final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues(
                signatureType, xmlSignatureMode);
        
        SignResponse signResponse= null;
        try {
            final DssAfirmaSignDelegate delegate= new DssAfirmaSignDelegate();
            signResponse= delegate.dssAfirmaSign(document, signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), signatureForm,
                    soapDelegate, configuration, aliasCertificadoFirma);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaSign", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return signResponse;
    }    
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaCoSign(
     * java.lang.String, java.lang.String)
     */
    public SignResponse dssAfirmaCoSign(final String documentArchiveId, 
            final String aliasCertificadoFirma) throws AfirmaException {
        log.debug( "Invocando el servicio DSSAfirmaSign (CoSign)" );
        
        SignResponse signResponse= null;
        try {
            final DssAfirmaSignDelegate delegate= new DssAfirmaSignDelegate();
            // The alias is passed through unchanged; a null alias behaves like the overload
            // without it.
            signResponse= delegate.dssAfirmaCoSign(documentArchiveId, soapDelegate, 
                    configuration, aliasCertificadoFirma);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaSign (CoSign)", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return signResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaCounterSign(
     * java.lang.String, java.lang.String)
     */
    public SignResponse dssAfirmaCounterSign(final String documentArchiveId, 
            final String aliasCertificadoFirma) throws AfirmaException {
        log.debug( "Invocando el servicio DSSAfirmaSign (CounterSign)" );
        
        SignResponse signResponse= null;
        try {
            final DssAfirmaSignDelegate delegate= new DssAfirmaSignDelegate();
            signResponse= delegate.dssAfirmaCounterSign(documentArchiveId, soapDelegate, 
                    configuration, aliasCertificadoFirma);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaSign (CounterSign)", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return signResponse;
    }    
    
    /* (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaVerifyCertificate(java.lang.String)
     */
    public VerifyCertificateResponse dssAfirmaVerifyCertificate(final String certificate) 
            throws AfirmaException {
        
        VerifyCertificateResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerifyCertificate" );
        
        try {
            // This check sits inside the try, so a blank certificate is logged as a service error
            // and rewrapped in a new AfirmaException with the same message.
            if(StringUtils.isBlank(certificate)){
                throw new AfirmaException("Es obligatorio inclir el certificado");
            }
            
            final DssAfirmaVerifyCertificateDelegate delegate= new DssAfirmaVerifyCertificateDelegate();
            verifyResponse= delegate.dssAfirmaVerifyCertificate(certificate, soapDelegate, configuration);
            
        }catch(Exception e) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerifyCertificate", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /* (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaVerify(
     * java.lang.String)
     */
    @Override
    public VerifySignatureResponse dssAfirmaVerify(final String sign) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify" );
        
        try{
            final SignatureType signatureType= configuration.getSignatureType();
            final XmlSignatureMode xmlSignatureMode= configuration.getXmlSignatureMode();
            SignInfoContainer signInfoContainer= null;
            
            // A null configured type switches to auto-detection. The signature is base64-decoded
            // and inspected, and type and mode are taken from its content rather than from
            // configuration.
            if(signatureType == null){
                signInfoContainer= resolveSignatureTypeAndMode(sign);
                
            }else{
                // With a configured type, the configured XML mode must also be set for XML types.
                // It is discarded for non-XML types.
                signInfoContainer= checkSignatureTypeAndModeValues(sign, signatureType, 
                        xmlSignatureMode);
            }
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            // Both document and hash are null, so the service verifies the signature alone. The
            // sign taken from the container may have been turned from base64 into XML text for
            // ENVELOPING signatures.
            verifyResponse= delegate.dssAfirmaVerify(signInfoContainer.getSign(), 
                    null, null, signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /* (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaVerify(java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode)
     */
    public VerifySignatureResponse dssAfirmaVerify(final String sign, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify" );
        
        try{
            // Unlike the single-argument verify, this overload never auto-detects. A null
            // signatureType is rejected, and the AfirmaException is caught and rewrapped below.
            final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues(sign, 
                    signatureType, xmlSignatureMode);
           
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            verifyResponse= delegate.dssAfirmaVerify(signInfoContainer.getSign(), 
                    null, null, 
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaVerify(java.lang.String, 
     * java.lang.String, java.lang.String)
     */
    public VerifySignatureResponse dssAfirmaVerify(final String sign,
            final String document, 
            final String hashDocument) throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify" );
        
        try {
            final SignatureType signatureType= configuration.getSignatureType();
            final XmlSignatureMode xmlSignatureMode= configuration.getXmlSignatureMode();
            
            // Runs before type resolution, so a document/hash mistake is reported even when the
            // signature itself is invalid.
            checkDocument(document, hashDocument);
            
            SignInfoContainer signInfoContainer= null;
            
            if(signatureType == null){
                signInfoContainer= resolveSignatureTypeAndMode(sign);
                
            }else{
                signInfoContainer= checkSignatureTypeAndModeValues(sign, signatureType, 
                        xmlSignatureMode);
            }
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            verifyResponse= delegate.dssAfirmaVerify(signInfoContainer.getSign(), 
                    document, hashDocument, 
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaVerify(java.lang.String, 
     * java.lang.String, java.lang.String, java.lang.String)
     */ 
    public VerifySignatureResponse dssAfirmaVerify(final String sign,
            final String document, 
            final String hashDocument, 
            final String hashAlgorithm) 
            throws AfirmaException {
     
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify" );
        
        try {
            final SignatureType signatureType= configuration.getSignatureType();
            final XmlSignatureMode xmlSignatureMode= configuration.getXmlSignatureMode();
            
            checkDocument(document, hashDocument);
           
            // A hash alone is not enough here: the service must be told which algorithm produced
            // it. A document with no hash needs no algorithm. For example, document="..." with
            // hashAlgorithm=null passes, while hashDocument="..." with hashAlgorithm=null fails.
            if( !StringUtils.isBlank(hashDocument) 
                    && StringUtils.isBlank(hashAlgorithm)) {
                throw new AfirmaException("Debe incluir el parámetros hashAlgorithm");
            }
            
            SignInfoContainer signInfoContainer= null;
            
            if(signatureType == null){
                signInfoContainer= resolveSignatureTypeAndMode(sign);
                
            }else{
                signInfoContainer= checkSignatureTypeAndModeValues(sign, signatureType, 
                        xmlSignatureMode);
            }
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            // Routes to the extended delegate call, the only verify path in this overload set that
            // forwards hashAlgorithm.
            verifyResponse= delegate.dssAfirmaVerifyExtended(signInfoContainer.getSign(), 
                    document, hashDocument, hashAlgorithm,
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaVerify(java.lang.String, 
     * java.lang.String, java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode)
     */
    public VerifySignatureResponse dssAfirmaVerify(final String sign,
            final String document, 
            final String hashDocument,
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify" );
        
        try {
            checkDocument(document, hashDocument);
            
            final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues(
                    sign, signatureType, xmlSignatureMode);
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            verifyResponse= delegate.dssAfirmaVerify(signInfoContainer.getSign(), 
                    document, hashDocument, 
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    soapDelegate, configuration);
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }

    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient
     * #dssAfirmaVerifyExtended(java.lang.String, java.lang.String, java.lang.String, 
     * java.lang.String, es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode)
     */
    @Override
    public VerifySignatureResponse dssAfirmaVerifyExtended(final String sign, 
            final String document, 
            final String hashDocument, 
            final String hashAlgorithm, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode) 
                    throws AfirmaException {
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify" );
        
        try {
            SignInfoContainer signInfoContainer= null;
            
            // Here a null type passed by the caller, not the configured one, triggers
            // auto-detection. No document/hash check is made, so both may be null or both set.
            if(signatureType == null){
                signInfoContainer= resolveSignatureTypeAndMode(sign);
            }else{
                signInfoContainer= checkSignatureTypeAndModeValues(sign, signatureType, 
                        xmlSignatureMode);
            }
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            verifyResponse= delegate.dssAfirmaVerifyExtended(signInfoContainer.getSign(), 
                    document, hashDocument, hashAlgorithm,
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaUpgrade(
     * java.lang.String)
     */
    @Override
    public VerifySignatureResponse dssAfirmaUpgrade(final String sign) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify con actualización" );
        
        try {
            final SignatureType signatureType= configuration.getSignatureType();
            final XmlSignatureMode xmlSignatureMode= configuration.getXmlSignatureMode();
          
            // The configured type must be non-null here. Unlike verify, upgrade never
            // auto-detects, so a null configured type makes checkSignatureTypeAndModeValues throw.
            final SignatureForm signatureForm= configuration.getSignatureForm();
            
            final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues( sign, 
                    signatureType, xmlSignatureMode);
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            // The first null is the transaction id; upgrading by signature and upgrading by
            // transaction id share this delegate method and differ only in which argument is
            // filled.
            verifyResponse= delegate.dssAfirmaUpgrade(signInfoContainer.getSign(), null, 
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), signatureForm, 
                    soapDelegate, configuration);
            // Receives the caller's original base64 sign, not the container's. The fallback
            // re-verifies through dssAfirmaVerify, which repeats the ENVELOPING decoding itself.
            applyFixedUpgrade(sign, signatureType, xmlSignatureMode, signatureForm, verifyResponse);
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify con actualización", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient
     * #dssAfirmaUpgrade(java.lang.String, java.lang.String)
     */
    public VerifySignatureResponse dssAfirmaUpgrade(final String sign, 
            final String targetSigner) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify con actualización" );
        
        try {
            final SignatureType signatureType = configuration.getSignatureType();
            final XmlSignatureMode xmlSignatureMode = configuration.getXmlSignatureMode();
          
            final SignatureForm signatureForm = configuration.getSignatureForm();
            
            final SignInfoContainer signInfoContainer = checkSignatureTypeAndModeValues(
                    sign, signatureType, xmlSignatureMode);
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            // Passes targetSigner so the service upgrades only that signer, yet the
            // IncorrectUpdateSignatureType fallback below still upgrades every signer lacking a
            // timestamp.
            verifyResponse= delegate.dssAfirmaUpgrade(signInfoContainer.getSign(), 
                    null,
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), 
                    signatureForm, 
                    soapDelegate, configuration, targetSigner);
            applyFixedUpgrade(sign, signatureType, xmlSignatureMode, signatureForm, 
                    verifyResponse);
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify con actualización", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaUpgrade(java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureForm)
     */
    @Override
    public VerifySignatureResponse dssAfirmaUpgrade(final String sign, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode,
            final SignatureForm signatureForm) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify con actualización" );
        
        try {
            // A null form falls back to the configured one. Type and mode get no such default and
            // must be passed by the caller.
            SignatureForm sf= signatureForm;     
            if(sf == null) {
                sf= configuration.getSignatureForm();
            }
            
            final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues( 
                    sign, signatureType, xmlSignatureMode);
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            verifyResponse= delegate.dssAfirmaUpgrade(signInfoContainer.getSign(), 
                    null, 
                    signInfoContainer.getSignatureType(),
                    signInfoContainer.getXmlSignatureMode(), 
                    sf, 
                    soapDelegate, configuration);
            // Receives the resolved form sf, so the fallback upgrades and reports with the same
            // form as the first attempt.
            applyFixedUpgrade(sign, signatureType, xmlSignatureMode, sf, verifyResponse);
        }catch(Exception e) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify con actualización", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }

    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient
     * #dssAfirmaUpgrade(java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureForm, 
     * java.lang.String)
     */
    public VerifySignatureResponse dssAfirmaUpgrade(final String sign, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode,
            final SignatureForm signatureForm, 
            final String targetSigner) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify con actualización" );
        
        // Signer-targeted upgrade is gated on the configured version being exactly the string "6".
        // For example "6" passes, while "6.0", "@firma6" or null are rejected. The variable is
        // then reused to build the error text.
        String afirmaVersion = configuration.getAfirmaVersion();
        if(afirmaVersion == null || !afirmaVersion.equals("6") ) {
            afirmaVersion = afirmaVersion == null ? "No se ha indicado versión de @firma" :
                "@firma" + afirmaVersion;
            log.error("La actualización de firmantes concretos solo es compatible con el servicio DSS de @firma6. Versión configurada: "+ afirmaVersion);
            throw new AfirmaException("La actualización de firmantes concretos solo es compatible con el servicio DSS de @firma6. Versión configurada: "+ afirmaVersion);
        }
        
        // These precondition checks run outside the try block, so their AfirmaExceptions reach the
        // caller unwrapped and with their own messages.
        if(targetSigner == null || targetSigner.isEmpty()) {
            log.error("Es obligatorio incluir el certificado del firmante objetivo en base64");
            throw new AfirmaException("Es obligatorio incluir el certificado del firmante objetivo en base64");
        }
        
        /*
         * El certificado del firmante objetivo debe estar codificado en base64
         */
        byte[] certBytes;
        try {
            // The basic java.util.Base64 decoder rejects any character outside the base64
            // alphabet, including line breaks. A PEM body or line-wrapped base64 therefore fails
            // here and is reported as not base64.
            certBytes= Base64.getDecoder().decode(targetSigner);
        }catch( IllegalArgumentException e ) {
            certBytes= null;
        }
        if(certBytes == null) {
            log.error("El certificado del firmante objetivo debe estar condificado en base64");
            throw new AfirmaException("El certificado del firmante objetivo debe estar condificado en base64");
        }
        
        /*
         * El certificado del firmante objetivo debe ser un certificado X.509 válido
         */
        try {
            // The parsed certificate is discarded; this step only rejects bytes that do not parse
            // as an X.509 certificate before the service is called. The original targetSigner
            // string, not the decoded bytes, is what gets sent.
            final ByteArrayInputStream bais= new ByteArrayInputStream(certBytes);
            final CertificateFactory cf= CertificateFactory.getInstance("x509");
            cf.generateCertificate(bais);
        }catch( CertificateException e ) {
            log.error("El certificado del firmante objetivo no es un certificado X.509 válido", e);
            throw new AfirmaException("El certificado del firmante objetivo no es un certificado X.509 válido");
        }
        
        try {
            SignatureForm sf= signatureForm;     
            if(sf == null) {
                sf= configuration.getSignatureForm();
            }
            
            final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues(
                    sign, signatureType, xmlSignatureMode);
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            // No applyFixedUpgrade follows in this overload, so an IncorrectUpdateSignatureType
            // result is returned to the caller as the service gave it.
            verifyResponse= delegate.dssAfirmaUpgrade(signInfoContainer.getSign(), null, 
                    signInfoContainer.getSignatureType(), 
                    signInfoContainer.getXmlSignatureMode(), sf, soapDelegate, 
                    configuration, targetSigner);
        }catch(Exception e) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify con actualización", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /**
     * Aplica un upgrade alternativo cuando @firma indica que el tipo de firma
     * a actualizar es incorrecto y la versi&oacute;n configurada es @firma6.
     * 
     * @param sign
     * @param signatureType
     * @param xmlSignatureMode
     * @param signatureForm
     * @param verifyResponse
     * @throws Exception
     */
    private void applyFixedUpgrade(final String sign, final SignatureType signatureType,
            final XmlSignatureMode xmlSignatureMode, final SignatureForm signatureForm, 
            final VerifySignatureResponse verifyResponse) 
                    throws Exception {
        
        // Only this exact result-minor URN triggers the fallback. Any other result, success or
        // error, leaves verifyResponse as the service returned it.
        if("urn:afirma:dss:1.0:profile:XSS:resultminor:IncorrectUpdateSignatureType"
                .equals(verifyResponse.getResultMinor())) {
            // The version must be exactly "6". Otherwise the rejection is only logged and the
            // original failure response is returned unchanged.
            if(configuration.getAfirmaVersion() != null 
                    && configuration.getAfirmaVersion().equals("6")) {
                log.debug("Upgrade alternativo de @firma6 mediante busqueda de firmantes");
                afirma6Upgrade(sign, signatureType, xmlSignatureMode, signatureForm, 
                        verifyResponse);
            }else {
                log.error("No se ha definido la versión de @firma utilizada correctamente. afirma.version = "
                        + configuration.getAfirmaVersion());
            }
        }
    }
    
    /**
     * Verifica la firma para obtener sus firmantes y actualiza por separado
     * cada firmante que no tenga sello de tiempo, volcando el resultado de la
     * &uacute;ltima actualizaci&oacute;n en la respuesta del upgrade.
     * 
     * @param sign Firma en base64.
     * @param signatureType Tipo de firma.
     * @param xmlSignatureMode Modo de firma.
     * @param signatureForm Formato de firma.
     * @param verifyResponse Respuesta del upgrade a la que se le setearan 
     * los parametros de la ultima actualizacion
     * 
     * @throws AfirmaException Excepción al verificar la firma.
     * @throws Exception Excepción al actualizar la firma.
     */
    private void afirma6Upgrade(final String sign, final SignatureType signatureType,
            final XmlSignatureMode xmlSignatureMode, final SignatureForm signatureForm, 
            final VerifySignatureResponse verifyResponse) 
                    throws AfirmaException, Exception {
        
        // Verification supplies one report per signer, and a report's timestamp field decides
        // whether that signer still needs upgrading. An exception here propagates to the caller's
        // catch and aborts the fallback.
        VerifySignatureResponse verifySignatureResponse= dssAfirmaVerify(sign, signatureType, xmlSignatureMode);
        // Each upgrade is applied to the output of the previous one. For example, with signers A
        // (no timestamp), B (stamped) and C (no timestamp), A is upgraded on the original sign and
        // C on A's upgraded result, giving two service calls.
        String lastUpdatedSignature= sign;
        
        DssAfirmaVerifyDelegate dssVerifyDelegateAux= new DssAfirmaVerifyDelegate();
        String lastTransactionId= null;
        VerifySignatureResponse lastUpgradeResponseAux= null;
        
        // Uses a separate delegate and targets one signer per call, passing the report's base64
        // certificate as targetSigner.
        for(IndividualSignatureReport report : verifySignatureResponse.getIndividualSignatureReportlist()) {
            // Signers whose report already has a timestamp are skipped and add no service call.
            if(StringUtils.isBlank(report.getDateTimeStamp())) {
                final String lastTargetSigner= report.getCertificateB64();
                lastUpgradeResponseAux= dssVerifyDelegateAux.dssAfirmaUpgrade(
                        lastUpdatedSignature, 
                        null, 
                        signatureType, 
                        xmlSignatureMode, 
                        signatureForm, 
                        soapDelegate, configuration, lastTargetSigner);

                // Both values are overwritten on every upgrade, so after the loop they describe
                // only the last upgrade performed, not earlier ones.
                lastUpdatedSignature= lastUpgradeResponseAux.getUpgradedSignature();
                lastTransactionId= lastUpgradeResponseAux.getArchiveIdentifier();
            }
        }
        
        // Both values are non-null only if at least one signer lacked a timestamp and the last
        // upgrade returned both an archive id and a signature. In that case lastUpgradeResponseAux
        // is also set, because all three are assigned in the same iteration.
        if(lastTransactionId != null && lastUpdatedSignature != null) {
            // Si la ultima actualizacion quedo incompleta se propaga ese
            // mismo resultado en la respuesta.
            if("urn:afirma:dss:1.0:profile:XSS:resultminor:IncompleteUpgradeOperation"
                    .equals(lastUpgradeResponseAux.getResultMinor())) {
                verifyResponse.setResult(lastUpgradeResponseAux.getResult());
                verifyResponse.setResultMinor(lastUpgradeResponseAux.getResultMinor());
                verifyResponse.setResultMessage(lastUpgradeResponseAux.getResultMessage());
                verifyResponse.setUpgradedSignature(lastUpdatedSignature);
                
                verifyResponse.setSignatureType(lastUpgradeResponseAux.getSignatureType());
                verifyResponse.setSignatureForm(MappingUtils.getSignatureFormURI(signatureForm));
                verifyResponse.setArchiveIdentifier(lastTransactionId);
                
            } else {
                // Any other outcome of the last step is reported as overall success. The signature
                // type comes from the initial verification, and resultMinor is cleared so the
                // earlier IncorrectUpdateSignatureType value does not remain.
                verifyResponse.setResult("urn:oasis:names:tc:dss:1.0:resultmajor:Success");
                verifyResponse.setResultMinor(null);
                verifyResponse.setResultMessage("Proceso de actualización de firma realizado "
                        + "correctamente para todos los firmantes.");
                verifyResponse.setUpgradedSignature(lastUpdatedSignature);
                
                verifyResponse.setSignatureType(verifySignatureResponse.getSignatureType());
                verifyResponse.setSignatureForm(MappingUtils.getSignatureFormURI(signatureForm));
                verifyResponse.setArchiveIdentifier(lastTransactionId);
            }
        }else {
            // Reached when no signer lacked a timestamp or the last upgrade returned no archive id
            // or signature. Only result and message are overwritten; resultMinor still holds the
            // original rejection.
            verifyResponse.setResult("urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError");
            verifyResponse.setResultMessage("La version de @firma utilizada no se corresponde "
                  + "con la indicada.");
        }
    }

    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient
     * #dssAfirmaUpgrade(java.lang.String, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureForm)
     */
    public VerifySignatureResponse dssAfirmaUpgrade(final String transactionId, 
            final SignatureForm signatureForm) 
            throws AfirmaException {
        
        VerifySignatureResponse verifyResponse= null;
        log.debug( "Invocando el servicio DSSAfirmaVerify con actualización" );
        
        try {
            SignatureForm sf= signatureForm;
            
            if(sf == null) {
                sf= configuration.getSignatureForm();
            }
            
            // The blank check sits after the form default inside the try, so it is logged and
            // rewrapped like a service error.
            if(StringUtils.isBlank(transactionId)) {
                throw new AfirmaException("Es obligatorio incluir el identificador de transacción");
            }
            
            final DssAfirmaVerifyDelegate delegate= new DssAfirmaVerifyDelegate();
            // Upgrades a signature already stored by the service: sign, type and mode are null and
            // only the transaction id and form identify the request.
            verifyResponse= delegate.dssAfirmaUpgrade(null, transactionId, null, 
                    null, sf, soapDelegate, configuration);       

        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAfirmaVerify "
                    + " con actualización", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return verifyResponse;
    }
    
    /*
     * (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient
     * #dssAfirmaAsyncRequestStatus(java.lang.String)
     */
    public AsyncResponse dssAfirmaAsyncRequestStatus(final String asyncResponseId) 
            throws AfirmaException {
        log.debug( "Invocando el servicio DSSAsyncRequestStatus" );
        
        AsyncResponse asyncResponse= null;
        
        try {
            final DssAfirmaAsyncRequestStatusDelegate delegate= 
                    new DssAfirmaAsyncRequestStatusDelegate();
            // The id is passed without validation; the delegate returns the status of an earlier
            // asynchronous request.
            asyncResponse= delegate.dssAfirmaAsyncRequestStatus(asyncResponseId, 
                    soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSAsyncRequestStatus", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return asyncResponse;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaBatchVerifyCertificate(
     * java.lang.String, java.util.List)
     */
    public BatchResponse dssAfirmaBatchVerifyCertificate(final String requestId, 
            final List<String> certificateList) 
            throws AfirmaException {
        log.debug( "Invocando el servicio DSSBatchVerifyCertificate" );
        
        BatchResponse batchResponse= null;
        
        try {
            final DssAfirmaBatchVerifyDelegate delegate=  
                    new DssAfirmaBatchVerifyDelegate();
            // Certificates are forwarded as given, with no per-item check, unlike the signature
            // batch below.
            batchResponse= delegate.dssAfirmaBatchVerifyCertificate(requestId, 
                    certificateList, soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSBatchVerifyCertificate", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return batchResponse;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.afirma.client.AfirmaClient#dssAfirmaBatchVerifySignature(
     * java.lang.String, java.util.List, 
     * es.pelvovio.afirma.client.AfirmaClient.SignatureType, 
     * es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode)
     */
    public BatchResponse dssAfirmaBatchVerifySignature(final String requestId, 
            final List<VerifySignatureObject> verifySignatureObjectList, 
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode)
            throws AfirmaException {
        log.debug( "Invocando el servicio DSSBatchVerifySignature" );
        
        BatchResponse batchResponse= null;
        try {
           // A new list is built so the caller's objects are not modified; each item's signature
           // is replaced by the form the service expects.
           final List<VerifySignatureObject> verifySignatureObjectListInput= 
                    new ArrayList<VerifySignatureObject>();
            
            final Iterator<VerifySignatureObject> iterator= verifySignatureObjectList.iterator();
            while( iterator.hasNext() ) {
                final VerifySignatureObject verifySignatureObjectAux= iterator.next();
               
                // Validamos tipo y modalidad y obtenemos la firma a enviar
                final SignInfoContainer signInfoContainer= checkSignatureTypeAndModeValues(
                        verifySignatureObjectAux.getSignature(), 
                        signatureType, 
                        xmlSignatureMode);
                
                // Document and hash are copied as given; no checkDocument is applied per item in
                // batch mode.
                final VerifySignatureObject verifySignatureObjectInput=
                        new VerifySignatureObject(signInfoContainer.getSign(),  // firma a enviar
                                verifySignatureObjectAux.getDocument(),         // documento original
                                verifySignatureObjectAux.getHashDocument());    // hash del documento
                verifySignatureObjectListInput.add(verifySignatureObjectInput);
            }
            
            final DssAfirmaBatchVerifyDelegate delegate=  
                    new DssAfirmaBatchVerifyDelegate();
            // The delegate receives the caller's signatureType and xmlSignatureMode exactly as
            // passed, not the per-item values the check above normalised.
            batchResponse= delegate.dssAfirmaBatchVerifySignature(requestId, 
                    verifySignatureObjectListInput, signatureType, 
                    xmlSignatureMode, soapDelegate, configuration);
            
        }catch( Exception e ) {
            log.error("Se ha producido un error invocando el servicio DSSBatchVerifySignature", e);
            throw new AfirmaException( e.getMessage() );
        }
        
        return batchResponse;
    }
    
    /**
     * Comprueba si el tipo de firma y la modalidad de firma XML han
     * sido informadas y son correctas.
     * 
     * @param sign
     * @param signatureType
     * @param xmlSignatureMode
     * @throws AfirmaException si se produce alguna excepción al verificar los datos proporcionados.
     */
    private SignInfoContainer checkSignatureTypeAndModeValues(final String sign,
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode) 
            throws AfirmaException {
        
        // Blank covers null, empty and whitespace-only input, all rejected before any decoding.
        if(StringUtils.isBlank( sign )){
            throw new AfirmaException("Es obligatorio incluir la firma electrónica");
        }
        
        if( signatureType == null ){
            throw new AfirmaException("Es obligatorio indicar el tipo de firma (signaturetype)");
        }
        
        XmlSignatureMode xsm= xmlSignatureMode;
        String s= sign;
        
        // The XML mode is mandatory only for XML signature types, as decided by
        // XMLUtils.esFirmaXML.
        if(XMLUtils.esFirmaXML( signatureType )){
            if(xsm == null){
                 throw new AfirmaException(
                        "Es obligatorio indicar la modalidad de firma XML (xmlsignaturemode)");
            }
            
            if(xsm.equals(XmlSignatureMode.ENVELOPING)) {
                // For ENVELOPING, the base64 input is decoded into a String using the platform
                // default charset, and its XML declaration is removed. The container then holds
                // XML text, while other modes keep the base64 string.
                s= XMLUtils.removeXMLHeader(new String(Base64.getDecoder().decode(sign)));
            }
        
        }else {
            // A caller-supplied mode is dropped for non-XML types, so delegates never receive a
            // mode with, for example, a CAdES signature.
            xsm= null;
        }
        
        final SignInfoContainer signInfoContainer= new SignInfoContainer();
        signInfoContainer.setSignatureType(signatureType);
        signInfoContainer.setXmlSignatureMode(xsm); 
        signInfoContainer.setSign( s ); 
        
        return signInfoContainer;
    }
    
    /**
     * Comprueba si el tipo de firma y la modalidad de firma XML han
     * sido informadas y son correctas.
     * 
     * @param signatureType
     * @param xmlSignatureMode
     * @throws AfirmaException si se produce alguna excepción al verificar los datos proporcionados.
     */
    private SignInfoContainer checkSignatureTypeAndModeValues(
            final SignatureType signatureType, 
            final XmlSignatureMode xmlSignatureMode) 
            throws AfirmaException {
        
        // Same rules as the three-argument overload, but with no signature to check or transform,
        // for signing paths where the document is sent unchanged.
        if( signatureType == null ){
            throw new AfirmaException("Es obligatorio indicar el tipo de firma (signaturetype)");
        }
        
        XmlSignatureMode xsm= xmlSignatureMode;
        if(XMLUtils.esFirmaXML( signatureType )){
            if(xsm == null){
                 throw new AfirmaException(
                        "Es obligatorio indicar la modalidad de firma XML (xmlsignaturemode)");
            }
        
        }else {
            xsm= null;
        }
        
        // The sign field is left null here; callers of this overload read only type and mode.
        final SignInfoContainer signInfoContainer= new SignInfoContainer();
        signInfoContainer.setSignatureType(signatureType);
        signInfoContainer.setXmlSignatureMode(xsm);  
        
        return signInfoContainer;
    }
    
    /**
     * Chequea si se ha incluido el documento o el hash del documento.
     * 
     * @param document
     * @param hashDocument
     * @throws AfirmaException lanzada cuando no se ha incluido el documento o el hash
     * del documento o se han informado ambos al mismo tiempo.
     */
    private void checkDocument(final String document, final String hashDocument) 
            throws AfirmaException {

        // Exactly one of the two must be non-blank. For example (doc, null) and (null, hash) pass,
        // while (null, "  ") fails as neither and (doc, hash) fails as both.
        if(StringUtils.isBlank(document)
                && StringUtils.isBlank(hashDocument)) {
            throw new AfirmaException("Debe incluir uno de los dos parámetros: "
                    + "documento o hash del documento. Si no desea incluir el documento "
                    + "ni el hash puede hacer uso del método "
                    + "dssAfirmaVerify( String sign )."); 
        }
        
        if(!StringUtils.isBlank(document)
                && !StringUtils.isBlank(hashDocument)) {
            throw new AfirmaException("Debe incluir únicamente uno de los dos parámetros: "
                    + "documento o hash del documento. El parámetro no incluido debe "
                    + "ponerse a null"); 
        }
    }
    
    /**
     * Non-static inner holder for the three values each operation passes to its delegate. It is
     * created per call and never shared between calls.
     */
    private class SignInfoContainer {
        
        SignatureType signatureType;
        
        XmlSignatureMode xmlSignatureMode;
        
        String sign;

        public SignatureType getSignatureType() {
            return signatureType;
        }

        public void setSignatureType(SignatureType signatureType) {
            this.signatureType = signatureType;
        }

        public XmlSignatureMode getXmlSignatureMode() {
            return xmlSignatureMode;
        }

        public void setXmlSignatureMode(XmlSignatureMode xmlSignatureMode) {
            this.xmlSignatureMode = xmlSignatureMode;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
    
    
    /**
     * Devuelve el algoritmo utilizado para generar el HASH de
     * una firma.
     * 
     * @param signature firma en base64. 
     * @return
     * @throws AfirmaException 
     */
    @Override
    public HashAlgorithm hashDetector(final String signature) throws AfirmaException{
        // Stays null if the detected algorithm name matches no HashAlgorithm, so a signature can
        // decode and parse yet still return null.
        HashAlgorithm response= null;
        
        // Every AfirmaException raised in this block, including the missing-signature and
        // missing-digest cases, is logged below and thrown again.
        try{
            String resultado=null;
            
            // Only null is rejected; an empty or blank string goes on to decoding and format
            // detection.
            if(signature == null){
                log.error("El parámetro 'signature' es obligatorio");
                throw new AfirmaException("El parámetro 'signature' es obligatorio");
            }
            
            // Logs at most the first 76 characters. A shorter signature is logged in full,
            // followed by "...".
            log.debug("signature :: " + signature.substring(0, Math.min(76, signature.length())) + "..." );
            // Uses the Apache ws-commons decoder rather than java.util.Base64, so its
            // DecodingException is the one caught below and reported as a base64 problem.
            byte[] decodedSignature= org.apache.ws.commons.util.Base64.decode(signature);
            
            log.debug("Detectando el formato de la firma...");
            SignatureFormatDetectorI formatDetector= new SignatureFormatDetector(decodedSignature);
            SpecificFormatDetectorI fdi= formatDetector.getFormatDetector();
            
            String signatureBasicFormat= fdi.resolveBasicFormat();
            String signatureFormat= fdi.resolveSignatureFormat();
            log.debug("El formato de la firma es " + signatureBasicFormat +
                    " - " + signatureFormat);
            
            Object[] result= null;   
            // Only the two XML basic formats take this branch. Every other detected format, not
            // just CAdES, is handled by the digest lookup in the else branch.
            if("XMLDSIG".equals(signatureBasicFormat)
                    || "XADES".equals(signatureBasicFormat)){
                log.debug("Detectando la modalidad de la firma " +signatureBasicFormat + "..." );
                
                result= XMLSignatureModeDetector.getXMLSignatureFormat(decodedSignature);
               
                // The third slot of the mode detector's result holds the digest algorithm text;
                // its mapped value must be one of the lowercase names parseHashAlgorithm accepts.
                if(result[2] != null){
                    response= parseHashAlgorithm(MappingUtils.getHashAlgorithmDetector((String) result[2]));
                }else{
                    throw new AfirmaException("No se ha encontrado el algoritmo de resumen para la firma XADES");
                }
                
            } else {
                log.debug("Analizando resumen de los datos de la Firma CADES");
                log.info("Algorirmo de generación del HASH: " + fdi.getDigestAlgorithmImplementation());
                if(StringUtils.isNotBlank(fdi.getDigestAlgorithmImplementation())){
                    // Names are lowercased before matching. For example "SHA" becomes "sha1" and
                    // returns SHA1, "SHA256" becomes "sha256" and returns SHA256, while "SHA-256"
                    // becomes "sha-256" and returns null.
                    if("sha".equalsIgnoreCase(fdi.getDigestAlgorithmImplementation())){
                        // "sha" se trata como sha1
                        resultado= "sha1";
                    }else{
                        resultado= fdi.getDigestAlgorithmImplementation().toLowerCase();
                    }
                    response= parseHashAlgorithm(resultado);
                }else{
                    throw new AfirmaException("No se ha encontrado el algoritmo de resumen para la firma CADES");
                }
            }  
          
        }catch(org.apache.ws.commons.util.Base64.DecodingException e){
            // The decoding cause is logged but not chained, so the caller sees only the fixed
            // message.
            log.error("Se ha producido un error decodificando la firma. ¿Viene la firma codificada en formato Base64?", e);
            throw new AfirmaException("Se ha producido un error decodificando la firma. ¿Viene la firma codificada en formato Base64?");
        
        }catch(ParserConfigurationException e){
            log.error("Se ha producido un error parseando la firma XML", e);
            throw new AfirmaException("Se ha producido un error parseando la firma XML");
        
        }catch(SAXException e){
            log.error("Se ha producido un error parseando la firma XML", e);
            throw new AfirmaException("Se ha producido un error parseando la firma XML");
        
        }catch(IOException e){
            log.error("Se ha producido un error parseando la firma XML", e);
            throw new AfirmaException("Se ha producido un error parseando la firma XML");
            
        }catch(NoSuchAlgorithmException e){
            log.error("Se ha producido un error parseando la firma CADES", e);
            throw new AfirmaException("Se ha producido un error parseando la firma CADES");
            
        }catch(AfirmaException e){
            // Rethrows the same instance, so the specific messages above, such as a missing
            // digest, reach the caller unchanged.
            log.error("Se ha producido un error obteniendo el algoritmo de resumen", e);
            throw e;
            
        }
        
        // Runtime exceptions such as a NullPointerException from a detector are not among the
        // caught types and leave this method as they are.
        return response;
    }

    /**
     * Parsea el algortimo de hash
     * 
     * @param strBasicAlgorithm algoritmo como String.
     * @return algoritmo en {@link HashAlgorithm}.
     */
    private HashAlgorithm parseHashAlgorithm(final String strBasicAlgorithm){
        
        // Matching is exact and case-sensitive on lowercase names, so "SHA1" or "sha224" return
        // null instead of throwing.
        HashAlgorithm result= null;
        
        if("md2".equals(strBasicAlgorithm)){
            result= HashAlgorithm.MD2;
            
        } else if("md5".equals(strBasicAlgorithm)){
            result= HashAlgorithm.MD5;
            
        } else if("sha1".equals(strBasicAlgorithm)){
            result= HashAlgorithm.SHA1;
        
        } else if("sha256".equals(strBasicAlgorithm)){
            result= HashAlgorithm.SHA256;
            
        } else if("sha384".equals(strBasicAlgorithm)){
            result= HashAlgorithm.SHA384;
            
        } else if("sha512".equals(strBasicAlgorithm)){
            result= HashAlgorithm.SHA512;
            
        }
        
        return result;
    }
   
    /**
     * Resuelve el tipo de firma y la modalidad de firma en caso de firma XML.
     * En caso de firma XML con modalidad de firma enveloping, la firma también
     * vendrá modificada.
     * 
     * @param sign firma en base64.
     * @return
     */
    private SignInfoContainer resolveSignatureTypeAndMode(final String sign) 
            throws AfirmaException{
        
        // The same blank rule as checkSignatureTypeAndModeValues, so auto-detected and explicit
        // paths reject a missing signature the same way.
        if(StringUtils.isBlank( sign )){
            throw new AfirmaException("Es obligatorio incluir la firma electrónica");
        }
        
        SignatureType signatureType= null;
        XmlSignatureMode xmlSignatureMode= null;
        
        // The basic java.util.Base64 decoder throws IllegalArgumentException on invalid input. It
        // is not caught here and reaches the caller's catch(Exception), where only its message is
        // kept.
        byte[] decodedSignature= Base64.getDecoder().decode(sign);
        
        log.debug("Detectando el formato de la firma...");
        final SignatureFormatDetectorI formatDetector= new SignatureFormatDetector(decodedSignature);
        final SpecificFormatDetectorI fdi= formatDetector.getFormatDetector();
        
        final String signatureBasicFormat= fdi.resolveBasicFormat();
        final String signatureFormat= fdi.resolveSignatureFormat();
        
        log.debug("El formato de la firma es " + signatureBasicFormat +
                " - " + signatureFormat);
        
        // A basic format not in parseSignatureFormat's list leaves the type null. The container
        // then carries a null type to the delegate instead of failing here.
        signatureType= parseSignatureFormat(signatureBasicFormat);
        
        Object[] result= null;   
        String s= sign;
        if("XMLDSIG".equals(signatureBasicFormat)
                || "XADES".equals(signatureBasicFormat)){
            log.debug("Detectando la modalidad de la firma " +signatureBasicFormat + "..." );
            
            try {
                result= XMLSignatureModeDetector.getXMLSignatureFormat(decodedSignature);
                // The first slot of the detector's result is the XML mode. If it is null, the
                // signature stays base64 and the mode is sent as null.
                xmlSignatureMode= (XmlSignatureMode) result[0];
                    
                if(xmlSignatureMode != null){
                    if(xmlSignatureMode.equals(XmlSignatureMode.ENVELOPING)) {
                        // Same ENVELOPING conversion as in checkSignatureTypeAndModeValues, so
                        // detected and configured modes produce the same payload.
                        s= XMLUtils.removeXMLHeader(new String(Base64.getDecoder().decode(sign)));
                    }
                }
            } catch (Exception e) {
                // The cause goes to standard error rather than the class logger and is not
                // chained, so the caller sees only the fixed message.
                e.printStackTrace();
                throw new AfirmaException("Ha ocurrido un error detectando la modalidad de la firma");
            }
        }
        
        final SignInfoContainer signInfoContainer= new SignInfoContainer();
        signInfoContainer.setSignatureType(signatureType);
        signInfoContainer.setXmlSignatureMode(xmlSignatureMode); 
        signInfoContainer.setSign( s ); 
        
        return signInfoContainer;
    }
    
    /**
     * Parsea el formato básico de firma.
     * 
     * @param strBasicFormat formato como String.
     * @return tipo de firma en {@link SignatureType}.
     */
    private SignatureType parseSignatureFormat(final String strBasicFormat){
        
        // Maps the detector's upper-case format names to enum values by exact match. For example
        // "XADES" gives XAdES_v132, while "xades" or an unknown name returns null.
        SignatureType result= null;
        
        if("CMS".equals(strBasicFormat)){
            result= SignatureType.CMS;
            
        } else if("CADES".equals(strBasicFormat)){
            result= SignatureType.CAdES;
            
        } else if("PKCS7".equals(strBasicFormat)){
            result= SignatureType.PKCS7_v15;
            
        } else if("XADES".equals(strBasicFormat)){
            result= SignatureType.XAdES_v132;
            
        } else if("XMLDSIG".equals(strBasicFormat)){
            result= SignatureType.XMLSignature;
            
        } else if("ODF".equals(strBasicFormat)){
            result= SignatureType.ODF;
            
        } else if("PADES".equals(strBasicFormat)){
            result= SignatureType.PAdES;
            
        } else if("PDF".equals(strBasicFormat)){
            result= SignatureType.PDF;
            
        }
        
        return result;
    }



	/**
	 * Splits a surname string into two parts. The first surname runs up to the first non-particle
	 * word not followed by a particle, and the second surname is the rest of the original text.
	 */
	@Override
	public String[] separarApellidos(String apellidos) throws AfirmaException {

		String result[] = null;
		// Space, comma, period, semicolon, colon, pipe and hash all separate words. Runs of
		// separators yield no empty tokens, and a null input throws NullPointerException from the
		// tokenizer.
		StringTokenizer tokensNombre = new StringTokenizer( apellidos, " ,.;:|#");
		StringBuffer bufferTokens=new StringBuffer();
		boolean fin=false;
		// Particles are appended with a trailing space and scanning goes on. A non-particle word
		// is appended, then the next word is read ahead; if that is a particle it is joined and
		// scanning continues, otherwise the loop ends and that look-ahead word is left out of the
		// first surname.
		while(tokensNombre.hasMoreTokens()&& !fin){
			String token= tokensNombre.nextToken();
			bufferTokens.append(token);
			if(isParticle(token)){
				bufferTokens.append(" ");
			}else {
				// At the end of input the look-ahead is "", which is never a particle, so a last
				// non-particle word always ends the loop.
				String token_aux= tokensNombre.hasMoreTokens()?tokensNombre.nextToken():"";
				if(isParticle(token_aux)){
					bufferTokens.append(" "+token_aux+" ");
				}else{
					fin=true;
				}
			}
		}
		String segundoApellido="";
		// Examples: "GARCIA LOPEZ" gives "GARCIA"; "DE LA FUENTE PEREZ" gives "DE LA FUENTE";
		// "GARCIA DE LA VEGA" gives the whole string, because DE is read ahead after GARCIA and LA
		// and VEGA follow.
		String primerApellido = bufferTokens.toString().trim();
		// The second surname is cut from the original input at the first surname's length plus one
		// separator. For "GARCIA LOPEZ", length 12 > 6+1, so substring(7) is "LOPEZ". For "GARCIA
		// DE LA VEGA", 17 is not > 18, so it stays "".
		if(apellidos.length()>primerApellido.length()+1){
			// The offset assumes the input has exactly the same characters as the rebuilt first
			// surname, followed by one separator character.
			segundoApellido= apellidos.substring(primerApellido.length()+1);
			segundoApellido = segundoApellido.trim();
		}
		
		List<String> apellidosList = new ArrayList<String>();
		apellidosList.add(primerApellido);
		apellidosList.add(segundoApellido);
		
		
		
		// The list always holds two entries, so the result always has length 2 and its second
		// element may be "".
		if(!apellidosList.isEmpty()){
			result=new String[apellidosList.size()];
			apellidosList.toArray(result);
		}
		return result;
	}

	/**
	 * Rebuilt from the constant on every call. isParticle calls it once per word checked, so each
	 * word rescans a fresh array.
	 */
	private  String[] getParticles(){
		String result[] = null;
		// Entries are separated by ", ", so each piece keeps a leading space until trimmed below.
		String propValue= "DEL, LOS, LAS, SOC, DE, LA, AL, SA, SL, SC, CB, EL, Y, I, DO, DOS, E, DA, DAS, SAN";
		String[] particlesAux=propValue.split(",");
		List<String> particlesList= new ArrayList<String>();
		for(int index=0;index<particlesAux.length;index++){
			// Blank pieces are dropped, so an empty word can never match a particle.
			if(!UtilsStringChar.isNullOrEmptyTrim(particlesAux[index])){
				particlesList.add(particlesAux[index].trim());
			} 
		}
		if(!particlesList.isEmpty()){
			result=new String[particlesList.size()];
			particlesList.toArray(result);
		}
		return result;
	}
	
	private boolean isParticle(String palabra){
		boolean enc=false;
		String[] particles= getParticles();
		// Case-insensitive and stops at the first match. For example "de", "De" and "DE" all count
		// as particles, while "DEL" matches its own entry and not "DE".
		for(int i=0;particles!=null && i<particles.length && ! enc;i++){
			enc=palabra.equalsIgnoreCase(particles[i]);
		}
		return enc;
	}


    
}
