/*
 * Contract by which a provider turns data, certificate, private key, hash name, signing time and
 * optional time-stamp service into signature bytes.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.spi;

import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClient;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.bytes.ByteString;

import java.io.InputStream;

import org.threeten.bp.Instant;

/**
 * Provider side of signing: makes a detached CMS (PKCS#7) signature of the data.
 */
public interface IPkcs7Signer {

    ByteString sign(InputStream data, DigitalCertificate certificate, G5PrivateKey privateKey, String hashName,
                    Instant signingTime, TimestampServiceInfo timestampService);

    /**
     * Pairs a time-stamp service address with the HTTP client used to reach it.
     */
    record TimestampServiceInfo(String address, IHttpClient httpClient) {
    }
}
