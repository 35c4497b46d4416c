/*
 * Plain data holder for a named info entry and its list of options, each with a name, a tip and a
 * value; it has no behaviour.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

public final class SupermarketInfo {
    public static final class InfoOption {
        public String optionName;
        public String optionTip;
        public String optionValue;
    }

    public String infoName;
    public String infoCode;
    public String desc;
    public String title;
    public String type;
    public ArrayList<InfoOption> sections;
}
