/*
 * Menu of stock warning types. Clicking an item sends a message key to the host through listener,
 * and clicking a tip fetches a notice shown as a toast in onInfo. The hold-return toggle keeps
 * three pieces of state: holdStatusLoaded, holdPendingSubmit and holdOn. onResume loads the status
 * from the server. A toggle click registers this fragment with warnListener, and the change comes
 * back through onToggle. onToggle either submits at once or waits for the first status answer in
 * onIsSet.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.CostRecoveryWarnQuery;
import cn.com.ralvilix.quantitative.warning2.SetCostRecoveryWarnQuery;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.MenuFuncItem;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.Map;

public class StockWarnMenuFragment extends Fragment
        implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, InfoMsgQuery.NoticeCallback, CostRecoveryWarnQuery.CostRecoveryWarnCallback, SetCostRecoveryWarnQuery.SetCostRecoveryWarnCallback, WarnSwitchListener {
    private MenuFuncItem priceWarnItem;
    private MenuFuncItem trackBottomItem;
    private MenuFuncItem trackInterferenceItem;
    private MenuFuncItem openCeilingItem;
    private MenuFuncItem holdReturnItem;
    private ToggleButton holdToggle;
    private View banner;
    private WarnCallback listener;
    private Map<String, String> eventParams = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement both callback types. Any failed cast is rethrown as a
        // ClassCastException.
        try {
            listener = (WarnCallback) context;
            warnListener = (WarnSettingsCallback) context;
        } catch (Exception ex) {
            throw new ClassCastException(context.toString() + "must implements StockWarnListener, OnCheckLoginListener, ");
        }
    }

    /**
     * Built as a field initializer when the fragment is constructed, before onAttach.
     */
    private InteractivePageHost pageHost = Interactives.forFragment(this);
    private CostRecoveryWarnQuery holdQueryHelper;
    private SetCostRecoveryWarnQuery holdSubmitHelper;
    private InfoMsgQuery tipHelper;
    /**
     * Becomes true only after the first onIsSet, and stays false if no account is available.
     */
    private boolean holdStatusLoaded = false;
    /**
     * Marks a request to switch on that came before the status was known; it is resolved or
     * dropped in onIsSet or by a query error.
     */
    private boolean holdPendingSubmit = false;
    /**
     * Last state the server reported, set by onIsSet and onSetResult.
     */
    private boolean holdOn = false;
    private WarnSettingsCallback warnListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holdQueryHelper = new CostRecoveryWarnQuery(this);
        holdSubmitHelper = new SetCostRecoveryWarnQuery(this);
        tipHelper = new InfoMsgQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_warn_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        priceWarnItem = view.findViewById(R.id.djtx);
        trackBottomItem = view.findViewById(R.id.gzcdtx);
        trackInterferenceItem = view.findViewById(R.id.gzzytx);
        openCeilingItem = view.findViewById(R.id.dkztbtx);
        holdReturnItem = view.findViewById(R.id.ccghbtx);
        holdToggle = view.findViewById(R.id.holdBtn);
        banner = view.findViewById(R.id.stockWarnBanner);

        holdReturnItem.setTipClickListener(this);
        holdToggle.setOnClickListener(this);
        priceWarnItem.setOnClickListener(this);
        trackBottomItem.setOnClickListener(this);
        trackInterferenceItem.setOnClickListener(this);
        openCeilingItem.setOnClickListener(this);
        banner.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is reloaded on every resume, so changes made on other pages show up here.
        loadHoldStatus();
    }


    @Override
    public void onClick(View v) {
        if (v.equals(priceWarnItem)) {
            listener.onMessage("priceWarn");
        } else if (v.equals(trackBottomItem)) {
            listener.onMessage("trackBottom");
        } else if (v.equals(trackInterferenceItem)) {
            listener.onMessage("trackInterference");
        } else if (v.equals(openCeilingItem)) {
            listener.onMessage("openCeiling");
        } else if (v.equals(trackBottomItem.getTip())) {
            // Each tip maps to its own notice key, and the answer arrives in onInfo.
            tipHelper.queryInfo("dp_gzcdtx");
        } else if (v.equals(trackInterferenceItem.getTip())) {
            tipHelper.queryInfo("dp_gzzytx");
        } else if (v.equals(openCeilingItem.getTip())) {
            tipHelper.queryInfo("dp_dkztbtx");
        } else if (v.equals(holdReturnItem.getTip())) {
            tipHelper.queryInfo("dp_cchbtx");
        } else if (v.equals(holdToggle)) {
            // 把ToggleButton设回原本的状态，避免接口未拿到结果之前view状态改变
            holdToggle.setChecked(holdOn);
            // This fragment is registered for DEFAULT_TYPE, which is the type onToggle acts on.
            warnListener.registerListener(WarnSettingsCallback.WarnTypeHolder.DEFAULT_TYPE, this);
        } else if (v.equals(banner)) {
            listener.onRefresh();
        }
    }

    @Override
    public final void onQueryNetError(ErrorKind kind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A failed query drops any deferred switch-on request.
        holdPendingSubmit = false;
        pageHost.showNetError(kind);
    }

    @Override
    public final void onQueryError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        holdPendingSubmit = false;
        pageHost.showToastWithTitle(null, error, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onIsSet(boolean isSet) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        holdStatusLoaded = true;
        holdOn = isSet;
        holdToggle.setChecked(holdOn);
        // A deferred switch-on is sent only if the loaded state is off. If the server already
        // reports it on, nothing is submitted.
        if (holdPendingSubmit && !holdOn) {
            submitHoldStatus();
        }
        holdPendingSubmit = false;
    }

    @Override
    public final void onToggle(int typeValue, boolean isEnable) {
        if (typeValue == WarnSettingsCallback.WarnTypeHolder.DEFAULT_TYPE) {
            // Before the status is known, switching on is deferred to onIsSet. Switching off only
            // reloads the status and sends nothing.
            if (!holdStatusLoaded) {
                if (isEnable) {
                    holdPendingSubmit = true;
                } else {
                    loadHoldStatus();
                }
                return;
            }
            // submitHoldStatus requests the opposite of holdOn, so once loaded each toggle flips
            // the current state whatever isEnable says.
            submitHoldStatus();
        }
    }

    private void loadHoldStatus() {
        final AccountInfo accountInfo = warnListener.getSettings(WarnSettingsCallback.WarnTypeHolder.DEFAULT_TYPE);
        // Without account settings no query is sent, and holdStatusLoaded stays false.
        if (null != accountInfo) {
            holdQueryHelper.queryWarn(PushStateManager.getPushId(), accountInfo.custId);
        }
    }

    private void submitHoldStatus() {
        final AccountInfo accountInfo = warnListener.getSettings(WarnSettingsCallback.WarnTypeHolder.DEFAULT_TYPE);
        if (null != accountInfo) {
            eventParams.clear();
            // The event label names the action about to happen: the close label when holdOn is
            // true, the open label otherwise.
            eventParams.put("watchingStockType", holdOn ? "关闭持仓回本提醒" : "打开持仓回本提醒");
            UacReportKt.reportEvent("watchingStock_SubmitAlarm", eventParams);
            // holdOn is not changed here; it changes only when onSetResult reports the new state.
            holdSubmitHelper.setWarn(PushStateManager.getPushId(), accountInfo, !holdOn);
        }
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageHost.showNetError(kind);
    }

    @Override
    public final void onError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageHost.showToastWithTitle(null, error, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onConflict(String title, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The action code 2 sent here is the one onConfirm handles by sending "mine".
        pageHost.showConfirmDialog(title, msg, getString(R.string.myWarn), getString(R.string.cancelSet), 2);
    }

    @Override
    public final void onSetResult(String title, String msg, boolean isSet) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageHost.showToastWithTitle(title, msg, Toast.LENGTH_SHORT);
        holdOn = isSet;
        holdToggle.setChecked(holdOn);
        // Reports with the eventParams filled by the most recent submitHoldStatus.
        UacReportKt.reportEvent("watchingStock_AddAlarm", eventParams);
    }

    @Override
    public final void onConfirm(int action) {
        if (action == 2) {
            listener.onMessage("mine");
        }
    }

    @Override
    public final void onCancel(int action) {

    }

    @Override
    public final void onInfo(NoticeInfo msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        String title = "";
        // A null or empty title is shown as an empty string; the content is passed as given.
        if (msg.title != null && msg.title.length() > 0) {
            title = msg.title;
        }
        pageHost.showToastWithTitle(title, msg.content, Toast.LENGTH_SHORT);
    }
}
