/*
 * Supplies ready-encoded PKCS#7 content-type identifiers, plus an encoder for algorithm
 * identifiers that PkcsSignedDataBuilder inherits. The byte constants are complete
 * tag-length-value blocks that are copied into output as they are. encodeOid instead starts from a
 * dotted string and builds the whole structure through DerEncoder.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

/**
 * PKCS 7 Object identifiers
 */
public class PkcsOids {

    /*
     * DATA object identifier octets
     */
    public final static byte[] OID_DATA = {0x06, 0x09, 0x2a, (byte) 0x86
            , 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x01};

    /*
     * SIGNED_DATA object identifier octets
     */
    public final static byte[] OID_SIGNED_DATA = {0x06, 0x09, 0x2a, (byte) 0x86
            , 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x02};

    /*
     * ENVELOPED_DATA object identifier octets
     */
    public final static byte[] OID_ENVELOPED_DATA = {0x06, 0x09, 0x2a, (byte) 0x86
            , 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x03};

    /*
     * SIGNED_AND_ENVELOPED_DATA object identifier octets
     */
    public final static byte[] OID_SIGNED_AND_ENVELOPED_DATA = {0x06, 0x09, 0x2a, (byte) 0x86
            , 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x04};

    /*
     * DIGESTED_DATA object identifier octets
     */
    public final static byte[] OID_DIGESTED_DATA = {0x06, 0x09, 0x2a, (byte) 0x86
            , 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x05};

    /*
     * ENCRYPTED_DATA object identifier octets
     */
    public final static byte[] OID_ENCRYPTED_DATA = {0x06, 0x09, 0x2a, (byte) 0x86
            , 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x06};

    /**
     * 编码为算法标识（OID 加 NULL 参数）的 SEQUENCE
     */
    public static byte[] encodeOid(String oid) {
        // Null in gives null out here, with no exception.
        if (oid == null) {
            return null;
        }
        byte[] oidBytes = DerEncoder.encodeObjectIdentifier(oid);
        // OID TLV followed by DER NULL; for 1.3.14.3.2.26 the SEQUENCE built next reads 0x30,
        // length, 0x06, length, the OID octets, 0x05 0x00.
        byte[] oidNullSequence = DerEncoder.concat(DerEncoder.tagLengthValue(0x06, oidBytes)
                , DerEncoder.DER_NULL);
        oidNullSequence = DerEncoder.tagLengthValue(0x30, oidNullSequence);
        return oidNullSequence;
    }
}
