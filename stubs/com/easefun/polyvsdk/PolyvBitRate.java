// Stand-in for the Polyv video SDK's bit rates (com.easefun.polyvsdk.PolyvBitRate): automatic,
// smooth, high and super definition.
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    ziDong(0), liuChang(1), gaoQing(2), chaoQing(3);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
