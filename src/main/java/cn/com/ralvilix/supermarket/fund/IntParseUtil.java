/*
 * Classifies a risk code string after parsing it as an int; null or unparseable text makes both
 * checks return false.
 */
package cn.com.ralvilix.supermarket.fund;

public final class IntParseUtil {

    /**
     * 解析为整数且不为 0、3、4 时返回 true
     */
    public static boolean isRiskOther(String risk){
        boolean status = false;
        try {
            int risk1 = Integer.parseInt(risk);
            // For example, "5" gives true, while "3", "0" or "abc" give false.
            if (risk1 != 0 && risk1 != 3 && risk1 != 4){
                status = true;
            }
        }catch (Exception e){
        }
        return status;
    }


    /**
     * 解析为整数且为 0 时返回 true
     */
    public static boolean isRiskZero(String risk){
        boolean status = false;
        try {
            // Leading zeros still parse, so "00" also counts as zero.
            int risk1 = Integer.parseInt(risk);
            if (risk1 == 0){
                status = true;
            }
        }catch (Exception e){
        }
        return status;
    }

}
