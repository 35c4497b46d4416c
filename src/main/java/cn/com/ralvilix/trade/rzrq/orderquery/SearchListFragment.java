/*
 * Lets the user type a stock code or a text pattern, lists the matching securities, and reports
 * the chosen row to the host. initParams reads the function key from the arguments and creates the
 * requester. initViews picks a list header for that function and wires up the soft keyboard, text
 * watcher, item click and cancel button. Each text change runs loadData, which decides from the
 * input whether and how to query, and queryList builds the request parameters. The host Context
 * must implement SearchListListener.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends BaseListFragment {

    /**
     * Host callbacks set in onAttach. The host receives the tapped row's stock list and index, or
     * the cancel action.
     */
    private SearchListListener listener;
    private SoftKeyboardManager softKeyboard;
    private EditText stockCodeEditText;

    public interface SearchListListener {
        void onStockSelected(ArrayList<StockItem> stockList, int index);

        void onCancel();
    }

    public SearchListFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SearchListListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SearchListListener");
        }
    }

    @Override
    public final void initParams() {
        Bundle args = getArguments();
        if (args != null) {
            // Function key such as "securitystock" or "targetstock". It selects both the list
            // header in initViews and the functype parameter in queryList.
            mType = args.getString("Function");
        }

        presenter = new OrderQueryRequester("search", this);

        // If this yields null, loadData shows the login error toast instead of querying.
        loginInfo = AccountManager.findPage(loginType);

    }

    @Override
    protected final void initViews() {
        // The header stub gets a new layout only for the two known functions. For any other value
        // it keeps the layout set in the XML.
        ViewStub stub = rootLayout.findViewById(R.id.listHeader);
        if (null != stub) {
            switch (mType) {
                case "securitystock": //可融券证券
                    stub.setLayoutResource(R.layout.security_stock_title);
                    break;
                case "targetstock": //目标证券
                    stub.setLayoutResource(R.layout.target_stock_title);
                    break;
                default:
                    break;
            }
            stub.inflate();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View v, int position, long id) {
                // Passes the visible rows plus the tapped row's offset within them. For example,
                // with rows 10 to 15 visible, tapping position 12 sends index 2.
                List<ArrayList<TypedDataQuery.QueryItem>> queryItems = adapter.getRange(
                        listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                listener.onStockSelected(OrderQueryUtils.toStockInfos(queryItems), position - listView.getFirstVisiblePosition());
            }
        });

        stockCodeEditText = rootLayout.findViewById(R.id.stockCodeEt);
        // An earlier keyboard manager is destroyed before a new one is created, so only one stays
        // attached to the edit text if initViews runs again.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), stockCodeEditText, KeyboardMode.MODE_4, null, null, true);
        // Input is capped at six characters, and every change goes through SearchTextWatcher into
        // loadData.
        stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        stockCodeEditText.addTextChangedListener(new SearchTextWatcher(this));

        rootLayout.findViewById(R.id.cancelBtn).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    protected final void loadData(boolean needProgress) {
        if (null == presenter) {
            return;
        }

        if (null == loginInfo) {
            statusView.showToast(getContext(), getString(R.string.tradeLogineError));
            return;
        }

        // Clears any earlier empty or retry state before the new query.
        statusView.hideNoData();
        statusView.hideRetry();
        // A query needs at least two characters. Input with any non-digit queries with type "2",
        // while pure digits need three or more characters and query with type "1". For example,
        // "60" sends nothing, "pa" sends type 2, and "600" sends type 1.
        String value = stockCodeEditText.getText().toString();
        if (value.length() > 1) {
            if (!value.matches("^[0-9]*$")) {//不是数字
                queryList("2", value);
            } else {
                if (value.length() > 2) {
                    queryList("1", value);
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.otherquery_search_list_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    //查询列表
    private void queryList(String type, String key) {
        // Builds the query string from parts, skipping any part that is empty. For example, key
        // "600" and type "1" on the "targetstock" screen give "&pattern=600&type=1&functype=2".
        StringBuilder sb = new StringBuilder();
        sb.append(key.length() > 0 ? "&pattern=" + key : "");
        sb.append(type.length() > 0 ? "&type=" + type : "");

        if (mType != null) {
            switch (mType) {
                case "securitystock": //可融券证券
                    sb.append("&functype=1");
                    break;
                case "targetstock": //目标证券
                    sb.append("&functype=2");
                    break;
                default:
                    break;
            }
        }

        // The request is sent only when login info exists and AccountManager.isVerified() returns
        // false. Otherwise nothing is sent.
        if (loginInfo != null && !AccountManager.isVerified()) {
            presenter.requestPage(loginInfo.comUrl, sb.toString());
        }
    }

}
