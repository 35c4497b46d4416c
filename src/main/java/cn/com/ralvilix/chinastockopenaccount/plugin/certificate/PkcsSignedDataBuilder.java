/*
 * Assembles a PKCS#7 ContentInfo of type SignedData from one SignerInfo whose signature is already
 * computed, concatenating DER pieces from the inside out. The output is SEQUENCE {
 * OID_SIGNED_DATA, [0] SignedData }. SignedData holds the version, a SET with the digest
 * algorithm, the content under OID_DATA, the certificates under [0] when present, and a SET with
 * one SignerInfo. Intermediate pieces are kept in fields and reused if encode runs again.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.security.auth.x500.X500Principal;

/**
 * PKCS 7 SignedData 数据生成器
 */
public final class PkcsSignedDataBuilder extends PkcsOids {

    /**
     * The same three bytes serve as the version of both SignedData and the inner SignerInfo.
     */
    private byte[] versionBytes = {0x2, 0x1, 0x1};
    private byte[] digestAlgorithm;
    /**
     * Holds the encapsulated content SEQUENCE: OID_DATA plus [0] around an OCTET STRING of the
     * content.
     */
    private byte[] signedAttributes;
    private byte[] signatureAlgorithm;
    private byte[] signatureOctets;
    private SignerInfo signerInfo;
    private byte[] certificatesBytes;
    private byte[] issuerAndSerial;
    private byte[] digestAlgorithmSet;

    public PkcsSignedDataBuilder(SignerInfo si) {
        signerInfo = si;
    }

    /**
     * 编码
     *
     * @return signed data bytes
     * @throws CertificateEncodingException
     */
    public final byte[] encode() throws CertificateEncodingException {
        // Fields set by an earlier call are reused, but signatureAlgorithm and signatureOctets are
        // rebuilt on every call.
        byte[] signedData = DerEncoder.concat(new byte[0], versionBytes);
        if (digestAlgorithm == null) {
            digestAlgorithm = encodeOid(signerInfo.digestAlgorithmOid);
        }
        if (digestAlgorithmSet == null) {
            digestAlgorithmSet = DerEncoder.tagLengthValue(0x31, digestAlgorithm);
        }
        signedData = DerEncoder.concat(signedData, digestAlgorithmSet);

        if (signedAttributes == null) {
            signedAttributes = OID_DATA;
            // Null content becomes empty, giving a zero-length OCTET STRING so the structure stays
            // complete.
            if (signerInfo.content == null) {
                signerInfo.setContent(new byte[0]);
            }
            //原文以OctetString封装在[0]中
            byte[] xx = DerEncoder.tagLengthValue(0xA0
                    , DerEncoder.tagLengthValue(0x04
                            , signerInfo.content));

            signedAttributes = DerEncoder.concat(signedAttributes, xx);
            signedAttributes = DerEncoder.tagLengthValue(0x30, signedAttributes);
        }
        signedData = DerEncoder.concat(signedData, signedAttributes);

        // Reuses certificatesBytes from an earlier call; otherwise each certificate's DER encoding
        // is concatenated and tagged [0] (0xA0). With no certificates this element is left out
        // entirely.
        if (certificatesBytes != null) {
            signedData = DerEncoder.concat(signedData, certificatesBytes);
        } else if (signerInfo.certificateChain != null
                && signerInfo.certificateChain.length > 0) {

            certificatesBytes = new byte[0];

            Certificate[] chain = signerInfo.certificateChain;
            for (int i = 0; i < chain.length; i++) {
                certificatesBytes = DerEncoder.concat(certificatesBytes, chain[i].getEncoded());
            }
            certificatesBytes = DerEncoder.tagLengthValue(0xA0, certificatesBytes);

            signedData = DerEncoder.concat(signedData, certificatesBytes);
        }

        byte[] si = new byte[0];
        si = DerEncoder.concat(si, versionBytes);

        // IssuerAndSerialNumber: the DER issuer name from getIssuer, or encoded from issuerName,
        // followed by an INTEGER of the serial's two's-complement bytes, all inside a SEQUENCE.
        if (issuerAndSerial == null) {
            if (signerInfo.getIssuer() == null) {
                String issuerName;
                if (signerInfo.issuerName == null) {
                    if (signerInfo.issuerEncoded == null) {
                        issuerName = null;
                    } else {
                        signerInfo.issuerName = new X500Principal(signerInfo.issuerEncoded).getName();
                        issuerName = signerInfo.issuerName;
                    }
                } else {
                    issuerName = signerInfo.issuerName;
                }
                issuerAndSerial = (new X500Principal(issuerName)).getEncoded();
            } else {
                issuerAndSerial = signerInfo.getIssuer();
            }
            byte[] issuerserial = DerEncoder.tagLengthValue(0x2
                    , signerInfo.serialNumber.toByteArray());

            issuerAndSerial = DerEncoder.concat(issuerAndSerial, issuerserial);
            issuerAndSerial = DerEncoder.tagLengthValue(0x30, issuerAndSerial);
        }
        si = DerEncoder.concat(si, issuerAndSerial);
        // The digest algorithm block from the outer SET is repeated inside the SignerInfo.
        si = DerEncoder.concat(si, digestAlgorithm);

        signatureAlgorithm = encodeOid(signerInfo.signatureAlgorithmOid);
        si = DerEncoder.concat(si, signatureAlgorithm);
        signatureOctets = DerEncoder.tagLengthValue(0x4, signerInfo.signature);
        si = DerEncoder.concat(si, signatureOctets);
        si = DerEncoder.tagLengthValue(0x30, si);
        // The SignerInfo SEQUENCE goes into a one-element SET (0x31) of signer infos.
        si = DerEncoder.tagLengthValue(0x31, si);
        signedData = DerEncoder.concat(signedData, si);
        signedData = DerEncoder.tagLengthValue(0x30, signedData);
        byte[] contentInfo = DerEncoder.concat(new byte[0]
                , OID_SIGNED_DATA);
        contentInfo = DerEncoder.concat(contentInfo
                , DerEncoder.tagLengthValue(0xA0, signedData));
        contentInfo = DerEncoder.tagLengthValue(0x30, contentInfo);

        return contentInfo;
    }
}
