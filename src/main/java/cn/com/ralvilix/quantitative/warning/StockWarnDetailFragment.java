/*
 * Shows one existing stock alert, identified by the "warn_custid" and "contractid" arguments.
 * onViewCreated sends a "warn_detail" request through EnoRequests, and OrderDetailQuery answers in
 * onDetailLoaded. That method fills the header and tag list and adds action buttons chosen by
 * trigger status and product type. Button clicks either go to the host's DetailCallback or start
 * WarnStatusQuery requests that cancel or extend the alert, and those results come back as toasts.
 * The loaded detail map is shared state: until it arrives, buildStockItem returns null and the
 * extend request does nothing.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.OrderDetailQuery;
import cn.com.ralvilix.quantitative.warning2.WarnStatus;
import cn.com.ralvilix.quantitative.warning2.WarnStatusQuery;
import cn.com.ralvilix.quantitative.widget.SelectDialog;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThirdButton;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockWarnDetailFragment extends Fragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, WarnStatusQuery.WarnStatusCallback, OrderDetailQuery.OrderDetailCallback,
        StockWarnDetailAdapter.OnDelayClickListener, WarnActionPopup.OnActionSelectedListener, SelectDialog.SelectCallback {
    /**
     * Each action button added at run time carries one of these as its tag. onClick dispatches on
     * it, and addButton picks the button style from it.
     */
    public enum WarnAction {
        Delete, ConditionPrice, ConditionSell, Buy, Sell
    }

    private DetailCallback detailListener;
    private String custId;
    private String contractId;
    private InteractivePageHost pageHost;
    private RecyclerView recyclerView;
    private ViewGroup btnContainer;
    private View priceRow;
    private View stockView;
    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView changeRateView;
    private OrderDetailQuery orderDetailQuery;
    private WarnStatusQuery warnStatusQuery;
    /**
     * Field map of the loaded alert, null until onDetailLoaded runs.
     */
    private Map<String, FieldInfo> detail;
    /**
     * Stays null when triggerstatus is not "1", "2" or "3". In that case no action buttons are
     * added.
     */
    private WarnStatus warnStatus;
    private int backgroundColor;
    private WarnActionPopup popup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            detailListener = (DetailCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements StockWarnDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        custId = getArguments().getString("warn_custid");
        contractId = getArguments().getString("contractid");

        orderDetailQuery = new OrderDetailQuery(this);
        warnStatusQuery = new WarnStatusQuery(this, null);

        pageHost = Interactives.forFragment(this);

        // Resolved once, so every separator added by addButton uses the theme background colour.
        backgroundColor = ThemeUtils.resolveColors(getActivity(), new int[]{R.attr.global_background_bg})[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_warn_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnContainer = (ViewGroup) view.findViewById(R.id.btnLL);
        stockView = view.findViewById(R.id.stock);
        priceRow = view.findViewById(R.id.price);
        nameView = (TextView) view.findViewById(R.id.name);
        codeView = (TextView) view.findViewById(R.id.code);
        priceView = (TextView) view.findViewById(R.id.zjcj);
        changeRateView = (TextView) view.findViewById(R.id.zdf);

        popup = new WarnActionPopup(view.getContext(), this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        recyclerView.setAdapter(new StockWarnDetailAdapter(this));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        stockView.setOnClickListener(this);
        // The query string carries fixed tc_mfuncno and tc_sfuncno values plus the push id,
        // customer id and contract id. The answer reaches onDetailLoaded through orderDetailQuery.
        EnoRequests.request("warn_detail",
                "tc_mfuncno=1600&tc_sfuncno=23&id=" + PushStateManager.getPushId() + "&custid=" + custId
                        + "&contractid=" + contractId, orderDetailQuery);

        // Shown while the request runs. The detail, error and network-error callbacks call
        // dismissDialogs before showing their own result.
        pageHost.showToastCode(null, 0);
    }

    @Override
    public final void onDetailLoaded(Map<String, FieldInfo> detail, List<FieldInfo> tags) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();

        this.detail = detail;
        // For example, triggerstatus "2" sets warnStatus to Finish, which later adds Buy and Sell
        // buttons. Any other value leaves warnStatus unchanged.
        final String status = HqValueText.getValueText(detail, "triggerstatus");
        switch (status) {
            case "1":
                warnStatus = WarnStatus.Working;
                break;
            case "2":
                warnStatus = WarnStatus.Finish;
                break;
            case "3":
                warnStatus = WarnStatus.Disable;
                break;
        }
        final String postpone = HqValueText.getValueText(detail, "postpone");
        StockWarnDetailAdapter adapter = (StockWarnDetailAdapter) recyclerView.getAdapter();
        // showDelay is true only when postpone is exactly "1". postpone must not be null here,
        // because equals is called on it.
        adapter.showDelay = postpone.equals("1");
        adapter.notifyDataSetChanged();
        adapter.setItems(tags);
        HqValueText.bindPlainText(detail, nameView, "stkname");
        HqValueText.bindPlainText(detail, codeView, "stkcode");
        // A disabled alert hides the price row. Otherwise, price and change rate are taken from
        // the detail rather than a live feed, so "-1.20" in zdf shows as "(-1.20%)". Both views
        // are coloured from zdf's sign.
        if (warnStatus == WarnStatus.Disable) {
            if (priceRow != null) {
                priceRow.setVisibility(View.GONE);
            }
        } else {
            final String zdf = HqValueText.getValueText(detail, "zdf");
            final String zdj = HqValueText.getValueText(detail, "zjcj");
            priceView.setText(zdj);
            changeRateView.setText("(" + zdf + "%)");
            QuoteFormatter.setColorBySign(priceView, zdf);
            QuoteFormatter.setColorBySign(changeRateView, zdf);
        }

        // Disabled or unknown status adds no buttons. Working adds Delete, plus a price condition
        // button for prodtype "1" or a sell condition button for "3". Finish adds Buy and Sell.
        if (warnStatus == WarnStatus.Disable || warnStatus == null) {
            return;
        }
        switch (warnStatus) {
            case Working:
                addButton(getString(R.string.delete), WarnAction.Delete);
                final String prodType = HqValueText.getValueText(this.detail, "prodtype");
                if (prodType.equals("1")) {
                    addButton("设置定价条件单", WarnAction.ConditionPrice);
                } else if (prodType.equals("3")) {
                    addButton("设置开板卖出条件单", WarnAction.ConditionSell);
                }
                break;
            case Finish:
                addButton(getString(R.string.buy), WarnAction.Buy);
                addButton(getString(R.string.sell), WarnAction.Sell);
                break;
        }
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onData(ArrayList<Map<String, FieldInfo>> data) {
    }

    @Override
    public final void onError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        pageHost.showToastWithTitle(null, error, 0);
    }

    public final void onResponse(ErrorKind err) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        pageHost.showNetError(err);
    }

    /**
     * Picks PrimaryButton for ConditionPrice, ConditionSell and Buy, and ThirdButton for Delete
     * and Sell. Each button gets weight 1, so the buttons share the row, followed by a 2-pixel
     * separator with weight 0 in the background colour. The action is stored as the tag, and the
     * container becomes visible.
     */
    private Button addButton(String text, WarnAction tag) {
        Button btn = null;
        switch (tag) {
            case ConditionPrice:
            case ConditionSell:
            case Buy:
                btn = new PrimaryButton(getActivity());
                break;
            case Delete:
            case Sell:
                btn = new ThirdButton(getActivity());
                break;
        }
        btn.setTag(tag);
        btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_textsize_title));
        btn.setOnClickListener(this);
        btnContainer.addView(btn);
        View separator = new View(getActivity());
        separator.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT, 0.f));
        separator.setBackgroundColor(backgroundColor);
        btnContainer.addView(separator);
        btnContainer.setVisibility(View.VISIBLE);
        return btn;
    }

    /**
     * The stock header sends the host a StockItem built from the detail, which is null before
     * loading. Any other view is handled only if its tag is a WarnAction.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(stockView)) {
            detailListener.onStockClicked(buildStockItem());
            return;
        }
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof WarnAction)) {
            return;
        }
        switch ((WarnAction) tag) {
            case Delete:
                // Request code 1 is what onConfirm turns into cancelWarn.
                pageHost.showConfirmDialog(null, getString(R.string.confirm_delete_warn), null, null, 1);
                break;
            case Buy:
                // Buy goes to onWarnUpdate and Sell to onWarnRemove, each with the raw stkcode and
                // exchid strings from the detail.
                detailListener.onWarnUpdate(HqValueText.getValueText(detail, "stkcode"), HqValueText.getValueText(detail, "exchid"));
                break;
            case Sell:
                detailListener.onWarnRemove(HqValueText.getValueText(detail, "stkcode"), HqValueText.getValueText(detail, "exchid"));
                break;
            case ConditionPrice:
                // show the popup right above the clicked button, as wide as it
                if (popup.popupWindow != null) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The popup's bottom edge sits on the button's top edge. For example, a button
                    // at screen y 1500 and a 300-pixel popup give y 1200.
                    int y = location[1] - popup.popupWindow.getHeight();
                    popup.popupWindow.setWidth(v.getWidth());
                    popup.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, location[0], y);
                    popup.popupWindow.update();
                }
                break;
            case ConditionSell:
                detailListener.onConditionSell(buildStockItem());
                break;
        }
    }

    @Override
    public final void onDelayClick() {
        // The four period labels are in the same order as the index mapping in onSelect.
        SelectDialog.show(getChildFragmentManager(), getString(R.string.warn_delay_title),
                getString(R.string.warn_delay_confirm),
                new String[]{"一个月", "三个月", "半年", "一年"},
                this);
    }

    @Override
    public final void onCancel(int requestCode) {
    }

    /**
     * Maps the chosen index to months: 0→"1", 1→"3", 2→"6", 3→"12", and any other index keeps "1".
     * The request also sends the current exptime from the detail. Nothing happens before the
     * detail has loaded.
     */
    @Override
    public final void onSelect(int which) {
        if (detail != null) {
            String month = "1";
            switch (which) {
                case 0:
                    month = "1";
                    break;
                case 1:
                    month = "3";
                    break;
                case 2:
                    month = "6";
                    break;
                case 3:
                    month = "12";
                    break;
            }
            warnStatusQuery.delayWarn(custId, PushStateManager.getPushId(), month, HqValueText.getValueText(detail, "exptime"), contractId);
            pageHost.showToastCode(null, 0);
        }
    }

    @Override
    public final void onDelayResult(String title, String message) {
        // An empty title becomes null, so the message shows without a title. Null and non-empty
        // titles pass through unchanged.
        pageHost.showToastWithTitle(title != null && title.length() == 0 ? null : title, message, 2);
    }

    @Override
    public final void onCancelResult(String title, String message) {
        pageHost.showToastWithTitle(title != null && title.length() == 0 ? null : title, message, 2);
    }

    @Override
    public final void onFailure(String result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        pageHost.showToastWithTitle(null, result, 0);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        pageHost.showNetError(errorKind);
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Only a message dialog closed with request code 2 makes the host refresh.
        if (requestCode == 2) {
            detailListener.onRefresh();
        }
    }

    @Override
    public final void onConfirm(int requestCode) {
        // Confirming the delete dialog (code 1) cancels the alert by push id and contract id and
        // shows the waiting toast.
        switch (requestCode) {
            case 1:
                warnStatusQuery.cancelWarn(custId, PushStateManager.getPushId(), contractId);
                pageHost.showToastCode(null, 0);
                break;
        }
    }

    /**
     * Returns null before the detail loads. classid and exchid are parsed in one try block, so a
     * non-numeric classid leaves exchangeId unset too, while a bad exchid still keeps the parsed
     * classId.
     */
    private StockItem buildStockItem() {
        if (detail == null) {
            return null;
        }
        StockItem item = new StockItem();
        item.stockCode = HqValueText.getValueText(detail, "stkcode");
        item.stockName = HqValueText.getValueText(detail, "stkname");
        try {
            item.classId = Integer.parseInt(HqValueText.getValueText(detail, "classid"));
            item.exchangeId = Integer.parseInt(HqValueText.getValueText(detail, "exchid"));
        } catch (NumberFormatException ignored) {
        }
        return item;
    }

    @Override
    public final void onSelected(boolean attention) {
        // Forwards the popup's choice together with the stock from the detail, which is null if
        // the detail has not loaded.
        detailListener.onSelected(buildStockItem(), attention);
    }

    /**
     * Callbacks the host activity must provide, bound in onAttach. The stock arguments come from
     * buildStockItem and can be null.
     */
    public interface DetailCallback {
        void onStockClicked(StockItem stock);
        void onSelected(StockItem stock, boolean attention);
        void onWarnUpdate(String code, String direction);
        void onWarnRemove(String code, String direction);
        void onRefresh();
        void onConditionSell(StockItem stock);
    }
}
