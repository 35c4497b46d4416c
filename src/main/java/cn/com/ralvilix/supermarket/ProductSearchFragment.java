/*
 * Searches products as the user types or speaks, showing recent picks while the box is empty and
 * server results otherwise. Each text change restarts a 500 ms delay on the handler, so a query is
 * sent only for text left unchanged that long. Results and errors come back through the
 * ProductListQuery callbacks. Recent picks live in FundCache.fundList, which is shared static
 * state: a pick moves to the front, the list is trimmed at index 100, and the clear button empties
 * it. Speech results arrive through SpeechViewModel and are written into the text box, so they
 * follow the same search path.
 */
package cn.com.ralvilix.supermarket;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.supermarket.fund.FundCache;
import cn.com.ralvilix.supermarket.fund.ProductItem;
import cn.com.ralvilix.supermarket.fund.ProductListQuery;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ProductSearchFragment extends Fragment implements View.OnClickListener, SpeechPanel.SpeechPanelListener,
        FundCache.FundCacheCallback, ProductListQuery.ProductListCallback, SearchResultAdapter.OnItemSelectListener {

    private ProductListQuery searchRequest;
    private SearchResultAdapter historyAdapter, resultAdapter;
    private LinearLayout clearButton;
    private LinearLayout historyLayout;
    private LinearLayout resultLayout;
    private RecyclerView historyRecycler;
    private RecyclerView resultRecycler;
    private EditText stockCodeEditText;
    private TextView cancelButton;
    private ProductSearchFragmentListener listener;
    /**
     * Milliseconds a query waits after the last edit. For example, edits at 0, 200 and 400 ms lead
     * to a single request at about 900 ms.
     */
    private final int debounceDelay = 500;
    /**
     * Built with the field initialisers, so it uses the looper of the thread that constructs the
     * fragment.
     */
    private SearchHandler searchHandler = new SearchHandler(this);
    private SpeechPanel speechPanel;
    private SpeechViewModel speechModel;

    private InteractivePageHost interactiveHelper;

    /**
     * Shared by onData and onError4; an error prompt is shown only when tryAcquire lets it
     * through.
     */
    private ThrottleGate permissionHelper = new ThrottleGate();

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * fragment reachable. If the fragment has been collected, the message does nothing.
     */
    static final class SearchHandler extends Handler {
        private final WeakReference<ProductSearchFragment> fragmentRef;

        public SearchHandler(ProductSearchFragment f) {
            super();
            this.fragmentRef = new WeakReference<>(f);
        }

        @Override
        public final void handleMessage(Message msg) {
            final ProductSearchFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            final int what = msg.what;
            switch (what) {
                case 1:
                    fragment.interactiveHelper.hideLoading();
                    fragment.interactiveHelper.hideNoData();
                    // Reads the text when the message fires, not when it was queued, so the latest
                    // edit is the one searched; empty text sends nothing.
                    final String text = fragment.stockCodeEditText.getText().toString();
                    if (text.length() > 0) {
                        fragment.historyLayout.setVisibility(View.GONE);
                        fragment.resultLayout.setVisibility(View.VISIBLE);
                        // searchRequest was built with this fragment as its callback, so the reply
                        // lands in onProductList, onData or onError4.
                        HqRequestSender.send("ProductSearch",
                                "tc_mfuncno=1100&tc_sfuncno=318&type=3&pattern=" + text + "&count=100&req_version=1",
                                fragment.searchRequest);
                    }
                    break;
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            //通知语音面板文本变化
            speechPanel.reset();
            // Empty text reloads recent picks through FundCache and shows the history pane at
            // once; non-empty text only schedules a search.
            int length = stockCodeEditText.getText().length();
            if (length == 0) {
                FundCache.notifyCallback(ProductSearchFragment.this);
                historyLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            } else {
                //延时，数据真正请求时机推迟
                if( searchHandler.hasMessages( 1 ) ) {
                    searchHandler.removeMessages(1);
                }
                searchHandler.sendEmptyMessageDelayed(1, debounceDelay);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
        searchRequest = new ProductListQuery(this);
        speechModel = new SpeechViewModel(this.getActivity().getApplication());

        // Speech text replaces the box content and moves the cursor to its end. setText fires the
        // TextWatcher, so a spoken query goes through the same delayed search.
        speechModel.result.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String newText) {
                if (newText != null) {
                    stockCodeEditText.setText(newText);
                    stockCodeEditText.setSelection(newText.length());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.product_search_fragment,
                container, false);
        historyLayout = (LinearLayout) root.findViewById(R.id.hisLL);
        resultLayout = (LinearLayout) root.findViewById(R.id.rcvLL);
        // The history pane is shown first; results appear only once text is entered.
        resultLayout.setVisibility(View.GONE);
        historyRecycler = (RecyclerView) root.findViewById(R.id.hisRcvView);
        historyRecycler.setNestedScrollingEnabled(false);
        historyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        historyAdapter = new SearchResultAdapter(this);
        historyRecycler.setAdapter(historyAdapter);

        resultRecycler = (RecyclerView) root.findViewById(R.id.rcvView);
        resultRecycler.setNestedScrollingEnabled(false);
        resultRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        resultAdapter = new SearchResultAdapter(this);
        resultRecycler.setAdapter(resultAdapter);

        stockCodeEditText = (EditText) root.findViewById(R.id.stockCodeEt);
        stockCodeEditText.addTextChangedListener(textWatcher);
        stockCodeEditText.setFocusable(true);
        stockCodeEditText.setFocusableInTouchMode(true);
        stockCodeEditText.requestFocus();
        clearButton = (LinearLayout) root.findViewById(R.id.clear);
        clearButton.setOnClickListener(new ThrottledClickListener(this));
        cancelButton = (TextView) root.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new ThrottledClickListener(this));

        // FundCache answers through onFundList, which fills the history list or hides it when the
        // list is empty or null.
        FundCache.notifyCallback(this);

        speechPanel = (SpeechPanel) root.findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // Tied to the fragment's lifecycle rather than the view's, so onDestroyView removes this
        // observer explicitly and a rebuilt view does not leave the old panel attached.
        speechModel.state.observe(this, speechPanel);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (listener != null) {
                listener.onSearchDone();
            }
            return;
        }

        // Clearing empties the shared static list itself, so every other reader of
        // FundCache.fundList sees it empty as well.
        if (v == clearButton) {
            FundCache.fundList.clear();
            clearButton.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails with a
        // ClassCastException that names the context.
        try {
            listener = (ProductSearchFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ProductSearchFragmentListener");
        }
    }

    @Override
    public final void onProductList(ArrayList<ProductItem> prdtList) {
        // Replies can arrive after the activity is gone or finishing; they are dropped then, as in
        // the other callbacks below.
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        interactiveHelper.hideLoading();
        interactiveHelper.hideNoData();
        int size = prdtList.size();
        // An empty result hides the list and shows the helper's loading-text view in the result
        // pane; otherwise the adapter receives the new list.
        if (size == 0) {
            resultRecycler.setVisibility(View.GONE);
            interactiveHelper.showLoadingText(resultLayout, null);
        } else {
            resultRecycler.setVisibility(View.VISIBLE);
            resultAdapter.setData(prdtList);
        }
    }

    @Override
    public final void onFundList(ArrayList<ProductItem> prdtList) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        if (prdtList == null || prdtList.size() == 0) {
            clearButton.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.VISIBLE);
            historyAdapter.setData(prdtList);
        }
    }

    @Override
    public final void onData(ErrorKind e) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        // The network-error prompt depends on the gate, but the retry view below does not.
        if (permissionHelper.tryAcquire()) {
            interactiveHelper.showNetError(e);
        }

        // The list gives way to a retry view only when the adapter shows no rows. Its button
        // resends the query for the current text, just as the handler does.
        if (resultRecycler.getAdapter().getItemCount() == 0) {
            resultRecycler.setVisibility(View.GONE);
            interactiveHelper.showRetry(resultLayout, null,  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interactiveHelper.hideLoading();
                            interactiveHelper.hideNoData();
                            final String text = stockCodeEditText.getText().toString();
                            if (text.length() > 0) {
                                historyLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                HqRequestSender.send("ProductSearch",
                                        "tc_mfuncno=1100&tc_sfuncno=318&type=3&pattern=" + text + "&count=100&req_version=1",
                                        searchRequest);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public final void onError4(String errMsg) {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        if (permissionHelper.tryAcquire()) {
            interactiveHelper.showNotice(errMsg, null);
        }
    }

    @Override
    public final void onItemSelected(ProductItem prdt) {
        if (listener != null) {
            // Creates the shared list when it is null, so the first pick has a list to go into.
            if (FundCache.fundList == null) {
                FundCache.fundList = new ArrayList<>();
            }

            // Removes every earlier entry with the same code and then inserts the pick at the
            // front. For example, picking B from [A, B, C] gives [B, A, C].
            Iterator iterator = FundCache.fundList.iterator();
            while (iterator.hasNext()) {
                ProductItem item = (ProductItem) iterator.next();
                if (item.code.equals(prdt.code)) {
                    iterator.remove();
                }
            }

            FundCache.fundList.add(0, prdt);
            // When the list held 100 entries, the insert makes 101, and removing index 100 drops
            // the last, oldest one.
            if (FundCache.fundList.size() > 100) {
                FundCache.fundList.remove(100);
            }
            // History changes only while a listener is attached, and the host then opens the
            // product.
            listener.onProductPicked(prdt);
        }
    }

    @Override
    public final void onRecordStart() {
        // Recording starts only with audio permission. Without it, a permission request is made,
        // with prompts that include the app's label.
        if (PermissionChecker.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            speechModel.start();
        } else {
            String appName = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()).toString();
            PermissionRequester.requestFragmentPermissions(
                    this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    getString(R.string.recordPermissionPrompt, appName),
                    getString(R.string.recordSettingPrompt, appName)
            );
        }
    }

    @Override
    public final void onRecordRelease() {
        speechModel.stop();
    }

    @Override
    public final void onRecordCancel() {
        speechModel.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        speechModel.state.removeObserver(speechPanel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        interactiveHelper.hideLoading();
        interactiveHelper.hideNoData();
        speechModel.release();
    }

    /**
     * Implemented by the host activity and looked up in onAttach. The cancel button sends
     * onSearchDone, and onProductPicked follows once a pick is saved to history.
     */
    public interface ProductSearchFragmentListener {
        void onSearchDone();

        void onProductPicked(ProductItem prdt);
    }
}
