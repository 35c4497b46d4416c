/*
 * Two login categories, each with a numeric id, a display name and a checkIndex into the rights
 * string returned at login; fromId maps text ids back through a SparseArray built once in the
 * static block.
 */
package cn.com.ralvilix.model.account;

import android.util.SparseArray;

import cn.com.ralvilix.model.settings.AppSettings;

public enum LoginType {
    LOGIN_TYPE_COMMON(0, "普通交易", 0), LOGIN_TYPE_CREDIT(1, "融资融券", 1);

    private static SparseArray<LoginType> typesById = new SparseArray<>();

    static {
        // 按编号建立索引
        for (LoginType type : LoginType.values()) {
            typesById.put(type.id, type);
        }
    }

    public int id;
    public String name;
    int checkIndex; // 用于登录后的权限字符串校验

    LoginType(int id, String name, int checkIndex) {
        this.id = id;
        this.name = name;
        this.checkIndex = checkIndex;
    }

    /**
     * 99 defers to AppSettings.getLoginType(); null or non-numeric input returns null, as does an
     * unknown number.
     */
    public static LoginType fromId(String idStr) {
        int id;
        try {
            id = Integer.parseInt(idStr);

            if (id == 99) {
                return AppSettings.getLoginType();
            }

            return LoginType.typesById.get(id);
        } catch (Exception e) {
            return null;
        }
    }
}
