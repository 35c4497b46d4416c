package cn.com.ralvilix.quantitative.conorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.quantitative.ConditionOrderActivity;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

import java.util.List;
import java.util.Map;

public class ConditionT0HoldingFragment extends GlobalBaseTradeFragment implements MessageDialogFragment.MessageResultListener, DataCallback {
    private String mType;
    private String mCodeMarket;
    private String holdingSelectType;
    /**
     * Holds the host activity; it is assigned in onAttach only when the context is an Activity,
     * and accept and onOkClicked use it without a null check.
     */
    private ActivityHolder navigator;
    private RecyclerView recyclerView;
    private ConditionListViewModel viewModel;
    private InteractivePageHost dialogController;

    /**
     * Retry views are placed into this container whenever loading fails or returns a message.
     */
    private ViewGroup mContainer;

    /**
     * Last contract posted on alertLiveData.
     */
    private String selectedContract;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, since getArguments() is dereferenced without a check.
        mCodeMarket = getArguments().getString("code_market");
        mType = getArguments().getString("t0_type");
        holdingSelectType = getArguments().getString("t0_holding_select_type");
        // A missing or empty mode falls back to "1", which makes accept() open
        // ConditionOrderActivity.
        if (TextUtils.isEmpty(holdingSelectType)) {
            holdingSelectType = "1";
        }
        dialogController = Interactives.forFragment(this);
        // Scoped to the activity, so this fragment shares one view model instance with other
        // fragments of that activity.
        viewModel = ViewModelProviders.of(getActivity()).get(ConditionListViewModel.class);
        // On error, open dialogs are closed, the error is shown, the list is hidden and a retry
        // view whose tap reruns loadHoldings() is put into mContainer.
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public final void onChanged(ErrorKind errorKind) {
                dialogController.dismissDialogs();
                dialogController.showErrorKind(errorKind);
                recyclerView.setVisibility(View.GONE);
                dialogController.showRetry(mContainer, (String) null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHoldings();
                    }
                });
            }
        });
        // A server message is handled like an error: it is shown, the list is hidden and a retry
        // view is offered.
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String tips) {
                dialogController.dismissDialogs();
                dialogController.showToastWithTitle(null, tips, 0);
                recyclerView.setVisibility(View.GONE);
                dialogController.showRetry(mContainer, (String) null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHoldings();
                    }
                });
            }
        });
        viewModel.dataLiveData.observe(this, new Observer<List<Map<String, FieldInfo>>>() {
            @Override
            public final void onChanged(List<Map<String, FieldInfo>> maps) {
                dialogController.dismissDialogs();
                ((BaseListAdapter) recyclerView.getAdapter()).setItems(maps);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
        viewModel.alertLiveData.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String contract) {
                selectedContract = contract;
            }
        });
        viewModel.tipLiveData.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String msg) {
                // Shown with code 1001, the same code that onOkClicked treats as a request to
                // finish the activity.
                dialogController.showToastWithTitle(null, msg, 1001);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            navigator = new ActivityHolder((Activity) context);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_t0_holding_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.rclView);

        BaseListAdapter adapter = new BaseListAdapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.condition_t0_holding_item, parent, false);
                return new BaseViewHolder(itemView) {
                    @Override
                    public void update(int pos) {
                        super.update(pos);
                        // Each row is one holding keyed by field name. Missing fields other than
                        // the price leave their views as they were.
                        Map<String, FieldInfo> fieldMap = (Map<String, FieldInfo>) getItem(pos);
                        TextView nameView = itemView.findViewById(R.id.stockName);
                        TextView codeView = itemView.findViewById(R.id.stockCode);
                        TextView zjcjView = itemView.findViewById(R.id.zjcj);
                        TextView cbjView = itemView.findViewById(R.id.cbj);
                        TextView kygsView = itemView.findViewById(R.id.kygs);

                        HqValueText.bindPlainText(fieldMap, nameView, "name");
                        HqValueText.bindPlainText(fieldMap, codeView, "code");

                        HqValueText.bindPlainText(fieldMap, cbjView, "profitprice");
                        HqValueText.bindPlainText(fieldMap, kygsView, "stkavl");
                        // Prices default to two decimals; when "precision" is absent or not an
                        // Integer, the failure is caught and 2 is kept.
                        int precision = 2;
                        try {
                            precision = (Integer) fieldMap.get("precision").value;
                        } catch (Exception ignored) {
                        }
                        // When "zjcj" is missing or not a Double, the exception is swallowed and
                        // the price text is cleared.
                        try {
                            Amount amount = new Amount(
                                    ((Double) fieldMap.get("zjcj").value).floatValue(), precision);
                            zjcjView.setText(amount.toString());
                        } catch (Exception ignored) {
                            zjcjView.setText("");
                        }
                        // When "zhd" has text, its sign picks the colour. Otherwise the colour
                        // comes from price minus previous close, with unparsable text read as 0;
                        // for example zjcj 10.5 and zrsp 10.0 give 0.5.
                        String zhd = HqValueText.getValueText(fieldMap, "zhd");
                        if (!TextUtils.isEmpty(zhd)) {
                            QuoteFormatter.setColorBySign(zjcjView, zhd);
                        } else {
                            String price = HqValueText.getValueText(fieldMap, "zjcj");
                            String preClose = HqValueText.getValueText(fieldMap, "zrsp");
                            float value = NumberParser.parseOrDefault(price, 0.0f).floatValue()
                                    - NumberParser.parseOrDefault(preClose, 0.0f).floatValue();
                            QuoteFormatter.setColorByZdSign(zjcjView, value);
                        }
                    }
                };
            }
        };
        // Registers this fragment as the adapter's DataCallback, so a selected row object arrives
        // in accept() below.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // Posts the prompt text to messageLiveData2, a separate LiveData from the messageLiveData
        // observed above, so it does not trigger the retry path.
        viewModel.messageLiveData2.setValue(getString(R.string.condition_select_holding));
        loadHoldings();
    }

    @Override
    public final void accept(Object object) {
        Map<String, FieldInfo> data = (Map<String, FieldInfo>) object;
        String tips = HqValueText.getValueText(data, "tips");
        // A non-empty "tips" field blocks selection of this holding; the tip is shown and the page
        // stays open.
        if (!TextUtils.isEmpty(tips)) {
            dialogController.showToastWithTitle(null, tips, 0);
            return;
        }
        TradeOption option = null;
        // Without arguments the option stays null and is still put into the intent.
        if (getArguments() != null)
            option = (TradeOption) getArguments().getParcelable("t0_order_info");

        Intent intent = new Intent();
        intent.putExtra("contype", mType);
        //股票代码
        String securityCode = HqValueText.getValueText(data, "code");
        //股票名称
        String securityName = HqValueText.getValueText(data, "name");
        //股东账号SECUID
        String mSecuId = HqValueText.getValueText(data, "secuid");
        String mExchid = HqValueText.getValueText(data, "exchid");

        intent.putExtra("stockcode", securityCode);
        intent.putExtra("stkname", securityName);
        intent.putExtra("SecuId", mSecuId);
        intent.putExtra("Exchid", mExchid);
        intent.putExtra("loginType", loginType);
        intent.putExtra("t0_order_info", option);

        // Mode "1" finishes the current activity and starts ConditionOrderActivity with the
        // extras; mode "2" sets RESULT_OK with the same intent and finishes. Any other value
        // leaves the built intent unused.
        switch (holdingSelectType) {
            case "1":
                intent.setClass(navigator.mActivity, ConditionOrderActivity.class);
                navigator.mActivity.finish();
                navigator.mActivity.startActivity(intent);
                break;
            case "2":
                navigator.mActivity.setResult(Activity.RESULT_OK, intent);
                navigator.mActivity.finish();
                break;
        }

    }

    /**
     * Clears dialogs and the no-data view first. Without an account for loginType it stops there,
     * so the list keeps its old items; otherwise the items are cleared and results arrive through
     * the observers set in onCreate.
     */
    final void loadHoldings() {
        dialogController.dismissDialogs();
        dialogController.hideNoData();
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        if (accountInfo == null) return;
        dialogController.showToastCode(null, 0);
        ((BaseListAdapter) recyclerView.getAdapter()).setItems(null);
        viewModel.queryHoldings(accountInfo.comUrl, mCodeMarket);
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Only the dialog posted with code 1001 closes the activity; other codes are ignored.
        if (requestCode == 1001) {
            navigator.mActivity.finish();
        }
    }
}
