/*
 * Plain holder of three public strings, with no logic.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class CategoryItem implements SseSerializable {
    public String code;
    public String name;
    public String type;
}
