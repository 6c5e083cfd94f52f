/*
 * Works out which container a signature is in (CMS/ASN.1, XML, S/MIME, PDF or ODF) and builds the
 * matching specific detector for it. The constructors copy or drain the input into the signature
 * byte array. They then either run the is* predicates in a fixed order or check a type the caller
 * names. Each predicate that succeeds also stores the parsed form in objSign, which createDetector
 * passes to the chosen detector, so type and objSign must be set before createDetector runs. The
 * Element constructor skips all parsing and leaves signature and objSign null.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfReader;
import com.sun.mail.util.BASE64DecoderStream;

import es.pelvovio.afirma.client.AfirmaException;

import iaik.asn1.DerInputStream;
import iaik.asn1.ObjectID;
import iaik.cms.ContentInfo;
import iaik.cms.SignedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignatureFormatDetector implements SignatureFormatDetectorI   {

	/** Tamano del buffer para operaciones de entrada/salida. */
	private final static int NUM1024 = 1024;

	
    private static final Log LOGGER = LogFactory.getLog(SignatureFormatDetector.class);
    /**
     * Private copy of the raw input. Every predicate throws IllegalArgumentException while it is
     * null, so a null array passed to a byte[] constructor ends in that exception once a predicate
     * runs.
     */
    private byte[] signature = null;
    /**
     * One of the *_TYPE constants from the interface, or null until resolved; createDetector
     * rejects null.
     */
    private String type = null;
    /**
     * Built once by the constructor and returned unchanged by getFormatDetector.
     */
    private SpecificFormatDetectorI fd = null;
    /**
     * Parsed form left by the last successful predicate: a ContentInfo or SignedData for ASN.1, a
     * SignedData for S/MIME, a PdfReader for PDF, or a DOM Document for XML and ODF.
     */
    private Object  objSign = null;
    /**
     * Zip entry that an ODF package must hold for isODF to succeed.
     */
    private static final String ODF_SIGNATURE_ENTRY   = "META-INF/documentsignatures.xml";
    private static final String SIGNATURE_ELEMENT     = "Signature";
    /**
     * XML-DSig namespace; isXML tries it before matching Signature by tag name alone.
     */
    private static final String XMLNS                 = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * Detects the type from the content. The array is cloned, so later changes to the caller's
     * array do not affect detection. If no predicate matches, type stays null and createDetector
     * throws AfirmaException.
     */
    public  SignatureFormatDetector(byte[] sig) throws AfirmaException   {
        if (sig != null){
        	this.signature = sig.clone();
        }
        this.type = resolveSignatureType();
        fd = createDetector();
    }

    /**
     * No check is made; the element goes straight to XMLFormatDetector. An instance built this way
     * returns null from getObjSign, and its is* predicates throw IllegalArgumentException.
     */
    public  SignatureFormatDetector(Element sig) throws AfirmaException   {
        this.type = XML_TYPE;
        fd = new XMLFormatDetector(sig);
    }
    
    
	/**
	 * @param is InputStream que contiene los datos binarios de la firma
	 * @throws AfirmaException cuando no se ha podido determinar el tipo
	 */
    public SignatureFormatDetector(InputStream is) throws AfirmaException {
        
    	// Drains the stream in 1024-byte chunks until read returns a non-positive count. Only the
    	// buffer is closed here, so the caller still owns the stream and must close it.
    	byte[] buf = new byte[NUM1024];
        int read = 0;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            while ((read = is.read(buf)) > 0){
                baos.write(buf, 0, read);
            }
        }
        catch (IOException e)
		{
			// A read failure surfaces as AfirmaException without the original IOException
			// attached.
			throw new AfirmaException("Error en el constructor");
        } finally{
        	UtilsResources.safeCloseOutputStream(baos);
        }
    	this.signature = baos.toByteArray();
        this.type = resolveSignatureType();
        fd = createDetector();
    }



    /**
     * Checks the bytes against the given type instead of detecting one. checkType runs the
     * matching predicate, which also fills objSign before createDetector needs it.
     */
    public  SignatureFormatDetector(byte[] sig, String sigType) throws AfirmaException   {
    	if (sig != null){
        	signature = sig.clone();
        }
    	type = sigType;    
        // Throws AfirmaException for a null type, an unknown type string, or content that does not
        // parse as that type.
        checkType(type);
        
        fd = createDetector();
    }

    
	/**
	 * Uses the same reading loop as the single-argument stream constructor, followed by the same
	 * type check as the byte[]-with-type constructor.
	 */
	public SignatureFormatDetector(InputStream is, String sigType) throws AfirmaException {
        
    	byte[] buf = new byte[NUM1024];
        int read = 0;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try{
            while ((read = is.read(buf)) > 0){
                baos.write(buf, 0, read);
            }
        }catch (IOException e) {
			throw new AfirmaException("Error en el constructor");
        }  finally{
        	UtilsResources.safeCloseOutputStream(baos);
        }
    	this.signature = baos.toByteArray();
        type = sigType;    
        checkType(type);
        
        fd = createDetector();
    }

    
    /**
     * The five branches cover every value resolveSignatureType can set; any other non-null string
     * yields null rather than an exception. The detector receives objSign, so the predicate for
     * this type must already have run.
     */
    private SpecificFormatDetectorI createDetector() throws AfirmaException   {
        SpecificFormatDetectorI fdi = null;
        
        if(type == null){
        	throw new AfirmaException("Error en createDetector");
        }
        if( type.equals(XML_TYPE)){
            fdi = new XMLFormatDetector(objSign);
        }else if( type.equals(ASN1_TYPE)){
            fdi = new ASN1FormatDetector(objSign);
        }else if( type.equals(SMIME_TYPE)) {
            fdi = new SMIMEFormatDetector(objSign);
        }else if( type.equals(PDF_TYPE)) {
            fdi = new PDFFormatDetector(objSign);
        }else if ( type.equals(ODF_TYPE) ){
            fdi = new ODFFormatDetector(objSign);
        }
        return fdi;
    }
    
    public String getType(){
        return type;
    }
    
    /**
     * Tries ASN.1, XML, S/MIME, PDF and ODF in that order and keeps the first match, so bytes that
     * would pass two checks get the earlier type. When nothing matches, type keeps its previous
     * value.
     */
    public String resolveSignatureType() throws AfirmaException {
        if (isASN1()){
        	type = ASN1_TYPE;
        } else if( isXML()){
        	type = XML_TYPE;
        } else if( isSMIME()){
        	type = SMIME_TYPE;
        } else if(isPDF()){
        	type = PDF_TYPE;
        } else if(isODF()) {
        	type = ODF_TYPE;
        }
        return type;
    }
    
    /**
     * Makes three attempts: DER-decode a ContentInfo, then parse the bytes as a SignedData stream,
     * then parse them again through Base64 decoding. A ContentInfo that decodes but is not
     * signedData returns false at once and skips the other two attempts.
     */
    public boolean isASN1() {
        
        if (signature != null){
            DerInputStream derIs = new DerInputStream(new ByteArrayInputStream(signature));
            ContentInfo contentInfo;
			try
			{
				contentInfo = new ContentInfo(derIs);
				// Check whether we have a SignedData ContentInfo
				if ( !contentInfo.getContentType().equals(ObjectID.cms_signedData)){
					return false;
				}
				// Here objSign is the ContentInfo wrapper, whereas the fallbacks below store a
				// SignedData, so consumers must accept both.
				objSign = contentInfo;
			}
			catch (Exception e)
			{
				try {
					SignedData sc = new SignedData(new ByteArrayInputStream(signature));
					objSign = sc;
				}
				catch (Exception e1)
				{
					// Third attempt, for input given as Base64 text.
					BASE64DecoderStream b64 = new BASE64DecoderStream(new ByteArrayInputStream(signature));
					try {
						SignedData sc = new SignedData(b64);
						objSign = sc;
					}
					catch (Exception e2) {
						return false;
					}
				}
			}
        }else{
        	throw new IllegalArgumentException("Error en isASN1");
        }
        return true;
    }
    
	/**
	 * Succeeds only when the PDF parses and at least one named signature field has a signature
	 * dictionary. A readable PDF with no signatures returns false.
	 */
	public boolean isPDF() {
        PdfReader reader;
        if (signature != null){
            try{
                reader = new PdfReader(signature);
                // Restricted permissions are only logged and do not stop detection.
                if( !reader.isOpenedWithFullPermissions() ){
                	LOGGER.info("Error en isPDF");
                }
            }catch (Exception e){
                return false;
            }
            
            AcroFields fields = reader.getAcroFields();
            List<String> sigNames = fields.getSignatureNames();
            for (int i = 0; i < sigNames.size(); i++) {
                PdfDictionary dictionary = fields.getSignatureDictionary(sigNames.get(i));
                if ( dictionary != null) {
                    // The open PdfReader becomes objSign for the detector.
                    objSign = reader;
                    return true;
                }
	   	    }
        }else{
        	throw new IllegalArgumentException();
        }
	    return false;
	}
    
	
	/**
	 * The bytes go through a temporary zip file. Any failure becomes false, including a non-zip
	 * input that getODFZipFile reports as AfirmaException.
	 */
	public boolean isODF() {
        
		if (signature != null){
			ZipFile zip = null;
			InputStream is = null;
			try {
				zip = getODFZipFile(signature);
	            // Detection rests on the presence of this entry; its parsed content goes to the detector.
	            ZipEntry zipEntry = zip.getEntry(ODF_SIGNATURE_ENTRY);
	            if (zipEntry==null) {
	                return false;
	            }
	            is = zip.getInputStream(zipEntry);
	            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            dbf.setNamespaceAware(true);
	            // Parsed namespace-aware, as in isXML, and kept as objSign.
	            objSign = dbf.newDocumentBuilder().parse(is);
			} catch (Exception e) {
				return false;
			} finally{
				// Closing the zip also removes the temporary file, because it was opened with
				// OPEN_DELETE.
				UtilsResources.safeCloseZipFile(zip);
				UtilsResources.safeCloseInputStream(is);
			}
		}else{
			throw  new IllegalArgumentException();
		}
        return true;
    }
    
    /**
     * Parses the bytes as a MIME message with no session. Either a single Base64-encoded body, or
     * the first Base64 body part of a multipart, must parse as SignedData. A parse error at any
     * step gives false.
     */
    public boolean isSMIME()  {
    	
        if (signature != null){
            MimeMessage mime = null;
			try {
				mime = new MimeMessage(null, new ByteArrayInputStream(signature));
            } catch (MessagingException e) {
				return false;
            }
            
            try {
				if (mime.getContent() instanceof BASE64DecoderStream) {
					BASE64DecoderStream b64 = (BASE64DecoderStream) mime.getContent();
					SignedData sd = new SignedData(b64);
					if (sd != null){
						objSign = sd;
						return true;
					}else{
						return false;
					}
				}else if (mime.getContent() instanceof MimeMultipart) {
					MimeMultipart mm = (MimeMultipart) mime.getContent();
					int nparts = mm.getCount();
					// Parts that are not Base64 streams are skipped. The first Base64 part
					// decides, because a parse failure there throws to the catch below.
					for (int i=0;i<nparts;i++) {
						BodyPart bp = mm.getBodyPart(i);
						if (bp.getContent() instanceof BASE64DecoderStream) {
							BASE64DecoderStream b64 = (BASE64DecoderStream) bp.getContent();
							SignedData sd = new SignedData(b64);
							if (sd != null){
								objSign = sd;
								return true;
							}
						}
					}
				}else{
					return false;
				}
			} catch (Exception e) {
				return false;
			}
        }else{
        	throw new IllegalArgumentException();
        }
        // Reached when a multipart has no Base64 part.
        return false;
    }
    
    /**
     * Needs a well-formed document with at least one Signature element; any parse failure gives
     * false.
     */
    public boolean isXML() {
        
        if (signature != null){
            
        	Document doc = null;
        	try {
        		// Names the JDK's internal Xerces factory explicitly, and the empty values for the
        		// two attributes below block external DTD and schema access during the parse.
        		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
        		dbf.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
        		dbf.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        		dbf.setNamespaceAware(true);
                DocumentBuilder db = dbf.newDocumentBuilder();
        		doc = db.parse(new ByteArrayInputStream(signature));
            } catch (Exception e) {
                return false;
            }
            NodeList nl = null;
            if (doc != null) {
                nl = doc.getElementsByTagNameNS(XMLNS, SIGNATURE_ELEMENT);
                if (nl.getLength() > 0){
                    objSign = doc;
                    return true;                    
                }else{
                    // The fallback matches on qualified name, so it accepts an unprefixed
                    // Signature element in any namespace or none.
                    nl = doc.getElementsByTagName(SIGNATURE_ELEMENT);
                    if (nl.getLength() > 0){
                        objSign = doc;
                        return true;                    
                    }else{
                        return false;
                    }
                }
            }else{
                return false;
            }
        }else{
        	throw new IllegalArgumentException();
        }
    }

    public SpecificFormatDetectorI getFormatDetector()
    {
        return fd;
    }

    /**
     * Accepts an InputStream or a byte[]. The caller must close the returned ZipFile; the
     * temporary file goes with it, or at once when it is no zip.
     */
    private ZipFile getODFZipFile(Object data) throws AfirmaException  {
        ZipFile zip = null;
        FileOutputStream fos = null;
        File tmp = null;
        try {
            // ZipFile reads from a file, so the bytes are first written to a temporary one.
            tmp = File.createTempFile("ODF","FirmaTemp");
            
            fos = new FileOutputStream(tmp);
            if ( data instanceof InputStream ) {
            	byte[] input = new byte[((InputStream)data).available()];            	
            	((InputStream)data).read(input);
            	fos.write(input);
            } else if ( data instanceof byte[] ) {
            	fos.write((byte[]) data);
            }
            // OPEN_DELETE ties removal of the temporary file to this ZipFile.
            zip = new ZipFile(tmp, ZipFile.OPEN_READ | ZipFile.OPEN_DELETE);
        } catch (IOException e) {
        	throw new AfirmaException(e.getMessage());
        } finally{
        	UtilsResources.safeCloseOutputStream(fos);
        	// When ZipFile could not open the file, nothing else will remove it, so it is deleted
        	// here.
        	if (zip == null && tmp != null) {
        		tmp.delete();
        	}
        }
        return zip;
	}

    /**
     * Runs the predicate matching the stored type, so a passing check also sets objSign. A type
     * outside the five constants, or content that fails its predicate, raises AfirmaException.
     */
    private void checkType(String sigType) throws AfirmaException {
        if(type == null){
        	throw new AfirmaException("El tipo es null");
        }
        if( type.equals(XML_TYPE)){
            if (!isXML()){
            	throw new AfirmaException("El tipo no es XML_TYPE");
            }
                
        }else if( type.equals(ASN1_TYPE)){
            if (!isASN1()){
            	throw new AfirmaException("El tipo no es ASN1_TYPE");
            }
        }else if( type.equals(SMIME_TYPE)) {
            if (!isSMIME()){
            	throw new AfirmaException("El tipo no es SMIME_TYPE");
            }
        }else if( type.equals(PDF_TYPE)) {
            if (!isPDF()){
            	throw new AfirmaException("El tipo no es PDF_TYPE");
            }
        }else if(type.equals(ODF_TYPE)) {
            if (!isODF()){
            	throw new AfirmaException("El tipo no es ODF_TYPE");
            }
        }else{
        	throw new AfirmaException("El tipo no se ha podido determinar");
        }
    }
    
    /**
     * Returns whatever the last successful predicate stored, or null if none has succeeded.
     */
    public Object getObjSign(){
        return objSign;
    }
}
