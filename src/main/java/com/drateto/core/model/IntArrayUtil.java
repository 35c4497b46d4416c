/*
 * Builds the "types|subTypes" filter text sent with requests from int arrays of type codes and
 * subtype codes, where a single -1 means all types. normalizeTypes rewrites a type list: it always
 * puts 1, 5 and 6 first, replaces some codes with fixed pairs, and removes duplicates while
 * keeping insertion order. resolveTypes picks the type list, and buildTypeParam joins the resolved
 * types with the deduplicated subtypes. If both parts come out empty, the result is null.
 */
package com.drateto.core.model;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * -1,代表全體的意思
 */
public class IntArrayUtil {
    /**
     * Adds each code; duplicates are absorbed by the set, and a LinkedHashSet passed as the target
     * keeps the order in which codes were added.
     */
    public static void addAllTo(HashSet<Integer> target, int[] subTypes) {

        for (int i = 0; i < subTypes.length; i++) {
            int item = subTypes[i];
            target.add(item);
        }
    }

    /**
     * Traced example: {26, 5} starts as {1,5,6}, then 26 adds 7 and 31, and 5 is already present,
     * giving [1,5,6,7,31].
     */
    public static int[] normalizeTypes(int[] types) {
        // 如果 没有任何类型 交给后台判断
        if (types == null || types.length == 0) return null;

        // Same as types[0] == -1; the caller's own array is returned unchanged, without the
        // leading 1, 5 and 6. A -1 among other codes gets no special treatment, so {-1, 3} becomes
        // [1,5,6,-1,3].
        if (types.length == 1 && "-1".equals(types[0] + "")) {
            return types;
        }

        //排序的数据
        LinkedHashSet<Integer> sortedTypes = new LinkedHashSet<Integer>();
        {
            // These three always lead the result, whatever codes were passed in.
            sortedTypes.add(1);
            sortedTypes.add(5);
            sortedTypes.add(6);
        }

        for (int i = 0; i < types.length; i++) {
            if (types[i] == -5) {
                addAllTo(sortedTypes, new int[]{17, 38});
            } else if (types[i] == 26) {
                addAllTo(sortedTypes, new int[]{7, 31});
            } else if (types[i] == 30) {
                addAllTo(sortedTypes, new int[]{7, 28});
            } else if (types[i] == -3 || types[i] == 19) {
                addAllTo(sortedTypes, new int[]{7, 11});
            } else if (types[i] == -1001) {
                addAllTo(sortedTypes, new int[]{7, 11});
            } else if (types[i] == 27) {
                addAllTo(sortedTypes, new int[]{7, 32});
            } else if (types[i] == -42) {
                addAllTo(sortedTypes, new int[]{7, 42});
            } else {
                sortedTypes.add(types[i]);
            }
        }

        int[] newTypes = new int[sortedTypes.size()];
        int i = 0;
        // Copies the set out in its insertion order, so the leading 1, 5 and 6 stay first.
        for (Iterator<Integer> iterator = sortedTypes.iterator(); iterator.hasNext(); i++) {
            int type = iterator.next();
            newTypes[i] = type;
        }
        return newTypes;
    }

    /**
     * With no types but some subtypes, type 1 is assumed, and it normalizes to [1,5,6]. With
     * neither, the input is returned as it came, null or empty.
     */
    public static int[] resolveTypes(int[] types, int[] subTypes) {

        // 分類為空而子分類有值時，使用分類1
        if ((types == null || types.length == 0) && (subTypes != null && subTypes.length > 0)) {
            types = normalizeTypes(new int[]{1});
        } else if (types != null && types.length > 0) {
            types = normalizeTypes(types);
        }
        return types;
    }

    // 組合成 "分類|子分類"，兩者皆空時回傳 null
    public static String buildTypeParam(int[] types, int[] subTypes) {

        // For example, types {26} with subTypes {3,3} gives "1,5,6,7,31|3", and types null with
        // subTypes {4} gives "1,5,6|4".
        types = IntArrayUtil.resolveTypes(types, subTypes);
        String typeSet = "";
        if (types != null) {
            typeSet += IntArrayUtil.joinTypes(types);
        }

        String subTypeSet = "";
        if (subTypes != null) {
            subTypeSet += IntArrayUtil.joinDistinctTypes(subTypes);
        }

        // An empty types array with null or empty subtypes also lands here, because the empty
        // array joins to "".
        if (typeSet.equals("") && subTypeSet.equals("")) {
            return null;
        }

        return typeSet + "|" + subTypeSet;
    }

    /**
     * An empty array is not "all"; only null or a single -1 is.
     */
    public static boolean isAllTypes(int[] types) {
        return (types == null) || ((types.length == 1) && ("-1".equals(types[0] + "")));
    }

    /**
     * 當類別為全體時，回傳-1
     */
    public static String joinTypes(int[] types) {
        if (isAllTypes(types)) {
            return "" + -1;
        }
        String result = "";
        for (int i = 0; i < types.length; i++) {
            if (i != 0) {
                result += ",";
            }
            result += types[i];
        }
        return result;
    }

    /**
     * 每個類型只能選一個，
     */
    public static int[] distinctTypes(int[] types) {
        // Null and empty arrays are returned as they are.
        if (types == null || types.length == 0) {
            return types;
        }

        HashSet<Integer> distinct = new HashSet<Integer>();
        for (int i = 0; i < types.length; i++) {
            distinct.add(types[i]);
        }
        // The order comes from HashSet iteration, not from the input, so {3,1,3} gives two codes
        // in an order the set decides.
        int[] newTypes = new int[distinct.size()];
        int i = 0;
        for (Iterator<Integer> iterator = distinct.iterator(); iterator.hasNext(); i++) {
            int type = iterator.next();
            newTypes[i] = type;
        }
        return newTypes;
    }

    /**
     * A null argument gives "-1", but buildTypeParam calls this only with a non-null array.
     */
    private static String joinDistinctTypes(int[] types) {
        if (isAllTypes(types)) {
            return "" + -1;
        }
        types = distinctTypes(types);

        String result = "";
        for (int i = 0; i < types.length; i++) {
            if (i != 0) {
                result += ",";
            }
            result += types[i];
        }
        return result;
    }
}
