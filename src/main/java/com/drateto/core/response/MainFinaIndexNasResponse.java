/*
 * Carries both a MainFinaIndexHas list and a separate single MainFinaIndexHas entry in info.
 */
package com.drateto.core.response;

import com.drateto.core.MainFinaIndexHas;

import java.util.ArrayList;
import java.util.List;


public class MainFinaIndexNasResponse extends Response {
    public ArrayList<MainFinaIndexHas> mMainFinaIndexHasList;
    public MainFinaIndexHas info;
}
