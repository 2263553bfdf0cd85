/*
 * Builds SignatureCalculator objects for scripts and runs signing through them. The file also
 * holds static helpers, shared with DigitalCertificateGeneratorBslAdapter, that turn loosely typed
 * script arguments (provider, hash algorithm, data) into runtime values. Construction resolves the
 * provider and the hash name. setTimeStampService assembles timestamp service details with an HTTP
 * client taken from the script process. sign reads its data as an InputStream.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClient;
import com.e1c.g5rt.appliedobjects.httpclient.api.InternetProxy;
import com.e1c.g5rt.appliedobjects.security.common.CryptoProviderType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureCalculator;
import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Signer;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ISignatureCalculatorBslInterface;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithmType;
import com.e1c.g5rt.appliedobjects.stream.common.ReadableStreamType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.utils.common.G5Strings;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.io.InputStream;

import org.threeten.bp.Instant;

public final class SignatureCalculatorBslAdapter implements
        ISignatureCalculatorBslInterface<SignatureCalculator, CryptoProvider, DigitalCertificate, G5PrivateKey, InternetProxy> {

    /**
     * The signature is normalised through SignatureVerifierBslAdapter.getSignatureBytes, and the
     * certificate is then swapped using the BouncyCastle provider whatever provider created the
     * signature.
     */
    @Override
    public ByteString replaceCertificate(Object signature, DigitalCertificate certificate) {
        ByteString sig = SignatureVerifierBslAdapter.getSignatureBytes(signature);
        return CryptoManager.getInstance().getBouncyCastle().replaceCertificate(sig, certificate);
    }

    /**
     * An Undefined provider reaches SignatureCalculator as null here, with no BouncyCastle
     * fallback, and an Undefined hash algorithm arrives as a null name.
     */
    @Override
    public SignatureCalculator constructor(Object cryptoProvider, DigitalCertificate certificate, G5PrivateKey privateKey, Object hashAlgorithm) {
        return new SignatureCalculator(
            getProvider(cryptoProvider), certificate, privateKey, getHashAlgorithmName(hashAlgorithm));
    }

    @Override
    public DigitalCertificate getCertificate(SignatureCalculator receiver) {
        return receiver.getCertificate();
    }

    /**
     * A calculator without a private key makes this getter throw an IllegalStateException without
     * a message, instead of returning Undefined.
     */
    @Override
    public G5PrivateKey getPrivateKey(SignatureCalculator receiver) {
        G5PrivateKey key = receiver.getPrivateKey();
        if (key != null) {
            return key;
        }
        throw new IllegalStateException();
    }

    /**
     * A null name maps to Undefined, a name that valueOfNameForSignature recognises maps to its
     * HashAlgorithm value, and any other name is returned as the raw string.
     */
    @Override
    public Object getHashAlgorithm(SignatureCalculator receiver) {
        String name = receiver.getHashAlgorithm();
        if (name == null) {
            return UndefinedG5Type.VALUE_INSTANCE;
        }
        HashAlgorithm algorithm = HashAlgorithm.valueOfNameForSignature(name);
        if (algorithm != null) {
            return algorithm;
        }
        return name;
    }

    @Override
    public void setTimeStampService(SignatureCalculator receiver, String tspAddress, InternetProxy proxy, IBslProcess bslProcess) {
        IPkcs7Signer.TimestampServiceInfo tsi = null;
        // A null or empty address leaves tsi null, so the calculator's timestamp service is
        // cleared instead of set.
        if (!G5Strings.isNullOrEmpty(tspAddress)) {
            IHttpClient httpClient = bslProcess.getService(IHttpClient.class);
            // withProxy returns a client that replaces the process client for this service only
            // when a proxy is given.
            if (proxy != null) {
                httpClient = httpClient.withProxy(proxy);
            }
            tsi = new IPkcs7Signer.TimestampServiceInfo(tspAddress, httpClient);
        }

        receiver.setTimestampService(tsi);
    }

    @Override
    public String getTimeStampServiceAddress(SignatureCalculator receiver) {
        return receiver.getTimestampService();
    }

    @Override
    public Instant getSignatureInstant(SignatureCalculator receiver) {
        return receiver.getSignatureInstant();
    }

    @Override
    public void setSignatureInstant(SignatureCalculator receiver, Instant value) {
        receiver.setSignatureInstant(value);
    }

    @Override
    public ByteString sign(SignatureCalculator receiver, Object data) {
        return receiver.sign(getInputStream(data));
    }

    @Override
    public CryptoProvider getCryptoProvider(SignatureCalculator receiver) {
        return receiver.getProvider();
    }

    /**
     * The checks run in a fixed order: a HashAlgorithm yields its signature name, a string passes
     * through unchanged, Undefined yields null, and any other type throws
     * IllegalArgumentException("hashAlgorithm").
     */
    static String getHashAlgorithmName(Object hashAlgorithm) {
        if (HashAlgorithmType.INSTANCE.canValueBeAssigned(hashAlgorithm)) {
            return ((HashAlgorithm)hashAlgorithm).getNameForSignature();
        }
        if (StringG5Type.INSTANCE.canValueBeAssigned(hashAlgorithm)) {
            return (String)hashAlgorithm;
        }
        if (UndefinedG5Type.INSTANCE.canValueBeAssigned(hashAlgorithm)) {
            return null;
        }
        throw new IllegalArgumentException("hashAlgorithm");
    }

    /**
     * A CryptoProvider is returned as it is, a string is looked up by name in CryptoManager with
     * the flag true, and Undefined yields null, which callers treat as "no provider chosen".
     */
    static CryptoProvider getProvider(Object cryptoProvider) {
        if (CryptoProviderType.INSTANCE.canValueBeAssigned(cryptoProvider)) {
            return (CryptoProvider)cryptoProvider;
        } else if (StringG5Type.INSTANCE.canValueBeAssigned(cryptoProvider)) {
            return CryptoManager.getInstance().getProvider((String)cryptoProvider, true);
        } else if (UndefinedG5Type.INSTANCE.canValueBeAssigned(cryptoProvider)) {
            return null;
        }
        throw new IllegalArgumentException("cryptoProvider");
    }

    /**
     * Bytes are opened through newInput, a readable stream is returned as the InputStream itself,
     * and any other type throws IllegalArgumentException("data").
     */
    static InputStream getInputStream(Object data) {
        InputStream is;
        if (BytesG5Type.INSTANCE.canValueBeAssigned(data)) {
            is = ((ByteString)data).newInput();
        } else if (ReadableStreamType.INSTANCE.canValueBeAssigned(data)) {
            is = (G5ReadableStream)data;
        } else {
            throw new IllegalArgumentException("data");
        }
        return is;
    }
}
