/*
 * Exposes the signing operations over Java RMI by handing every remote call, with its arguments in
 * the same order, to the same-named method of one SignerDelegateImpl built at construction, and
 * returning that method's byte array. There are three families of calls: sign works on data,
 * coSign works on data plus an existing signature, and counterSign works on an existing signature
 * alone. Each family grows by adding signature type and mode, then alias, then policy bean, then
 * hash algorithm, and each overload has a WithParams twin that appends a String array last. The
 * delegate is the only state, and every remote call shares it.
 */
package es.pelvovio.afirma.signer.rmi;

import es.pelvovio.afirma.signer.SignerDelegateException;
import es.pelvovio.afirma.signer.SignerDelegateImpl;
import es.pelvovio.afirma.signer.SignerDelegateServerConfiguration;
import es.pelvovio.afirma.signer.bean.SignatureConfig;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class SignerDelegateImplRemote extends UnicastRemoteObject implements
		SignerDelegateRemote {

	private static final long serialVersionUID = 1L;
	/**
	 * Set once in the constructor and never reassigned. RMI may run calls from several clients on
	 * separate threads, so all of them reach this one instance at the same time.
	 */
	private SignerDelegateImpl signerDelegateImpl;

	public SignerDelegateImplRemote(SignerDelegateServerConfiguration configuration) throws SignerDelegateException, RemoteException {
		// The no-argument UnicastRemoteObject constructor exports this object on an anonymous
		// port, so it is exported before the delegate exists. SignerDelegateService later
		// unexports it and exports it again.
		super();
		// The configuration goes to the delegate unchanged. A SignerDelegateException thrown here
		// ends construction, and SignerDelegateService turns that into a logged error and an exit.
		signerDelegateImpl = new SignerDelegateImpl(configuration);
	}

	/**
	 * The hash flag is passed through untouched, and what it selects is decided by
	 * SignerDelegateImpl. Remote interface methods must declare RemoteException.
	 * SignerDelegateException travels back to the client as a serialized exception.
	 */
	@Override
	public byte[] sign(byte[] data, boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.sign(data, hash);
	}

	/**
	 * The params array is always the last argument in every WithParams variant. Null or empty
	 * arrays reach the delegate as they are, with no checks here.
	 */
	@Override
	public byte[] signWithParams(byte[] data, boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.signWithParams(data, hash, params);
	}

	/**
	 * The signature type and mode come from SignatureConfig enums, so clients must have the same
	 * SignatureConfig class available to deserialize them.
	 */
	@Override
	public byte[] sign(byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.sign(data, signatureType, signatureMode, hash);
	}

	@Override
	public byte[] signWithParams(
			byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.signWithParams(data, signatureType, signatureMode, hash, params);
	}

	/**
	 * The alias is the first String after the mode. Arguments are forwarded by position only, so
	 * the compiler would not catch two swapped parameters of the same type.
	 */
	@Override
	public byte[] sign(byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.sign(data, signatureType, signatureMode, alias, hash);
	}

	@Override
	public byte[] signWithParams(
			byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.signWithParams(data, signatureType, signatureMode, alias, hash,
				params);
	}

	/**
	 * The policy bean crosses the wire by serialization, so the delegate receives a copy of the
	 * client's object, not the object itself.
	 */
	@Override
	public byte[] sign(byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.sign(data, signatureType, signatureMode, alias, signaturePolicyBean,
				hash);
	}

	@Override
	public byte[] signWithParams(
			byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.signWithParams(data, signatureType, signatureMode, alias,
				signaturePolicyBean, hash, params);
	}

	/**
	 * The hash algorithm String comes after the hash flag. This overload takes two Strings, alias
	 * and hashAlgorithm, and nothing at compile time stops them from being swapped when the order
	 * is edited.
	 */
	@Override
	public byte[] sign(byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String hashAlgorithm) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.sign(data, signatureType, signatureMode, alias, signaturePolicyBean,
				hash, hashAlgorithm);
	}

	@Override
	public byte[] signWithParams(
			byte[] data,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String hashAlgorithm, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.signWithParams(data, signatureType, signatureMode, alias,
				signaturePolicyBean, hash, hashAlgorithm, params);
	}

	/**
	 * The data comes first and the existing signature second. Both are byte arrays, so swapping
	 * them would still compile, and the delegate would receive the signature as data.
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign, boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSign(data, sign, hash);
	}

	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign, boolean hash,
			String[] params) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSignWithParams(data, sign, hash, params);
	}

	/**
	 * Same order as the matching sign overload, with the existing signature inserted right after
	 * the data.
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSign(data, sign, signatureType, signatureMode, hash);
	}

	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSignWithParams(data, sign, signatureType, signatureMode,
				hash, params);
	}

	/**
	 * The alias sits between the mode and the hash flag, exactly as in the sign family.
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			String alias, boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSign(data, sign, signatureType, signatureMode, alias, hash);
	}

	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			String alias, boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSignWithParams(data, sign, signatureType, signatureMode, alias,
				hash, params);
	}

	/**
	 * The policy bean follows the alias, and the hash flag stays after both.
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSign(data, sign, signatureType, signatureMode, alias,
				signaturePolicyBean, hash);
	}

	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSignWithParams(data, sign, signatureType, signatureMode, alias,
				signaturePolicyBean, hash, params);
	}

	/**
	 * The fullest coSign overload. The hash flag is followed by the hash algorithm name, as in the
	 * fullest sign overload.
	 */
	@Override
	public byte[] coSign(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String hashAlgorithm)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSign(data, sign, signatureType, signatureMode, alias,
				signaturePolicyBean, hash, hashAlgorithm);
	}

	/**
	 * The params array again comes last, after the hash algorithm.
	 */
	@Override
	public byte[] coSignWithParams(byte[] data, byte[] sign,
			SignatureConfig.SignatureType signatureType, SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			boolean hash, String hashAlgorithm, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.coSignWithParams(data, sign, signatureType, signatureMode, alias,
				signaturePolicyBean, hash, hashAlgorithm, params);
	}

	/**
	 * Only the existing signature is sent. The counterSign family has no data argument and no hash
	 * flag.
	 */
	@Override
	public byte[] counterSign(byte[] sign) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSign(sign);
	}

	@Override
	public byte[] counterSignWithParams(byte[] sign, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSignWithParams(sign, params);
	}

	/**
	 * Type and mode follow the signature directly, because there is no data argument before them.
	 */
	@Override
	public byte[] counterSign(byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSign(sign, signatureType, signatureMode);
	}

	@Override
	public byte[] counterSignWithParams(
			byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String[] params) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSignWithParams(sign, signatureType, signatureMode, params);
	}

	/**
	 * The alias comes last in this overload, and every wider counterSign overload appends after
	 * it.
	 */
	@Override
	public byte[] counterSign(byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSign(sign, signatureType, signatureMode, alias);
	}

	@Override
	public byte[] counterSignWithParams(
			byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSignWithParams(sign, signatureType, signatureMode, alias,
				params);
	}

	/**
	 * The policy bean follows the alias, as in the other families.
	 */
	@Override
	public byte[] counterSign(byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSign(sign, signatureType, signatureMode, alias,
				signaturePolicyBean);
	}

	@Override
	public byte[] counterSignWithParams(
			byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			String[] params) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSignWithParams(sign, signatureType, signatureMode, alias,
				signaturePolicyBean, params);
	}

	/**
	 * The hash algorithm appears here without a hash flag, unlike the sign and coSign overloads
	 * that carry both.
	 */
	@Override
	public byte[] counterSign(byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			String hashAlgorithm) throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSign(sign, signatureType, signatureMode, alias,
				signaturePolicyBean, hashAlgorithm);
	}

	/**
	 * The widest counterSign overload. Params come after the hash algorithm, so both trailing
	 * arguments are a String and then a String array.
	 */
	@Override
	public byte[] counterSignWithParams(
			byte[] sign,
			SignatureConfig.SignatureType signatureType,
			SignatureConfig.SignatureMode signatureMode,
			String alias, SignaturePolicyBean signaturePolicyBean,
			String hashAlgorithm, String[] params)
			throws SignerDelegateException, RemoteException{
		return signerDelegateImpl.counterSignWithParams(sign, signatureType, signatureMode, alias,
				signaturePolicyBean, hashAlgorithm, params);
	}

	
}
