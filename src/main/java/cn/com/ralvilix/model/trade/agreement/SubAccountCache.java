/*
 * Holds sub-account items as a list and in two String-keyed maps, with a flag recording whether
 * they are loaded.
 */
package cn.com.ralvilix.model.trade.agreement;

import java.util.HashMap;
import java.util.List;

public final class SubAccountCache {
    public HashMap<String, SubAccountItem> itemsByAccount = new HashMap<>();
    public HashMap<String, SubAccountItem> itemsBySecu = new HashMap<>();

    public List<SubAccountItem> items;

    public boolean loaded = false;
}
