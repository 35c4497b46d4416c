/*
 * Carries both a MainFinaDataNas list and a separate single MainFinaDataNas entry in info.
 */
package com.drateto.core.response;

import com.drateto.core.MainFinaDataNas;

import java.util.ArrayList;
import java.util.List;


public class MainFinaDataNasResponse extends Response {
    public ArrayList<MainFinaDataNas> mMainFinaDataNasList;
    public MainFinaDataNas info;
}
