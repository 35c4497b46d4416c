/*
 * Checks whether a fund status string is exactly "1" or exactly "2"; null or any other text yields
 * false.
 */
package cn.com.ralvilix.supermarket.fund;

/**
 * 用于判断当前基金的状态
 */
public final class FundStatusUtil {

    /**
     * 状态是否为 1
     */
    public static boolean isStateOne(String fundStatus){
        return fundStatus != null && fundStatus.equals("1");
    }

    /**
     * 状态是否为 2
     */
    public static boolean isStateTwo(String fundStatus){
        return fundStatus != null && fundStatus.equals("2");

    }

}
