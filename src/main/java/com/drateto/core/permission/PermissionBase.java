/*
 * Keeps the Hong Kong permission state that MarketPermission builds on. It holds a fixed table of
 * permission codes, the positions of the codes currently active, the codes held back as pending,
 * and a level map per market. Codes are handled by their position in allPermissions, and the three
 * Integer arrays list positions in the priority order that lookups try. On a non-China IP,
 * restricted codes are held as pending instead of active, and initIpState moves them in or out.
 * activatePermission, removePermission and clearAll post a change event to TCPManager through the
 * event bus.
 */
package com.drateto.core.permission;

import android.text.TextUtils;

import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.TCPManager;
import com.drateto.core.util.SseSerializable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionBase implements SseSerializable {
    // 內建港股權限
    protected String[] initialHkCodes = new String[]{"hk1", "szhk1"};
    /**
     * The order matters. Positions are hk10=0, hk5=1, szhk5=2, hka1=3, hkd1=4, hk1=5 and szhk1=6,
     * and getHSHkPermisson compares these positions directly.
     */
    protected final String[] allPermissions = new String[]{
            "hk10", "hk5", "szhk5",
            "hka1", "hkd1",
            "hk1", "szhk1"
    };
    protected final String[] restrictedCodes = new String[]{
            "hk10", "hk5", "szhk5"
    };
    /**
     * Stores each code as both key and value. ConcurrentHashMap lets initIpState remove entries
     * through activatePermission while iterating entrySet without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, String> pendingPermissions = new ConcurrentHashMap<>();
    /**
     * Must stay below restrictedCodes, because field initializers run in textual order and
     * restrictedCodes would still be null otherwise.
     */
    private List<String> restrictedList = Arrays.asList(restrictedCodes);

    int hk10Index;
    int hk5Index;
    int szhk1Index;
    int hka1Index;
    int szhk5Index;
    int hkd1Index;
    int hk1Index;

    protected final Integer[] pureHkIndexes;  // 港股: hk10, hka1, hkd1
    protected final Integer[] hkIndexes;  // 港股: hk10, hk5, hka1, hk1, hkd1
    protected final Integer[] szhkIndexes;  // 港股: hk10, szhk5, hka1, szhk1, hkd1


    protected PermisArrays<Integer> activeIndexes;
    protected Map<String, String> levels;

    /**
     * Field initializers have already run, so allPermissions and initialHkCodes are set before
     * this scan. The resulting priority arrays are hkIndexes {0,1,3,5,4}, szhkIndexes {0,2,3,6,4}
     * and pureHkIndexes {0,3,4}.
     */
    protected PermissionBase() {
        for (int i = 0; i < allPermissions.length; i++) {
            switch (allPermissions[i]) {
                case "hk10":
                    hk10Index = i;
                    break;
                case "hka1":
                    hka1Index = i;
                    break;
                case "hkd1":
                    hkd1Index = i;
                    break;
                case "hk5":
                    hk5Index = i;
                    break;
                case "szhk5":
                    szhk5Index = i;
                    break;
                case "hk1":
                    hk1Index = i;
                    break;
                case "szhk1":
                    szhk1Index = i;
                    break;
            }
        }
        pureHkIndexes = new Integer[]{hk10Index, hka1Index, hkd1Index};
        hkIndexes = new Integer[]{hk10Index, hk5Index, hka1Index, hk1Index, hkd1Index};
        szhkIndexes = new Integer[]{hk10Index, szhk5Index, hka1Index, szhk1Index, hkd1Index};

        activeIndexes = new PermisArrays<>();
        levels = new HashMap<>();
        levels.put("shsz", "1");
        levels.put("cff", "cff1");
        // Activates hk1 and szhk1. Neither is restricted, so the IP check does not hold them back.
        addDefaultPermissions();
    }

    private void addDefaultPermissions() {
        // 開啟內建港股權限
        for (String code : initialHkCodes) {
            addPermission(code);
        }
    }

    /**
     * On a non-China IP, a restricted code (hk10, hk5 or szhk5) is recorded as pending and taken
     * out of the active set without a change event. Every other code goes through
     * activatePermission.
     */
    protected synchronized PermissionBase addPermission(String code) {
        // 非中國ip時, 限制權限先放到待開通
        if (!isChinaIp() && restrictedList.contains(code)) {
            pendingPermissions.put(code, code);
            int removeIndex = indexOf(code);

            if (removeIndex == -1) {
                return this;
            }

            activeIndexes.remove(Integer.valueOf(removeIndex));

            return this;
        }

        activatePermission(code);
        return this;
    }

    /**
     * Deactivates each restricted code that is active and records it as pending. Codes that were
     * not active are not added to pending, and no change event is posted.
     */
    protected void moveRestrictedToPending() {
        for (String restricted : restrictedList) {
            int pos = indexOf(restricted);
            if (pos == -1) {
                continue;
            }

            if (activeIndexes.remove(Integer.valueOf(pos))) {
                pendingPermissions.put(restricted, restricted);
            }
        }
    }

    /**
     * Accepts only a single "1" or "2"; anything else leaves the existing level for that market.
     */
    protected void putLevel(String market, String level) {
        if (TextUtils.isEmpty(level)
                || !level.matches("[1-2]{1}")) {
            return;
        }
        levels.put(market, level);
    }

    protected synchronized PermissionBase clearAll() {
        pendingPermissions.clear();
        activeIndexes.clear();
        postPermissionChange();

        return this;
    }

    /**
     * Unknown codes and codes that are already active return without posting. A new activation
     * appends the position, clears the code from pending and posts one event.
     */
    protected void activatePermission(String code) {
        int index = indexOf(code);
        if (index == -1) {
            return;
        }

        if (activeIndexes.contains(index)) {
            return;
        }

        activeIndexes.add(index);
        pendingPermissions.remove(code);
        postPermissionChange();
    }

    /**
     * A known code is dropped from both pending and active, and an event is posted even if the
     * code was in neither.
     */
    protected synchronized PermissionBase removePermission(String code) {
        if (TextUtils.isEmpty(code)) {
            return this;
        }

        int index = indexOf(code);
        if (index == -1) {
            return this;
        }

        pendingPermissions.remove(code);
        activeIndexes.remove(Integer.valueOf(index));
        postPermissionChange();

        return this;
    }

    protected String getSzhkPermission() {
        for (int i = 0; i < szhkIndexes.length; i++) {
            if (activeIndexes.contains(szhkIndexes[i])) {
                return toUpperCode(allPermissions[szhkIndexes[i]]);
            }
        }

        return null;
    }

    /**
     * Uses an exact, case-sensitive match, so upper-case codes such as "HK10" return -1.
     */
    protected int indexOf(String code) {
        for (int i = 0; i < allPermissions.length; i++) {
            if (code.equals(allPermissions[i])) {
                return i;
            }
        }
        return -1;
    }

    protected String getFirstHkPermission() {
        for (int i = 0; i < hkIndexes.length; i++) {
            if (activeIndexes.contains(hkIndexes[i])) {
                int index = hkIndexes[i];
                return toUpperCode(allPermissions[index]);
            }
        }

        return null;
    }

    /**
     * Removes every "sz", so "szhk5" resolves to hk5's position 1 and "szhk1" to hk1's position 5.
     */
    protected int indexOfHkCode(String hkCode) {
        return indexOf(hkCode.replace("sz", ""));
    }

    protected String toUpperCode(String code) {
        if(TextUtils.isEmpty(code)){
            return null;
        }

        return code.toUpperCase();
    }

    /**
     * 依ip判斷，將限制權限移進來或是移動出去
     */
    public synchronized PermissionBase initIpState() {
        // On a China IP each pending code is activated, which also removes it from pending.
        // Otherwise, active restricted codes are moved to pending.
        if (isChinaIp()) {
            for (Map.Entry<String, String> permission : pendingPermissions.entrySet()) {
                activatePermission(permission.getKey());
            }
        } else {
            moveRestrictedToPending();
        }

        return this;
    }

    public boolean isChinaIp() {
        // Compares with "y" exactly, so a null or any other value from XmlModel counts as not
        // China.
        return "y".equals(XmlModel.getInstance().getIpIsc());
    }

    /** 推送 start   **/
    private void postPermissionChange() {
        // Posts an empty string to TCPManager as the change signal; the event carries no detail of
        // what changed.
        EventBus.getInstance().post("", TCPManager.class);
    }
    /** 推送 end   **/
}
