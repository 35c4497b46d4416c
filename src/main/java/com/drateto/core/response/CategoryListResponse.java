/*
 * Adds a CategoryList list to Response's status and message.
 */
package com.drateto.core.response;

import com.drateto.core.CategoryList;

import java.util.ArrayList;
import java.util.List;


public class CategoryListResponse extends Response {
    public ArrayList<CategoryList> list;
}
