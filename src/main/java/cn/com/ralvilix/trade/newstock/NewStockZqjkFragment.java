/*
 * Shows a fund summary with up to four labelled amounts, a collapsible tips text and a list of
 * records. The data is loaded by a NewStockPresenter that is built with the login type from the
 * fragment arguments. Every resume and every retry tap hides the retry view, shows loading and
 * asks the presenter to load; the presenter answers through onDataLoaded, onMessage or onNetError.
 * The host activity must implement OnNewStockZqjkListener, which is told when the view is ready
 * and when a tracked button is tapped.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public class NewStockZqjkFragment extends Fragment implements View.OnClickListener, NewStockPresenter.NewStockView {
    private NewStockPresenter presenter;

    private ListView listView;

    private TextView expandText;
    private TextView tipsText;
    private boolean expanded;
    private ImageView expandArrow;

    private View ydjLayout;
    private TextView sqjeValue;
    private TextView xjjeValue;
    private TextView kyzjValue;
    private TextView ydjValue;
    private TextView sqjeLabel;
    private TextView xjjeLabel;
    private TextView kyzjLabel;
    private TextView ydjLabel;

    private LoginType loginType;

    private OnNewStockZqjkListener listener;

    private LegacyInteractiveView tipHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnNewStockZqjkListener fails here with a
            // ClassCastException that names the context.
            listener = (OnNewStockZqjkListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnNewStockZqjkListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments that hold a LoginType under "loginType".
        // Both the field and the presenter depend on that value.
        loginType = (LoginType) getArguments().getSerializable("loginType");
        presenter = new NewStockPresenter(this, loginType);
        tipHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trade_newstock_zqjk_fragment, container, false);

        ydjLayout = v.findViewById(R.id.ydjBack);
        sqjeValue = (TextView) v.findViewById(R.id.sqje);
        xjjeValue = (TextView) v.findViewById(R.id.xjje);
        kyzjValue = (TextView) v.findViewById(R.id.kyzj);
        tipsText = (TextView) v.findViewById(R.id.tips);
        ydjValue = (TextView) v.findViewById(R.id.ydj);
        sqjeLabel = (TextView) v.findViewById(R.id.textSqje);
        xjjeLabel = (TextView) v.findViewById(R.id.textXjje);
        kyzjLabel = (TextView) v.findViewById(R.id.textKyzj);
        ydjLabel = (TextView) v.findViewById(R.id.textYdj);
        listView = (ListView) v.findViewById(R.id.list);

        expandText = (TextView) v.findViewById(R.id.expand);
        expandArrow = (ImageView) v.findViewById(R.id.expandArrow);
        expandText.setOnClickListener(expandListener);
        expandArrow.setOnClickListener(expandListener);

        View backArrow = v.findViewById(R.id.arrow);
        View bondTransform = v.findViewById(R.id.transform);

        backArrow.setOnClickListener(this);
        bondTransform.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is told the page is ready first. The list then gets an empty
        // StockRecordAdapter, which onDataLoaded later fills by casting it back, so the adapter
        // must stay a StockRecordAdapter.
        listener.onPageReady();
        listView.setAdapter(new StockRecordAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Switches the tips between one line and unlimited lines, and swaps the arrow image and the
     * label text to match. expanded starts false, so the first tap expands the tips.
     */
    private View.OnClickListener expandListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (expanded) {
                tipsText.setMaxLines(1);
                expandArrow.setImageResource(R.drawable.arrow_down);
                expanded = false;
                expandText.setText("展开");
            } else {
                tipsText.setMaxLines(Integer.MAX_VALUE);
                expandArrow.setImageResource(R.drawable.arrow_up);
                expanded = true;
                expandText.setText("收起");
            }
        }
    };

    @Override
    public final void onMessage(String msg) {
        // Callbacks that arrive after the fragment has detached are ignored, because the tip
        // helper needs a context.
        if (getContext() == null) {
            return;
        }
        tipHelper.hideLoading();
        tipHelper.toastMsg(getContext(), msg);
        // Both failure paths hide loading, show a toast and offer a retry that runs loadData
        // again.
        tipHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryListener);
    }

    @Override
    public final void onNetError(ErrorKind err) {
        if (getContext() == null) {
            return;
        }
        tipHelper.hideLoading();
        tipHelper.toastNetError(getContext(), err);
        tipHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryListener);
    }

    @Override
    public final void onDataLoaded(SparseArray<EnumMap<TradeField, Object>> records, String tips, EnumMap<TradeField, Pair<String, Object>> attributes) {
        if (getContext() == null) {
            return;
        }
        tipHelper.hideLoading();

        tipsText.setText(tips);
        // Each attribute pairs a display label (first) with a value (second). A missing pair and a
        // null value are both treated as absent.
        Pair<String, Object> kyzj = attributes.get(TradeField.FUND_AVL);
        Pair<String, Object> xjje = attributes.get(TradeField.XJJE);
        Pair<String, Object> sqje = attributes.get(TradeField.SQJE);
        Pair<String, Object> ydj = attributes.get(TradeField.YDJ);

        // The ydj row is hidden entirely when its value is absent. The other three rows only have
        // their value cleared and keep whatever label they last showed.
        if (ydj == null || ydj.second == null) {
            ydjLayout.setVisibility(View.GONE);
        } else {
            ydjLayout.setVisibility(View.VISIBLE);
            ydjValue.setText(ydj.second.toString());
            ydjLabel.setText(ydj.first);
        }

        if (kyzj == null || kyzj.second == null) {
            kyzjValue.setText(null);
        } else {
            kyzjValue.setText(kyzj.second.toString());
            kyzjLabel.setText(kyzj.first);
        }
        if (xjje == null || xjje.second == null) {
            xjjeValue.setText(null);
        } else {
            xjjeValue.setText(xjje.second.toString());
            xjjeLabel.setText(xjje.first);
        }
        if (sqje == null || sqje.second == null) {
            sqjeValue.setText(null);
        } else {
            sqjeValue.setText(sqje.second.toString());
            sqjeLabel.setText(sqje.first);
        }

        // The new records replace the adapter's previous set, and notifyDataSetChanged redraws the
        // list.
        StockRecordAdapter adapter = ((StockRecordAdapter) listView.getAdapter());
        adapter.records = records;
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    private void loadData() {
        // The retry view is hidden before loading is shown, so both are never on screen together
        // after a retry.
        tipHelper.hideRetry();
        tipHelper.showLoading(getContext(), (ViewGroup) getView());
        presenter.loadData();
    }

    @Override
    public void onClick(View v) {
        listener.onTransformClick();
    }


    public interface OnNewStockZqjkListener {
        void onTransformClick();

        void onPageReady();
    }
}
