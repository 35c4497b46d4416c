/*
 * Exposes certificate operations to JavaScript in a WebView and reports each result through
 * callBackPluginJs under a fixed callback name. The expected order is createKey, which makes a key
 * pair and returns a PKCS#10 request. initZD then takes the issued certificate bundle and writes
 * the private key with the chosen certificate to a private PKCS#12 file named from the user id.
 * After that, filesExists probes that file and sign produces Base64 PKCS#7 SignedData over
 * supplied content. createKey and initZD share state through the single CertificateHelper held
 * here, while filesExists and sign read only the file.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificatePlugin extends Plugin {
    /**
     * Carries the key pair from createKey to initZD; each createKey call replaces the pair that
     * initZD will store.
     */
    private CertificateHelper certificateHelper;

    public CertificatePlugin(Context context, WebView brwView) {
        super(context, brwView);
        certificateHelper = new CertificateHelper();
    }

    /**
     * Sends the Base64 request, or null when generation failed, to uexCertificatecbCreateKey; the
     * user id is only checked for being non-blank.
     */
    @JavascriptInterface
    public void createKey(String userId) {
        if (userId == null || userId.trim().length() == 0) {
            throw new RuntimeException("请传入userid");
        }
        String p10 = certificateHelper.createCertificateRequest(mContext);
        callBackPluginJs("uexCertificatecbCreateKey", p10);
    }

    /**
     * Stores the private key from the last createKey, together with the certificate picked from
     * cert, under alias userId_zd. Any failure, including keyPair still being null because
     * createKey never ran, is caught and reported as false; success reports true.
     */
    @JavascriptInterface
    public void initZD(String userId, String cert) {
        if (userId == null || userId.trim().length() == 0) {
            throw new RuntimeException("请传入userid");
        }
        if (cert == null || cert.trim().length() == 0) {
            throw new RuntimeException("请传入content");
        }
        try {
            // The same alias names both the key entry and the file, and filesExists and sign
            // rebuild it from the user id.
            String alias = userId + "_zd";
            certificateHelper.importCertificateChain(cert);

            KeyPair keyPair = certificateHelper.keyPair;

            PrivateKey rsaPrivate = keyPair.getPrivate();

            X509Certificate userCertificate = certificateHelper.certificate;

            // The entry's chain holds only the selected certificate, not the rest of the bundle.
            final Certificate[] chain = {userCertificate};

            CertificateHelper.deleteStoredKeyStore(mContext);

            FileOutputStream outputStream = null;
            try {
                KeyStore keyStore = KeyStore.getInstance("pkcs12");
                // Loading with a null stream creates an empty store before the single entry is
                // added.
                keyStore.load(null, null);
                char[] password = "KEYSTORE_PASSWORD".toCharArray();
                keyStore.setKeyEntry(alias, rsaPrivate, password, chain);
                // MODE_PRIVATE replaces any earlier file for this alias.
                outputStream = mContext.openFileOutput(alias + ".pfx", Context.MODE_PRIVATE);
                keyStore.store(outputStream, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            callBackPluginJs("uexCertificatecbInitZD", "true");
        } catch (Exception e) {
            callBackPluginJs("uexCertificatecbInitZD", "false");
            e.printStackTrace();
        }
    }

    /**
     * Reports true only when the file for userId_zd loads with the store password and holds a key
     * entry with a certificate; a missing file or any load error reports false.
     */
    @JavascriptInterface
    public void filesExists(String userId) {
        if (userId == null || userId.trim().length() == 0) {
            throw new RuntimeException("请传入userid");
        }
        String alias = userId + "_zd";
        CertificateInfo certificateInfo = CertificateHelper.loadCertificateInfo(mContext, alias, "KEYSTORE_PASSWORD");
        callBackPluginJs("uexCertificatecbFilesExists", String.valueOf(certificateInfo != null));
    }


    /**
     * Signs the content bytes with SHA1WithRSA using the stored key and wraps the signature,
     * content and certificate in PKCS#7 SignedData, sent as Base64; any failure, such as no stored
     * file, sends false instead.
     */
    @JavascriptInterface
    public void sign(String userId, String content) {
        if (userId == null || userId.trim().length() == 0) {
            throw new RuntimeException("请传入userid");
        }
        if (content == null || content.trim().length() == 0) {
            throw new RuntimeException("请传入content");
        }
        String alias = userId + "_zd";
        try {
            // The bytes use the platform default charset, and these exact bytes are both signed
            // and embedded, so a verifier reads them back from the output.
            byte[] data = content.getBytes();

            //此处进行pkcs7带原文签名。
            CertificateHelper certificateHelper = new CertificateHelper();
            certificateHelper.clear();

            KeyStore store = KeyStore.getInstance("PKCS12");
            FileInputStream inputStream = mContext.openFileInput(alias + ".pfx");
            try {
                store.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                inputStream.close();
            }

            // Certificate and key are looked up under the alias initZD used, with one password
            // serving for both the store and the key.
            certificateHelper.certificate = (X509Certificate) store.getCertificate(alias);

            PrivateKey key = (PrivateKey) store.getKey(alias, "KEYSTORE_PASSWORD".toCharArray());
            PublicKey publicKey = certificateHelper.certificate.getPublicKey();

            certificateHelper.keyPair = new KeyPair(publicKey, key);
            Signature opensslSignature = Signature.getInstance("SHA1WithRSA");
            opensslSignature.initSign(certificateHelper.keyPair.getPrivate());
            opensslSignature.update(data);

            // The signature covers the raw content directly, matching the SignerInfo written
            // later, which carries no authenticated attributes.
            byte[] signature = opensslSignature.sign();
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.signature = signature;
            signerInfo.cachedData = null;
            signerInfo.certificateChain = new Certificate[]{certificateHelper.certificate};
            signerInfo.cachedData = null;
            // rsaEncryption
            signerInfo.signatureAlgorithmOid = "1.2.840.113549.1.1.1";
            signerInfo.cachedData = null;
            signerInfo.setContent(data);
            signerInfo.serialNumber = certificateHelper.certificate.getSerialNumber();
            signerInfo.cachedData = null;
            // SHA-1
            signerInfo.digestAlgorithmOid = "1.3.14.3.2.26";
            signerInfo.cachedData = null;
            // Serial number and DER issuer name identify the signing certificate in the
            // SignerInfo; setting issuerEncoded here makes getIssuer return it unchanged.
            signerInfo.issuerEncoded = certificateHelper.certificate.getIssuerX500Principal().getEncoded();
            signerInfo.cachedData = null;

            byte[] signedData = new PkcsSignedDataBuilder(signerInfo).encode();

            byte[] encodedSign = org.bouncycastle.util.encoders.Base64.encode(signedData);

            String signText = new String(encodedSign);

            callBackPluginJs("uexCertificatecbSign", signText);

        } catch (Exception e) {
            callBackPluginJs("uexCertificatecbSign", "false");
            e.printStackTrace();
        }
    }
}
