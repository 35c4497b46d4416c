/*
 * Sends one request that carries the locally stored shortcut versions and the customer id, then
 * hands the named tables in the response to different stores. The upgrade table goes to
 * FuncSuppVerCheckDialog, the icon and shortcut tables to a ShortcutConfig, and the home module
 * table to a HomeTemplate, followed by an analytics event describing the template. handleResult
 * itself never calls the listener.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.uac.UacReportKt;
import com.talvirex.table.RecordTable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpgradeQuery extends ParsedResponseHandler {
    private ShortcutConfig entranceStore = new ShortcutConfig();
    private HomeTemplate moduleStore = new HomeTemplate();

    public UpgradeQuery(ParsedResponseListener listener) {
        super(listener);
    }

    public final void queryUpgrades(String cusId) {
        // A config that is null is left out of the request, so its version parameter is not sent.
        final ShortcutModel.ShortcutConfig syConfig = ShortcutConfig.getShortcuts();
        final ShortcutModel.ShortcutConfig allConfig = ShortcutConfig.getMainShortcuts();
        String param = "tc_mfuncno=1200&tc_sfuncno=1";
        if (syConfig != null) {
            param = param + "&version_sy=" + syConfig.version;
        }
        if (allConfig != null) {
            param = param + "&version_all=" + allConfig.version;
        }
        if (cusId != null) {
            param = param + "&custid=" + cusId;
        }
        param = param + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;

        HomeHttp.request("short_cut_update", param, this);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] data) {
        // Each lookup below is by table name, and a null result skips that step.
        RecordTable upgrade = findResult(data, "upgrade");
        if (upgrade != null) {
            FuncSuppVerCheckDialog.saveNoSupportTip(upgrade.getString("jsonvalue"));
        }

        RecordTable icon = findResult(data, "icon_sy");
        // A missing icon table clears the icon data by passing null, while missing shortcut tables
        // leave the stored shortcuts untouched.
        if (icon == null) {
            entranceStore.setIconData(null);
        } else {
            entranceStore.setIconData(icon.getString("jsonvalue"));
        }

        RecordTable store = findResult(data, "funcentrance_sy");
        if (store != null) {
            entranceStore.setShortcutData(store.getString("jsonvalue"));
        }

        store = findResult(data, "funcentrance_all");
        if (store != null) {
            entranceStore.setMainShortcutData(store.getString("jsonvalue"));
        }

        store = findResult(data, "module_sy");
        if (store != null) {
            String json = store.getString("jsonvalue");
            // The raw JSON is saved before parsing, so on a parse failure it stays saved and an
            // exception report replaces the load event.
            moduleStore.saveTemplateData(json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String moduleID = jsonObject.optString("moduleID");
                JSONArray moduleArray = jsonObject.optJSONArray("modules");
                String templateContent = "";
                if (moduleArray != null) {
                    // templateContent joins each module's ftype with ";" and no trailing
                    // separator, so modules of types a, b and c give "a;b;c".
                    final int L = moduleArray.length();
                    for (int i = 0; i < L; ++i) {
                        templateContent += moduleArray.getJSONObject(i).optString("ftype");
                        if (i < L - 1) {
                            templateContent += ";";
                        }
                    }
                }
                HashMap<String, String> uacParams = new HashMap<>();
                uacParams.put("pageTemplateID", moduleID);
                uacParams.put("templateContent", templateContent);
                UacReportKt.reportEvent("homepage_TemplateLoad", uacParams);
            } catch (Exception e) {
                UacReportKt.reportException("UpdateHomeModuleExp-" + json, e);
            }
        }
    }
}
