/*
 * Shows a stock search screen. The code field feeds SearchTextWatcher, which calls the presenter's
 * searcher, and results come back through showSearchResult into the same adapter that first lists
 * the saved query history. onCreateView builds the views, and onViewCreated then creates the
 * presenter and loads the history, so the watcher and the clear-history button depend on both
 * having run. The host context must implement StockItemClickListener for item clicks and
 * OnStockSearchListener for cancel. The clear button shows while history is listed and is hidden
 * once results arrive.
 */
package cn.com.ralvilix.hq.stocksearch;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.StockItemClickListener;
import cn.com.ralvilix.model.common.StockDataManager;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.EnumMap;

public class StockSearchFragment extends Fragment implements View.OnClickListener, SearchResultListener {

    private OnStockSearchListener searchListener;

    private StockItemClickListener itemClickListener;

    public interface OnStockSearchListener {

        void onCancel();
    }

    private SoftKeyboardManager softKeyboard;

    /**
     * Package-visible so that SearchTextWatcher can read the typed key from it.
     */
    EditText stockCodeEdit;

    private RecyclerView resultRecyclerView;
    private StockSearchAdapter stockAdapter;
    /**
     * Assigned in onViewCreated; SearchTextWatcher goes through its searcher field to start every
     * search.
     */
    StockSearchPresenter presenter;
    private TextView resultTip;
    private View clearHistoryButton;

    private View cancelButton;

    /**
     * Casts the host context to both listener types and rethrows a ClassCastException with a
     * clearer message if either interface is missing, so a wrong host fails as soon as it
     * attaches.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            itemClickListener = (StockItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
        try {
            searchListener = (OnStockSearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnStockSearchListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear-history button is wired to this listener. After clearing, the history is
        // read back from StockDataManager and shown, so the list matches whatever the store now
        // holds.
        if (v.equals(clearHistoryButton)) {
            //清除股票查询历史
            StockDataManager.clearHistory();
            ArrayList<EnumMap<QuoteField, Object>> history = StockDataManager.getHistory();
            stockAdapter.setData(history);
            stockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stocksearch_fragment, container, false);

        stockCodeEdit = (EditText) view.findViewById(R.id.stockCodeEt);
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_STOCK,
                null, null, true);
        // Caps input at six characters, so the watcher never sees a key longer than six.
        stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//最多输入6位
        stockCodeEdit.addTextChangedListener(new SearchTextWatcher(this));

        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onCancel();
                }
            }
        });

        resultTip = (TextView) view.findViewById(R.id.resultTip);
        resultRecyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        stockAdapter = new StockSearchAdapter();
        // Clicks on history rows and on result rows both go straight to the host's listener.
        stockAdapter.setItemClickListener(itemClickListener);
        resultRecyclerView.setAdapter(stockAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
        resultRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        clearHistoryButton = view.findViewById(R.id.clearZjll);
        clearHistoryButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the views exist; the watcher added in onCreateView reaches the search
        // through this presenter.
        presenter = new StockSearchPresenter(this);
        //设置查询历史列表
        resultTip.setText("历史查询");
        ArrayList<EnumMap<QuoteField, Object>> history = StockDataManager.getHistory();
        stockAdapter.setData(history);
        stockAdapter.notifyDataSetChanged();
        clearHistoryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showSearchResult(ArrayList<EnumMap<QuoteField, Object>> data) {
        // Results can arrive after the fragment has detached; with no context, the views are left
        // untouched.
        if (getContext() == null) {
            return;
        }
        clearHistoryButton.setVisibility(View.GONE);
        resultTip.setText("搜索结果");
        stockAdapter.setData(data);
        stockAdapter.notifyDataSetChanged();
        // Scrolls back to the top so that each new result set starts at its first row.
        resultRecyclerView.scrollToPosition(0);
    }
}
