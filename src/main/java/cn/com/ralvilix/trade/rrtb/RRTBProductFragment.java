/*
 * Lists repurchase products for a chosen tier and, when a row is tapped, hands the visible rows to
 * the host activity. Two fixed tabs pick the tier. Selecting a tab clears the list, cancels the
 * pending request, sets period and reloads. ProductListLoader reports back through onSuccess,
 * onNetError or onMessage; these update the list and the loading, retry and error overlays only
 * while the activity is not finishing. Loading starts in onResume and the request is cancelled in
 * onPause. The host must implement ProductSelectListener.
 */
package cn.com.ralvilix.trade.rrtb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.pledge2.ProductInfo;
import cn.com.ralvilix.model.trade.pledge2.ProductListLoader;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.TabLayoutHelper2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RRTBProductFragment extends Fragment implements
        ProductListLoader.ProductListCallback, TabLayout.OnTabSelectedListener {


    /**
     * Overlay helper created in onCreate. It shows loading, retry, no-data and error states over
     * backContainer.
     */
    private InteractivePageHost loadingView=null;
    private ViewGroup backContainer;
    private TextView titleView;
    private ListView listView;
    private ProductListAdapter productAdapter;
    private ProductListLoader productModel;
    /**
     * Error messages are shown only when its tryAcquire returns true.
     */
    private ThrottleGate networkChecker= new ThrottleGate();
    private ProductSelectListener listener;
    /**
     * Passed to the loader. It is set to the tab position plus one, so the first tab gives 1 and
     * the second gives 2.
     */
    private int period=1; //1千元 2十万元

    public RRTBProductFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the context.
            listener = (ProductSelectListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement RRTBProductFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.rrtb_product_fragment, container, false);
        backContainer = rootView.findViewById(R.id.back);
        listView = rootView.findViewById(R.id.listView);
        titleView = rootView.findViewById(R.id.titleTv);
        final TabLayout periodTabLayout= rootView.findViewById(R.id.tablayout);
        periodTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab order matters: position 0 becomes period 1 and position 1 becomes period 2 in
        // onTabSelected.
        TabLayoutHelper2.setupTabs(periodTabLayout, new String[]{
                "1千起(深市)", "10万起(沪市)"
        });
        periodTabLayout.addOnTabSelectedListener(this);

        InfoMsgViewStatic infoMsg= rootView.findViewById(R.id.infoTv);
        infoMsg.setInfoKey("gznhg");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader and adapter are created here, before onResume, so the first load already has
        // a list to fill.
        productModel = new ProductListLoader(this);
        productAdapter =new ProductListAdapter();
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the rows currently on screen are converted and handed over.
                int firstVisible = listView.getFirstVisiblePosition();
                int lastVisible = listView.getLastVisiblePosition();
                // convert the visible product rows into quote items
                ArrayList<StockItem> stockList;
                if (productAdapter.items == null) {
                    stockList = null;
                } else {
                    // subList's end index is exclusive, hence the +1. For example, if rows 3 to 8
                    // are visible, the list holds six items.
                    List<ProductInfo> rows = productAdapter.items.subList(firstVisible, lastVisible + 1);
                    stockList = new ArrayList<>();
                    for (int i = 0; i < rows.size(); i++) {
                        StockItem item = new StockItem();
                        item.stockName = rows.get(i).name;
                        item.stockCode = rows.get(i).stockCode;
                        item.exchangeId = rows.get(i).exchangeId;
                        item.classId = rows.get(i).classId;
                        stockList.add(item);
                    }
                }
                // The index is relative to the visible sublist: with row 3 first visible and a tap
                // on position 5, the host receives 2. A null list is sent when the adapter has no
                // items.
                listener.onProductSelected(stockList,
                        position - listView.getFirstVisiblePosition());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        loadProducts();

    }

    @Override
    public void onPause() {
        super.onPause();
        productModel.cancelRequest();
        loadingView.hideRetry();
        loadingView.hideLoading();
    }

    @Override
    public final void onNetError(final ErrorKind error) {
        // Callbacks that arrive while the activity is missing or finishing are dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingView.hideRetry();
            loadingView.hideLoading();
            loadingView.hideNoData();
            // If rows are already shown, the list stays and only a gated error message appears. If
            // there are none, the list is hidden and a retry overlay reloads on tap.
            if (productAdapter.getCount() != 0){
                if (networkChecker.tryAcquire())
                    loadingView.showNetError(error);
            }else {
                listView.setVisibility(View.GONE);
                loadingView.showRetry(backContainer, null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        loadProducts();
                    }
                });
            }
        }
    }

    @Override
    public final void onMessage(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingView.hideRetry();
            if (networkChecker.tryAcquire()) {
                loadingView.showError(msg);
            }

        }
    }

    @Override
    public final void onSuccess(ArrayList<ProductInfo> products) {
        if (getActivity() != null && !getActivity().isFinishing()) {

            loadingView.hideRetry();

            // An empty list hides the list and leaves the adapter data unchanged. A null list
            // skips this branch and reaches setData(null).
            if (products != null && products.size() == 0) {
                listView.setVisibility(View.GONE);
                loadingView.showLoadingText(backContainer, null);
                return;
            } else {
                listView.setVisibility(View.VISIBLE);
            }

            productAdapter.setData(products);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Old rows are cleared and the pending request cancelled before period changes, so the
        // previous tier's rows are not shown while the new tier loads.
        productAdapter.setData(null);
        productModel.cancelRequest();
        period =tab.getPosition()+1;
        if (tab.getPosition()==0){
            titleView.setText("每千元预估收益(元)");
        } else {
            titleView.setText("每十万预估收益(元)");
        }
        loadProducts();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Clears the loading and no-data overlays, starts the query for the current period, then shows
     * the no-data text over backContainer. onNetError hides that text again.
     */
    private void loadProducts(){
        loadingView.hideLoading();
        loadingView.hideNoData();
        productModel.queryProducts(period);
        loadingView.showNoDataText(backContainer,null);
    }

    /**
     * Implemented by the host activity. It receives the visible rows and the tapped row's index
     * within them.
     */
    public interface ProductSelectListener {
        void onProductSelected(ArrayList<StockItem> stockList, int position);
    }
}
