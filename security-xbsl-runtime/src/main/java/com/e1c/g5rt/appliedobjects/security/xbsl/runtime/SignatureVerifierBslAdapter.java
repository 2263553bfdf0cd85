/*
 * Adapts SignatureVerifier to its script-level interface. The constructor resolves a provider and
 * a signature, given either as bytes or as a readable stream, into a verifier, and the other
 * methods forward to that verifier. Provider lookup and data conversion reuse
 * SignatureCalculatorBslAdapter helpers, so both adapters handle provider and data arguments the
 * same way.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureVerifier;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ISignatureVerifierBslInterface;
import com.e1c.g5rt.appliedobjects.stream.common.ReadableStreamType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;

import java.io.IOException;

import org.threeten.bp.Instant;

public final class SignatureVerifierBslAdapter
		implements ISignatureVerifierBslInterface<SignatureVerifier, CryptoProvider> {

	@Override
	public SignatureVerifier constructorFromCertificate(Object cryptoProvider,
			Object signature) {
		CryptoProvider provider = SignatureCalculatorBslAdapter.getProvider(cryptoProvider);
		ByteString signatureBytes = getSignatureBytes(signature);

		return new SignatureVerifier(provider, signatureBytes);
	}

	@Override
	public boolean verify(SignatureVerifier receiver, final Object data) {
		// Before verification, SignatureCalculatorBslAdapter.getInputStream turns the script data
		// argument into an input stream.
		return receiver.verify(SignatureCalculatorBslAdapter.getInputStream(data));
	}

	@Override
	public Object getCertificates(SignatureVerifier receiver) {
		// The certificates are wrapped in a readable array typed as DigitalCertificateType, so
		// scripts receive typed certificate values.
		return G5ReadableArray.wrapItems(DigitalCertificateType.INSTANCE, receiver.getCertificates());
	}

	@Override
	public CryptoProvider getCryptoProvider(SignatureVerifier receiver) {
		return receiver.getProvider();
	}

	@Override
	public Instant getSignatureInstant(SignatureVerifier receiver) {
		return receiver.getSignatureInstant();
	}

	static ByteString getSignatureBytes(Object signature) {
		final ByteString signatureBytes;

		// A byte value is used directly, and a readable stream is read to its end into a
		// ByteString. Any other kind of value is rejected with IllegalArgumentException.
		if (BytesG5Type.INSTANCE.canValueBeAssigned(signature)) {
			signatureBytes = (ByteString) signature;
		} else if (ReadableStreamType.INSTANCE.canValueBeAssigned(signature)) {
			try {
				signatureBytes = ByteString.readFrom((G5ReadableStream) signature);
			} catch (IOException e) {
				// IOException is checked, so the read failure is rethrown as the runtime's
				// unchecked G5InputOutputException, which wraps the original.
				throw new G5InputOutputException(e);
			}
		} else {
			throw new IllegalArgumentException("signature");
		}

		return signatureBytes;
	}

}
