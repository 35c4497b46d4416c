/*
 * Builds DER byte arrays by hand. tagLengthValue wraps content with a one-byte tag and a definite
 * length, encodeObjectIdentifier turns a dotted OID string into its content octets, and concat
 * joins pieces. Callers encode the innermost value first and wrap outward, so each length is known
 * when its header is written.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.certificate;

/**
 * ASN.1 DER 编码工具
 */
public final class DerEncoder {

    public final static byte[] DER_TRUE = {0x01, 0x01, (byte) 0xFF};
    /**
     * Appended after the OID in PkcsOids.encodeOid to form an algorithm identifier with NULL
     * parameters.
     */
    public final static byte[] DER_NULL = {0x05, 0x00};

    /**
     * 编码时需要通过标签、长度和值，此函数是将这三者组合
     *
     * @param asn1Tag  ASN.1 标签
     * @param tagValue Tag value
     * @return TLV byte[]
     */

    public static byte[] tagLengthValue(int asn1Tag, byte[] tagValue) {
        // Worked lengths: 5 gives the single byte 0x05, 200 gives 0x81 0xC8, and 300 gives 0x82
        // 0x01 0x2C, that is, a count byte followed by the length in big-endian order. The tag is
        // cast to one byte, so only single-byte tags can be written.
        int tagValueLength = tagValue.length;
        byte[] tagValueLengthBytes = null;

        // 确定长度值字节长度
        if (tagValueLength < 0x80) {//小于128 是1个字节长度
            tagValueLengthBytes = new byte[]{(byte) tagValueLength};
        } else {//大于等于128
            int valueLengthValueBytesLen = 0;//存放长度字节的存储多少个字节
            if (tagValueLength <= 0xFF) {//<=255，长度字节存一个字节
                valueLengthValueBytesLen = 1;
            } else if (tagValueLength <= 0xFFFF) {//<=65535，长度字节存两个字节
                valueLengthValueBytesLen = 2;
            } else if (tagValueLength <= 0xFFFFFF) {//<=16777215，长度字节存三个字节
                valueLengthValueBytesLen = 3;
            } else {
                valueLengthValueBytesLen = 4;
            }

            tagValueLengthBytes = new byte[valueLengthValueBytesLen];

            // Takes the length's bytes from most to least significant; the byte cast keeps the low
            // eight bits of each shifted value.
            for (int i = 0; i < valueLengthValueBytesLen; i++) {
                tagValueLengthBytes[i] = (byte) (tagValueLength
                        >> (8 * (valueLengthValueBytesLen - 1 - i)));
            }
            //如果长度大于等于128，则要将长度设置成负数（最高位是1）。
            //处理则是用0x80+长度值字节个数=此负数
            byte[] signedTagValueLengthBytes = new byte[tagValueLengthBytes.length + 1];
            signedTagValueLengthBytes[0] = (byte) (tagValueLengthBytes.length + 0x80);
            System.arraycopy(tagValueLengthBytes, 0, signedTagValueLengthBytes, 1
                    , tagValueLengthBytes.length);
            tagValueLengthBytes = signedTagValueLengthBytes;
        }
        //组合ＴＬＶ
        byte[] ret = new byte[1 + tagValueLengthBytes.length + tagValue.length];
        ret[0] = (byte) asn1Tag;
        System.arraycopy(tagValueLengthBytes, 0, ret, 1, tagValueLengthBytes.length);
        System.arraycopy(tagValue, 0, ret, 1 + tagValueLengthBytes.length, tagValue.length);
        return ret;
    }

    /**
     * Returns only the content octets, without the 0x06 tag and length that PkcsOids.encodeOid
     * adds. The first two arcs share one byte as first*40+second, so 1.2 gives 42 (0x2A). At least
     * two dotted parts are needed, or nums[1] is out of range.
     */
    public static byte[] encodeObjectIdentifier(final String oid) {
        String[] nums = oid.split("\\.");
        byte[] encodedOid = new byte[0];
        byte[] concOid = {(byte) (Integer.parseInt(nums[0]) * 40 + Integer.parseInt(nums[1]))};
        encodedOid = concat(encodedOid, concOid);
        for (int i = 2; i < nums.length; i++) {
            long num = Long.parseLong(nums[i]);
            // 该分量编码所需的字节数
            int n = 1;
            // n grows until num fits in 7*n bits: 840 needs 2 bytes because 128 <= 840 < 16384.
            while (num >= (1L << 7 * n)) {
                n++;
            }
            byte[] tmp = new byte[n];
            // 每字节7位，高位在前，除最后一个字节外最高位置1
            for (int k = n - 1; k >= 0; k--) {
                if (k == 0) {
                    tmp[tmp.length - 1] = (byte) num;
                } else {
                    // For 840 with n = 2: 840/128 = 6.5625, and adding 0x80 then truncating gives
                    // 134 (0x86); the remainder 72 (0x48) becomes the last byte, whose top bit
                    // stays clear to end the arc.
                    tmp[tmp.length - 1 - k] = (byte) (num / Math.pow(128, k) + 0x80);
                    num = (int) (num % Math.pow(128, k));
                }
            }
            concOid = new byte[encodedOid.length + tmp.length];
            System.arraycopy(encodedOid, 0, concOid, 0, encodedOid.length);
            System.arraycopy(tmp, 0, concOid, encodedOid.length, tmp.length);
            encodedOid = concOid;
        }
        return encodedOid;
    }


    /**
     * 合并两个数组
     *
     * @param head 需要合并到前面的数组
     * @param tail 合并到后面的数组
     * @return 合并后的数组
     */
    public static byte[] concat(byte[] head, byte[] tail) {
        // A null head counts as empty, while a null tail throws NullPointerException; the result
        // is always a new array.
        if (head == null) {
            head = new byte[0];
        }
        byte[] contact = new byte[head.length + tail.length];
        System.arraycopy(head, 0, contact, 0, head.length);
        System.arraycopy(tail, 0, contact, head.length, tail.length);
        return contact;
    }
}
