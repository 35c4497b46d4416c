/*
 * Maps product category codes to enum constants. fromCode resolves a code string through a lookup
 * map that is built once from all constants when the class loads.
 */
package cn.com.ralvilix.supermarket;

import java.util.HashMap;

public enum ProductCategory {
    CASHPRODUCT("110100"),
    FIXEDPRODUCT_100("220100"),
    FIXEDPRODUCT_200("220200"),
    FIXEDPRODUCT_300("220300"),
    FIXEDPRODUCT_400("220400"),
    FIXEDPRODUCT_TTL("440100"),
    FIXEDPRODUCT_JZL("440200"),
    FIXEDPRODUCT_RROTB("440300"),
    FUND_100("330100"),
    FUND_200("330200"),
    FUND_300("330300"),
    FUND_400("330400");

    private static final HashMap<String, ProductCategory> codeLookup;

    static {
        codeLookup = new HashMap<>();
        final ProductCategory[] categories = values();
        for (ProductCategory category : categories) {
            codeLookup.put(category.mCode, category);
        }
    }

    public String mCode;

    ProductCategory(String mCode) {
        this.mCode = mCode;
    }

    /**
     * Returns null for any code no constant carries, including null, so callers check the result
     * before switching on it.
     */
    public static ProductCategory fromCode(final String code) {
        return codeLookup.get(code);
    }
}
