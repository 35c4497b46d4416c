/*
 * Carries what PkcsSignedDataBuilder needs for one signer: the signature bytes, the algorithm OIDs
 * as dotted strings, the content, the certificates, and the issuer with its serial number.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import java.math.BigInteger;
import java.security.cert.Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * PKCS 7 SignerInfo
 */
public final class SignerInfo {
    String issuerName;
    Certificate[] certificateChain;
    byte[] signature;
    String signatureAlgorithmOid;
    byte[] content;

    BigInteger serialNumber;
    String digestAlgorithmOid;

    byte[] issuerEncoded;

    byte[] cachedData;

    /**
     * 获取证书的issuer byte[]
     */
    public final byte[] getIssuer() {
        // Prefers issuerEncoded; otherwise it encodes issuerName once and caches the result,
        // returning null when neither is set.
        if (issuerEncoded != null) {
            return issuerEncoded;
        }

        if (issuerName != null) {
            X500Principal issuer = new X500Principal(issuerName);
            issuerEncoded = issuer.getEncoded();
            return issuerEncoded;
        }
        return null;
    }

    public final void setContent(byte[] content) {
        this.content = content;
        this.cachedData = null;
    }
}
