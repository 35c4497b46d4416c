/*
 * Stand-in for the brokerage gateway (not the real server): the password keyboard's code table, made from the seed
 * that the app sends as mbzz as the keyboard's library stand-in (stubs/softkeyboard/softKeyboard.c) makes it, so that
 * a password typed through the table is mapped back before it is checked.
 */
package gateway;

import java.util.Map;

final class CodeTable {
    private static final String KEYS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private CodeTable() {
    }

    /** The table of a seed: each kind of key (digits, small letters, capitals) shuffled within itself. */
    static String of(String seed) {
        char[] t = KEYS.toCharArray();
        int h = 0;
        for (char c : seed.toCharArray()) h = h * 31 + c;
        int start = 0;
        for (int n : new int[] {10, 26, 26}) {
            for (int i = n - 1; i > 0; i--) {
                h = h * 1664525 + 1013904223;
                int j = (h >>> 16) % (i + 1);
                char x = t[start + i];
                t[start + i] = t[start + j];
                t[start + j] = x;
            }
            start += n;
        }
        return new String(t);
    }

    /** The request's parameter as the user typed it: mapped back through the table of its mbzz when one is sent. */
    static String plain(Map<String, String> p, String name) {
        String typed = p.getOrDefault(name, ""), seed = p.getOrDefault("mbzz", "");
        if (seed.isEmpty()) return typed;
        String table = of(seed);
        StringBuilder out = new StringBuilder();
        for (char c : typed.toCharArray()) {
            int i = table.indexOf(c);
            out.append(i < 0 ? c : KEYS.charAt(i));
        }
        return out.toString();
    }
}
