/*
 * Provides a search page where the user enters a six-character stock code. A subclass supplies the
 * loader that runs the query and the adapter that shows its rows. onCreate builds the loader, the
 * dialog host and the keyboard manager, and reads an optional preset code; onViewCreated wires the
 * views and, when a preset code exists, searches at once. Results and errors come back through
 * onData, onEnd, onFailure, onSessionExpired and onNetError, and each of these first hides the
 * retry indicator. A picked row arrives in accept, is turned into ShareTransferData and is handed
 * to the hosting activity, which must implement BaseSearchListener.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.key.ShareTransferQueryBase;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按股票代码查询的列表页面基类，选中条目后通过 {@link BaseSearchListener} 回调
 */
public abstract class BaseSearchFragment extends BaseTradeFragment implements View.OnClickListener,
        MessageDialogFragment.MessageResultListener, PagedListLoader.PagedListListener, ShareTransferQueryBase.SessionListener,
        DataCallback {
    /**
     * Null until onCreate assigns it; every result and error callback uses it.
     */
    protected InteractivePageHost dialogHelper = null;
    /**
     * onNetError shows a network error dialog only when tryAcquire() on this gate succeeds.
     */
    protected ThrottleGate netErrorHelper = new ThrottleGate();

    /**
     * Created once in onCreate by createPresenter; subclasses cast it to their own query type
     * inside checkStockCode.
     */
    protected PagedListLoader<ArrayList<ColumnInfo>> presenter;

    protected View searchBtn;
    protected RecyclerView resultList;
    protected EditText stockCodeEt;
    protected ViewGroup searchContainer;
    protected SoftKeyboardManager softKeyboard;

    /**
     * Preset code read from the "stk_code" argument. When it is non-empty, onViewCreated fills the
     * field and searches immediately, and accept reports whether it was absent.
     */
    protected String stockCode;

    private BaseSearchListener listener;

    /**
     * Called once from onCreate, before any view exists.
     */
    protected abstract PagedListLoader<ArrayList<ColumnInfo>> createPresenter();

    /**
     * Called from onViewCreated; onData later casts the list's adapter back to BaseListAdapter to
     * set items.
     */
    protected abstract BaseListAdapter createAdapter();

    /**
     * Receives the field's current text. Returning true makes search() hide the old results and
     * show the no-data placeholder; false leaves the screen as it is. In the subclasses shown,
     * this is also where the query is started.
     */
    protected abstract boolean checkStockCode(String stockCode);

    /**
     * Looks up each column of the selected row by name, for example "stkcode" into stockCode and
     * "confernum" into confirmNum, and passes the result to the host. The boolean is true when
     * stockCode is null or empty, as when the page was opened without a preset code.
     */
    @Override
    public final void accept(Object item) {
        // Unchecked cast: item must be an ArrayList<ColumnInfo> row, or a ClassCastException is
        // thrown.
        ArrayList<ColumnInfo> data = (ArrayList<ColumnInfo>)item;

        ShareTransferData transferData = new ShareTransferData();

        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(data);
        transferData.stockCode = ContractDataUtil.getColumnValue(map, "stkcode");
        transferData.price = ContractDataUtil.getColumnValue(map, "orderprice");
        transferData.confirmNum = ContractDataUtil.getColumnValue(map, "confernum");
        transferData.seat = ContractDataUtil.getColumnValue(map, "seat");
        transferData.gotoFlag = ContractDataUtil.getColumnValue(map, "gotoflag");
        transferData.gotoBsFlag = ContractDataUtil.getColumnValue(map, "gotobsflag");
        transferData.orderQty = ContractDataUtil.getColumnValue(map, "orderqty");

        listener.onStockSelected(transferData, stockCode == null || stockCode.length() == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();

        dialogHelper = Interactives.forFragment(this);

        softKeyboard = new SoftKeyboardManager(getActivity());

        // getArguments() must return a bundle here. The key may be missing, which leaves stockCode
        // null.
        stockCode = getArguments().getString("stk_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sharetransfer_search_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast, with a message naming the context, when the host does not implement
        // BaseSearchListener; accept and onOkClicked both rely on listener being set.
        super.onAttach(context);
        try{
            listener = (BaseSearchListener) context;
        }catch(ClassCastException ex){
            throw new ClassCastException(context.toString() + " must implement BaseSearchListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resultList = view.findViewById(R.id.rclView);
        resultList.setAdapter(createAdapter());

        stockCodeEt = view.findViewById(R.id.stockCodeEt);
        softKeyboard.attach(getActivity(), stockCodeEt, KeyboardMode.MODE_5, null, null, true);
        // The watcher reads searchBtn, which is only assigned further down. The preset text is
        // written after that assignment, so the first callback finds the button.
        stockCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Searching is allowed only at exactly six characters: "60000" leaves the button
                // disabled, and "600000" enables it.
                if (stockCodeEt.length() == 6) {
                    searchBtn.setEnabled(true);
                } else {
                    searchBtn.setEnabled(false);
                }
            }
        });

        searchBtn = view.findViewById(R.id.searchBtn);
        // Starts disabled because the field starts empty; the watcher switches it from then on.
        searchBtn.setEnabled(false);
        searchBtn.setOnClickListener(this);

        searchContainer = view.findViewById(R.id.back);

        // A preset code is written to the field, which also runs the watcher, and is searched
        // right away without a click. search() does not check the six-character rule itself.
        if (stockCode != null && stockCode.length() > 0) {
            stockCodeEt.setText(stockCode);
            search();
        }
    }

    @Override
    public final void onEnd() {
        dialogHelper.hideRetry();
    }

    @Override
    public final void onData(ArrayList newData) {
        dialogHelper.hideRetry();

        resultList.setVisibility(View.VISIBLE);

        BaseListAdapter adapter = (BaseListAdapter) resultList.getAdapter();
        adapter.setItems(newData);
    }

    @Override
    public final void onFailure(String msg) {
        dialogHelper.hideRetry();

        dialogHelper.showToastWithTitle(null, msg, 0);
    }

    @Override
    public final void onSessionExpired(final String message) {
        dialogHelper.hideRetry();

        dialogHelper.showConfirmCode(null, message, "关闭", 1);
    }

    @Override
    public final void onNetError(ErrorKind e) {
        dialogHelper.hideRetry();
        if (netErrorHelper.tryAcquire())
            dialogHelper.showNetError(e);
    }

    @Override
    public void onClick(View v) {
        // Only searchBtn is registered with this listener.
        if(v.equals(searchBtn)) {
            search();
        }
    }

    /**
     * Checks the field's text rather than stockCode, so a preset code is searched only after it
     * has been written into the field. On success it hides old results, shows the no-data
     * placeholder in searchContainer and passes a back press to the keyboard manager.
     */
    private void search() {
        if(checkStockCode(stockCodeEt.getText().toString())) {
            resultList.setVisibility(View.GONE);

            dialogHelper.showNoDataText(searchContainer, null);

            if(softKeyboard != null){
                softKeyboard.handleBackPressed();
            }
        }
    }

    @Override
    public final void onOkClicked(int id) {
        if(id == 1){
            listener.onSearchCancelled();
        }
    }

    /**
     * Implemented by the hosting activity; onAttach enforces this.
     */
    public interface BaseSearchListener {
        /**
         * @param data 股票选择数据
         * @param inputStock 是否输入代码
         */
        void onStockSelected(ShareTransferData data, boolean inputStock);

        void onSearchCancelled();
    }
}
