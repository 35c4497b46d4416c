/*
 * Base for the stock lists that let the user subscribe to an alert for a limit-up board opening.
 * onWarnClick reports an analytics event, builds a query string from the push id, the customer id
 * and the clicked stock, and sends it with warnRequester as the callback. The result arrives in
 * onNetError, onError, onConflict or onSuccess. A conflict opens a confirm dialog with request
 * code 2, and confirming it calls warnListener.onOpenMine. The host activity must implement
 * StockWarnBaseFragment.BaseListener, and subclasses must set recyclerView with an adapter before
 * these callbacks can run.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.quantitative.warning2.WarnActionCallback;
import cn.com.ralvilix.quantitative.warning2.WarnNotifyAdapter;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsOpenCeilingFragment extends Fragment implements ConfirmDialogFragment.ConfirmCallback, WarnActionCallback, OpenCeilingAdapter.OnWarnClickListener {
    protected ViewGroup rootView;
    protected RecyclerView recyclerView;
    protected StockWarnBaseFragment.BaseListener warnListener;
    protected String warnCustId;
    protected WarnNotifyAdapter warnRequester;
    protected InteractivePageHost pageStateHelper = Interactives.forFragment(this);
    /**
     * Subclasses call tryAcquire before showing a list-load error, so that message appears only
     * when this gate allows it.
     */
    protected ThrottleGate permissionChecker = new ThrottleGate();

    /**
     * Cleared and refilled on each click; onSuccess reports the same map, so the success event
     * carries the stock clicked last.
     */
    protected Map<String, String> trackParams = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here at attach time, with the cast
            // error replaced by one naming the interface.
            warnListener = ((StockWarnBaseFragment.BaseListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements StockWarnBaseFragment.StockWarnBaseListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null without arguments, in which case onWarnClick sends an empty custid value.
            warnCustId = arguments.getString("warn_custid");
        }

        // Registers this fragment as the WarnActionCallback that receives the subscription result.
        warnRequester = new WarnNotifyAdapter(this);
    }

    @Override
    public final void onWarnClick(StockListItem item) {
        pageStateHelper.showToastCode(null, 0);

        trackParams.clear();
        trackParams.put("bondID", item.stockCode);
        trackParams.put("bondName", item.stockName);
        trackParams.put("watchingStockType", "打开涨停板提醒");
        UacReportKt.reportEvent("watchingStock_SubmitAlarm", trackParams);

        // Query parameters for subscribing to the limit-up opening warning
        String pushId = PushStateManager.getPushId();
        // A null push id, customer id or IPO date becomes an empty value; stock code, name and
        // exchange id are appended as they are.
        String params = "tc_mfuncno=1600&tc_sfuncno=32"
                + "&id=" + (pushId == null ? "" : pushId)
                + "&custid=" + (warnCustId == null ? "" : warnCustId)
                + "&stkcode=" + item.stockCode
                + "&stkname=" + item.stockName
                + "&market=" + String.valueOf(item.exchangeId)
                + "&ipodate=" + (item.ipoDate == null ? "" : item.ipoDate);
        EnoRequests.request(warnRequester.router.withSequence("setlimitupwarn"), params, warnRequester);
    }

    @Override
    public final void onNetError(ErrorKind k) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;

        pageStateHelper.dismissDialogs();
        pageStateHelper.showNetError(k);

        // Rebinds every row after the failed request; recyclerView must already hold an adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void onError(String title, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        pageStateHelper.dismissDialogs();
        pageStateHelper.showToastWithTitle(title, msg, 0);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void onConflict(String title, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        pageStateHelper.dismissDialogs();

        // Request code 2 is the only code onConfirm acts on, where it calls
        // warnListener.onOpenMine.
        pageStateHelper.showConfirmDialog(title, msg, getString(R.string.myWarn), getString(R.string.cancelSet), 2);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String title, String msg) {
        pageStateHelper.dismissDialogs();
        UacReportKt.reportEvent("watchingStock_AddAlarm", trackParams);
    }

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 2) {
            warnListener.onOpenMine();
        }
    }

    @Override
    public final void onCancel(int requestCode) {

    }
}
