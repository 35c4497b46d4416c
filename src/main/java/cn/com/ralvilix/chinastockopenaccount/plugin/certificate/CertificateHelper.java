/*
 * Generates an RSA key pair with a PKCS#10 request, turns a Base64 certificate bundle issued for
 * that request into an issuer-ordered chain, and reads summary fields back out of a stored PKCS#12
 * file. createCertificateRequest has to run before importCertificateChain on the same instance.
 * The first leaves the key pair in keyPair and the second leaves the chosen certificate in
 * certificate, and CertificatePlugin then reads both fields to build a key store.
 * loadCertificateInfo is static and works only from the file on disk, returning null instead of
 * throwing when anything fails.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

public final class CertificateHelper {
    /**
     * Key pair from the latest createCertificateRequest; clear() resets it, and
     * CertificatePlugin.initZD pairs its private key with certificate when writing the PKCS#12
     * entry.
     */
    KeyPair keyPair;
    /**
     * Certificate picked by importCertificateChain: the head of the ordered chain, or the only
     * certificate when one is given.
     */
    X509Certificate certificate;

    /**
     * Opens the private file named alias plus .pfx, loads it as PKCS#12 with the password, and
     * copies fields of the certificate on the first key entry into a new CertificateInfo. A
     * missing file, a wrong password or a store with no key entry all leave certificate null and
     * return null, which filesExists reports as false.
     */
    public static CertificateInfo loadCertificateInfo(Context context, String alias, String password) {
        X509Certificate certificate = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("pkcs12");
            FileInputStream fileInputStream = context.openFileInput(alias + ".pfx");
            try {
                keyStore.load(fileInputStream, password.toCharArray());
            } finally {
                fileInputStream.close();
            }

            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String entryAlias = aliases.nextElement();
                // Only entries holding a private key count, so trusted-certificate entries are
                // skipped; the loop stops at the first match in the store's enumeration order.
                if (keyStore.isKeyEntry(entryAlias)) {
                    certificate = (X509Certificate) keyStore.getCertificate(entryAlias);
                    break;
                }
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }
        if (certificate == null) {
            return null;
        }
        CertificateInfo certificateInfo = new CertificateInfo();
        try {
            byte[] encodedBytes = org.bouncycastle.util.encoders.Base64.encode(certificate.getEncoded());
            // Removing newlines leaves one unbroken Base64 string; if getEncoded fails the field
            // becomes empty while the other fields are still filled.
            String encodedCertificateBase64 = new String(encodedBytes).replace("\n", "");
            certificateInfo.base64CertString = encodedCertificateBase64;
        } catch (Exception cel) {
            cel.printStackTrace();
            certificateInfo.base64CertString = "";
        }
        certificateInfo.dn = certificate.getSubjectDN().getName();
        certificateInfo.issuerDN = certificate.getIssuerDN().getName();
        certificateInfo.notAfter = certificate.getNotAfter();
        certificateInfo.notBefore = certificate.getNotBefore();
        certificateInfo.serialNumber = certificate.getSerialNumber().toString();
        certificateInfo.sigAlgName = certificate.getSigAlgName();
        // getVersion reports the X.509 version as 1, 2 or 3, so a v3 certificate yields the string
        // 3.
        certificateInfo.version = String.valueOf(certificate.getVersion());
        return certificateInfo;
    }

    static void deleteStoredKeyStore(Context context) {
        // The path is the files directory's absolute path with .pfx appended directly; the delete
        // runs only when a file exists there.
        String keyStorePath = context.getFilesDir().getAbsolutePath() + ".pfx";
        File storedKeyStore = new File(keyStorePath);
        if (storedKeyStore.exists()) {
            storedKeyStore.delete();
        }
    }

    /**
     * Resets both fields, generates a fresh key pair and returns a Base64 DER PKCS#10 request
     * signed with its private key, with newlines removed. On any failure, such as the BC provider
     * being unavailable, it prints the stack trace and returns null; keyPair may already hold the
     * new pair if the failure came after generation.
     */
    public final String createCertificateRequest(Context context) {
        clear();

        deleteStoredKeyStore(context);

        try {
            KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA", "BC");
            // 1024-bit modulus, seeded from a new SecureRandom.
            kpGen.initialize(1024, new SecureRandom());

            keyPair = kpGen.generateKeyPair();

            String dn = "CN=ss, OU=ss, O=ss, L=ss, ST=ss, C=CN";
            // The subject name is fixed, so only the public key and signature differ between
            // requests; the null argument leaves the request with no attribute set.
            org.bouncycastle.jce.PKCS10CertificationRequest p10builder = new org.bouncycastle.jce.PKCS10CertificationRequest("SHA1WithRSA", new org.bouncycastle.asn1.x509.X509Name(dn), keyPair.getPublic(), null, keyPair.getPrivate());

            byte[] requestVG = p10builder.getEncoded();
            byte[] encodedBytes = org.bouncycastle.util.encoders.Base64.encode(requestVG);
            return new String(encodedBytes).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the Base64 argument, parses every certificate in it and stores the head of the
     * issuer-ordered chain in certificate, then returns the argument unchanged. A decode or parse
     * failure leaves certificates null and ends in a RuntimeException, while a single certificate
     * is used as is without any signature check.
     */
    public final String importCertificateChain(String rootCertAndServerCert) {
        ByteArrayInputStream inputStream = null;
        try {
            Collection<? extends Certificate> certificateChain;
            X509Certificate[] certificates = null;
            try {
                inputStream = new ByteArrayInputStream(org.bouncycastle.util.encoders.Base64.decode(rootCertAndServerCert.getBytes()));
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                certificateChain = cf.generateCertificates(inputStream);
                certificates = new X509Certificate[certificateChain.size()];
                certificateChain.toArray(certificates);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (certificates != null) {
                if (certificates.length > 1) {
                    LinkedList<X509Certificate> certList = new LinkedList<>();
                    int len = certificates.length;
                    // Each unordered pair is tried in both directions: if i verifies under j's
                    // public key, j issued i and i goes ahead of j. Example: input [R, L] with L
                    // signed by R; R fails under L's key, L passes under R's key, so
                    // insertIntoChain gets (L, R) and the list becomes [L, R].
                    for (int i = 0; i < len - 1; i++) {
                        for (int j = i + 1; j < len; j++) {
                            try {
                                certificates[i].verify(certificates[j].getPublicKey());
                                insertIntoChain(certList, certificates[i], certificates[j]);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    certificates[j].verify(certificates[i].getPublicKey());
                                    insertIntoChain(certList, certificates[j], certificates[i]);
                                } catch (Exception exj) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // If no pair verified, certList is empty and get(0) throws
                    // IndexOutOfBoundsException, which propagates to the caller after the finally
                    // block closes the stream.
                    certificate = certList.get(0);

                } else if (certificates.length > 0) {
                    certificate = certificates[0];
                }

            } else {
                throw new RuntimeException("证书为空");
            }
            return rootCertAndServerCert;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Places x, already shown to be signed by y, ahead of y in the list, matching entries by
     * reference. When y is present, x is inserted at y's index, pushing y one step back. Example:
     * with chain [I, R], the call (L, I) gives [L, I, R].
     */
    private static void insertIntoChain(LinkedList<X509Certificate> chain, X509Certificate x, X509Certificate y) {
        boolean inserted = false;
        for (int i = 0; i < chain.size(); i++) {
            if (chain.get(i) == y) {
                if (i == 0) {
                    chain.add(0, x);
                } else {
                    chain.add(i, x);
                }
                inserted = true;
                break;
            }
        }
        if (!inserted) {//签发者还不在链中时，将其放在被签发者之后（被签发者也不在链中时两者依次追加到链尾）
            int xIndex = chain.indexOf(x);
            if (xIndex < 0) {
                chain.add(x);
                chain.add(y);
            } else {
                chain.add(xIndex + 1, y);
            }
        }
    }

    /**
     * Drops the key pair and certificate so that a new request carries no state from an earlier
     * one.
     */
    final void clear() {
        keyPair = null;
        certificate = null;
    }
}
