/*
 * Keeps a local table of HKT codes in step with the "pb" service's /service/stockHKT list. send
 * reads the stored list version and adds it as Param when present. The response handler moves JSON
 * parsing off the network callback onto TCPThreadPoolManager. There it saves the new "v" version,
 * builds HkCodes rows from the comma-separated "hz" and "hh" strings, and hands them to
 * HkCodesRepository.saveCodes. No caller callback exists, so results are only stored, and failures
 * inside the task are only logged.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;
import com.drateto.core.model.HkCodesRepository;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.network.TCPThreadPoolManager;
import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 港股通代碼
 */
public class HKTCodesRequest extends Request {
    public void send()
    {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {

                // An empty body leaves the stored codes and version untouched; the body is copied
                // to a final local so the background task can read it.
                if (!TextUtils.isEmpty(httpData.data)) {
                    final String body = httpData.data;

                    TCPThreadPoolManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(body);

                                String version = jsonObject.optString("v");

                                // The version is written before the code lists are built and
                                // saved, so it is stored even when a later step throws and is only
                                // logged.
                                XmlModel.getInstance().putHktCodesVersion(version);

                                String szText = jsonObject.optString("hz");

                                List<HkCodes> szList = null;
                                if (!TextUtils.isEmpty(szText)) {
                                    // For example "a,b" yields two SZHK rows; a text of only
                                    // commas splits to an empty array and adds none.
                                    String[] szArray = szText.split(",");
                                    if (null != szArray && szArray.length>0) {
                                        szList = new ArrayList<>();
                                        for (String code : szArray) {
                                            HkCodes hkCodes = new HkCodes();
                                            hkCodes.setCode(code);
                                            hkCodes.setType("SZHK");
                                            szList.add(hkCodes);
                                        }
                                    }
                                }

                                String shText = jsonObject.optString("hh");
                                if (!TextUtils.isEmpty(shText)) {
                                    String[] shArray = shText.split(",");
                                    if (null != shArray && shArray.length>0) {
                                        // Both markets share one list: SHHK rows follow the SZHK
                                        // ones, and the list is created here only when "hz"
                                        // produced nothing.
                                        if (szList == null) {
                                            szList = new ArrayList<>();
                                        }
                                        for (String code : shArray) {
                                            HkCodes hkCodes = new HkCodes();
                                            hkCodes.setCode(code);
                                            hkCodes.setType("SHHK");
                                            szList.add(hkCodes);
                                        }
                                    }
                                }

                                // When neither string held codes, szList is still null at this
                                // call.
                                HkCodesRepository.getInstance().saveCodes(null, szList, HkCodes.class);

                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                        }
                    });

                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {

            }
        };

        // Without a stored version only the token is sent; with one, it goes out as Param.
        String version = XmlModel.getInstance().getHktCodesVersion();

        get("pb", "/service/stockHKT",
                TextUtils.isEmpty(version) ? new String[][]{{"Token", AppInfo.token}} : new String[][] {{"Token", AppInfo.token}, {"Param", version}},
                callback, "v1");
    }
}
