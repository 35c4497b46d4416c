/*
 * Receives an updated list of holding items with a total count.
 */
package cn.com.ralvilix.talent;

import cn.com.ralvilix.talent.consult.HoldingItem;

import java.util.ArrayList;

public interface TalentListCallback {

    void onItemsChanged(ArrayList<HoldingItem> result, int total);
}
