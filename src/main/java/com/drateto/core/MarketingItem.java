/*
 * Plain holder of five public strings, with no logic.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class MarketingItem implements SseSerializable {
    public String type;
    public String image;
    public String title;
    public String click;
    public String imageName;
}
