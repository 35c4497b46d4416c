/*
 * Plain holder for the fields that CertificateHelper.loadCertificateInfo copies out of a stored
 * certificate, with a toString that prints every field.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

import java.util.Date;

public final class CertificateInfo {
    String version;
    String serialNumber;
    Date notBefore;
    Date notAfter;
    String dn;
    String issuerDN;
    String sigAlgName;
    /**
     * Single-line Base64 of the DER certificate, or empty when encoding failed.
     */
    String base64CertString;

    @Override
    public final String toString() {
        return "CertificateInfo{" +
                "version='" + version + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", notBefore=" + notBefore +
                ", notAfter=" + notAfter +
                ", dn='" + dn + '\'' +
                ", issuerDN='" + issuerDN + '\'' +
                ", sigAlgName='" + sigAlgName + '\'' +
                ", base64CertString='" + base64CertString + '\'' +
                '}';
    }
}
