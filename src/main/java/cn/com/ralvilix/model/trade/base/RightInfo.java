/*
 * One permission row from RightQuery; hasRight is true only when the "right" column is exactly
 * "1".
 */
package cn.com.ralvilix.model.trade.base;

import java.io.Serializable;

public class RightInfo implements Serializable {
    public String rightName;
    public String funcCode;
    public String showFunc;
    public boolean hasRight;
}
