package com.drateto.core.sqlite.table;

/**
 * A Hong Kong code that Stock Connect trades, with its route: "SHHK" (through Shanghai) or "SZHK"
 * (through Shenzhen). One row of the HkCodes table.
 */
public class HkCodes {
    private String code;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
