/*
 * Three independent OrderQuantityItem lists: a general one and one each for buy and sell.
 */
package com.drateto.core.response;

import com.drateto.core.OrderQuantityItem;

import java.util.ArrayList;
import java.util.List;


public class OrderQuantityResponse extends Response {
    public ArrayList<OrderQuantityItem> list;
    public ArrayList<OrderQuantityItem> buyList;
    public ArrayList<OrderQuantityItem> sellList;
}
