/*
 * Pairs a name with a list of CategoryItem; the list stays null until assigned.
 */
package com.drateto.core;

import java.util.ArrayList;
import java.util.List;

import com.drateto.core.util.SseSerializable;

public class CategoryList implements SseSerializable {
    public ArrayList<CategoryItem> list;
    public String name;
}
