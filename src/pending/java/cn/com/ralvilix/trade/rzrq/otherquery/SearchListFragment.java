/*
 * Stock search list that queries as the user types a code or a name. initParams reads the query
 * type, builds a ContractListPresenter for STOCK_SEARCH and loads the login info. Each text change
 * calls loadData, which checks the input and calls buildSearch to send the search through the
 * presenter. initViews picks a header layout by query type, sets up the soft keyboard, the text
 * watcher and the cancel button, and forwards row clicks to the host as StockItem lists. The host
 * must implement SearchListListener.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.com.ralvilix.model.login.LoginState;
import cn.com.ralvilix.model.stock.StockItem;
import cn.com.ralvilix.model.trade.credit.QueryTable.QueryRecord;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.trade.R;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends BaseListFragment {

    private SearchListListener listener;
    private EditText stockCodeEdit;
    private SoftKeyboardManager keyboard;

    @Override
    public final void initParams() {
        Bundle bundle = getArguments();
        // getArguments must not be null here. The querytype entry decides both the functype
        // request parameter and the header layout.
        queryType = (QueryType)bundle.getSerializable("querytype");
        presenter = new ContractListPresenter(QueryType.STOCK_SEARCH, this);
        // Null when no login is held for accountType; loadData then shows a login error instead of
        // searching.
        queryCondition = LoginState.getLoginInfo(accountType);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.otherquery_search_list_fragment;
    }

    @Override
    protected final void loadData(boolean refresh) {
        if (presenter !=null) {
            if (queryCondition == null) {
                interactionHelper.showAlert(getContext(), getString(R.string.tradeLogineError), null);
                return;
            }
            // Open dialogs are closed before the loading indicator is shown.
            interactionHelper.dismissAll();
            interactionHelper.showLoading();
            String code = stockCodeEdit.getText().toString();
            // Input shorter than two characters sends nothing. All-digit input is searched as type
            // 1 only from three digits, such as "600", while input with any non-digit, such as
            // "pa", is searched as type 2 from two characters.
            if (code.length()>1) {
                if (code.matches("^[0-9]*$")) {
                    if (code.length()>2)
                        buildSearch("1", code);
                }
                else
                    buildSearch("2", code);
            }
        }
    }

    private void buildSearch(String stype, String pattern) {
        StringBuilder params = new StringBuilder();
        // Empty parts are left out. Example: type "1", pattern "600" and TARGET_STOCK give
        // "&pattern=600&type=1&functype=2".
        params.append(pattern.length()>0 ? "&pattern="+pattern : "");
        params.append(stype.length() > 0 ? "&type=" + stype : "");

        // Query types other than the three listed add no functype.
        switch (queryType) {
            case TARGET_STOCK :
                params.append("&functype=2");
                break;
            case SECURITY_STOCK :
                params.append("&functype=1");
                break;
            case RQ_AVLLIMIT :
                params.append("&functype=3");
                break;
        }

        // Sent only while login info exists and the session is still valid.
        if (queryCondition !=null&& LoginState.isSessionInvalid()==false) {
            presenter.search(queryCondition.accountKey, params.toString());
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        ViewStub titleStub = (ViewStub)rootView.findViewById(R.id.listHeader);
        if (titleStub!=null) {
            // For any other type, the stub is inflated with the layout it already has.
            switch (queryType) {
                case SECURITY_STOCK :
                    titleStub.setLayoutResource(R.layout.security_stock_title);
                    break;
                case TARGET_STOCK :
                    titleStub.setLayoutResource(R.layout.target_stock_title);
                    break;
                case RQ_AVLLIMIT :
                    titleStub.setLayoutResource(R.layout.rq_avllimit_title);
                    break;
            }
            titleStub.inflate();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the rows between the first and last visible positions are converted, so the
                // clicked position is made relative to the first visible row. For example, with
                // the first visible row at 10, a click on 12 becomes index 2.
                List<ArrayList<QueryRecord>> list =
                        adapter.getVisibleRows(listView.getFirstVisiblePosition(),
                                listView.getLastVisiblePosition());
                listener.onItemClicked(
                        DetailDataFormatter.toStockItems(list),
                        i-listView.getFirstVisiblePosition());

            }
        });

        stockCodeEdit = (EditText)rootView.findViewById(R.id.stockCodeEt);
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_4, null, null, true);
        // Input is capped at six characters.
        stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public final void afterTextChanged(Editable s) {
                // Every edit, deletions included, calls loadData, and loadData applies the length
                // rules.
                loadData(true);
            }
        });
        rootView.findViewById(R.id.cancelBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (listener!=null)
                            listener.onCancel();
                    }
                }
        );
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SearchListListener fails here with a
            // ClassCastException.
            listener = (SearchListListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SearchListListener");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    public interface SearchListListener {
        void onItemClicked(ArrayList<StockItem> bea, int position);
        void onCancel();
    }
}
