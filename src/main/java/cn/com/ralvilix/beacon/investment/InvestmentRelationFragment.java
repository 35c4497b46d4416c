/*
 * Loads and shows the investment relations of one security. The security arrives as the "stock"
 * argument, onViewCreated builds a ShareholderQuery for it, and reload requests shareholders for
 * stock.code each time the fragment resumes while visible or becomes visible. onLoaded receives an
 * ordered list of names and a map from each name to its InvestItem list. The ArrowPicker pages
 * through the names, and showRelation rebuilds the relation group for the current page. Item
 * clicks and the left "more" action go to the InvestmentListener host; errors produce gated
 * notices and a retry view.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.ShareholderQuery;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.beacon.widget.InvestmentRelationView;
import cn.com.ralvilix.beacon.widget.InvestmentView;
import cn.com.ralvilix.beacon.widget.InvestmentViewGroup;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ArrowPicker;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvestmentRelationFragment extends BaseFragment implements ShareholderQuery.ShareholderCallback,
        InvestmentView.OnItemClickListener, ArrowPicker.OnPageChangeListener {

    private LinearLayout rootView, contentView;
    private InvestmentViewGroup relationGroup;
    private ArrowPicker arrowPicker;
    private InfoMsgViewStatic infoView;
    private Button stockButton;

    private StockParser.SecurityEntry stock;
    private InvestmentListener listener;
    private ShareholderQuery presenter;
    /**
     * Keyed by the entries of names; both are replaced together in onLoaded.
     */
    private HashMap<String, ArrayList<StockParser.InvestItem>> relationMap;
    private ArrayList<String> names;
    private InteractivePageHost interactiveHelper = Interactives.forFragment(this);
    /**
     * Gate consulted before each error notice, so repeated failures do not each pop a message.
     */
    private ThrottleGate netHelper = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (InvestmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement InvestmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            stock = (StockParser.SecurityEntry)b.getSerializable("stock");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investment_relation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view.findViewById(R.id.rootView);
        contentView = view.findViewById(R.id.contentView);
        // Content stays hidden until onLoaded delivers at least one name.
        contentView.setVisibility(View.GONE);
        relationGroup = view.findViewById(R.id.relationView);
        relationGroup.setItemClickListener(this);
        arrowPicker = view.findViewById(R.id.arrowPicker);
        infoView = view.findViewById(R.id.infoTv);
        stockButton = view.findViewById(R.id.stockBtn);
        stockButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onStockDetail(stock);
                }
            }
        });
        // Built after onCreate has read stock and before any reload can use it; reload does
        // nothing while presenter is null.
        presenter = new ShareholderQuery(this, stock);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload runs only when the pager reports this page as visible, so resuming while another
        // tab is showing sends no request.
        if (getUserVisibleHint()) {
            reload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated; presenter is then still null, and reload only hides
        // the no-data and loading views.
        if (isVisibleToUser) {
            reload();
        }
    }

    @Override
    public void onLoaded(ArrayList<String> list, HashMap<String, ArrayList<StockParser.InvestItem>> hashMap) {
        // The response can arrive after the activity has gone or is finishing; views are left
        // alone then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        relationMap = hashMap;
        names = list;
        // With no names, the loading text is shown over rootView and the content stays hidden.
        if (names.size() == 0) {
            interactiveHelper.showLoadingText(rootView, null);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        // One picker page per name, and the first name is shown right away.
        arrowPicker.setPages(names.size(), this);
        showRelation(0);
    }

    @Override
    public void onError(String errInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        // A notice appears only when the gate allows it and the message is non-empty; this path
        // adds no retry view.
        if (netHelper.tryAcquire() && errInfo != null && errInfo.length() > 0) {
            interactiveHelper.showNotice(errInfo, null);
        }
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        if (netHelper.tryAcquire()) {
            interactiveHelper.showNetError(errorKind);
        }
        // The retry view is shown on every network error, even when the gate suppressed the
        // notice; tapping it issues a new request.
        interactiveHelper.showRetry(rootView, (String) null, new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                reload();
            }
        });
    }

    @Override
    public void onLeftMoreClick(List stockList, List holderList) {
        if (listener != null) {
            listener.onRelationLoaded(stockList, holderList);
        }
    }

    @Override
    public void onRightMoreClick(List stockList, List holderList) {
    }

    @Override
    public void onRightItemClick(Object item) {
        // Right-side items are shareholder entries; a null item is ignored.
        StockParser.ShareholderEntry holder = (StockParser.ShareholderEntry)item;
        if (holder == null) {
            return;
        }
        if (listener != null) {
            listener.onHolderSelected(holder);
        }
    }

    @Override
    public void onLeftItemClick(Object item) {
        // Left-side items are security entries; a null item is ignored.
        StockParser.SecurityEntry investStock = (StockParser.SecurityEntry)item;
        if (investStock == null) {
            return;
        }
        if (listener != null) {
            listener.onStockSelected(investStock);
        }
    }

    @Override
    public void onPageIncreased(int pageNumber) {
        showRelation(pageNumber);
    }

    @Override
    public void onPageDecreased(int pageNumber) {
        showRelation(pageNumber);
    }

    private void showRelation(int page) {
        // Ignores pages past the end and calls made before the first load.
        if (names == null || page >= names.size() || relationMap == null) {
            return;
        }
        String name = names.get(page);
        ArrayList<StockParser.InvestItem> items = relationMap.get(name);
        arrowPicker.setTitle(name);
        // Clearing first keeps views from earlier pages from piling up in the group.
        relationGroup.removeAllViews();
        for (StockParser.InvestItem item : items) {
            if (item != null) {
                // One relation view per non-null item, each told the main stock and given that
                // item's securities and shareholders.
                InvestmentRelationView view = new InvestmentRelationView(getContext());
                view.setMainStock(stock);
                relationGroup.addInvestmentView(
                        view,
                        item.securities,
                        item.shareholders);
            }
        }
    }

    private void reload() {
        interactiveHelper.hideNoData();
        interactiveHelper.hideLoading();
        // Without a presenter or a stock no request is made.
        if (presenter != null && stock != null) {
            presenter.requestShareholders(stock.code);
            infoView.setInfoKey("dtcj_investgraph");
            contentView.setVisibility(View.GONE);
            // While a request is pending the content is hidden and the no-data text sits over
            // rootView; onLoaded makes the content visible again.
            interactiveHelper.showNoDataText(rootView, null);
        }
    }

}
