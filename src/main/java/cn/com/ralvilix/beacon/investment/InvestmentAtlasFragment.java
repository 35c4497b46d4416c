/*
 * Shows the post-group atlas for the stock passed under "stock". onCreateView builds the views and
 * the presenter, loadAtlas sends the request and puts up the no-data text while waiting, and
 * onPostList replaces that with the populated atlas. A network error adds a retry view that calls
 * loadAtlas again. Loading runs on resume when the page is visible, and again whenever it becomes
 * visible. The host activity must implement InvestmentListener.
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
import cn.com.ralvilix.beacon.model.ShareholderPresenter;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.beacon.widget.InvestmentAtlasViewGroup;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class InvestmentAtlasFragment extends BaseFragment implements ShareholderPresenter.PostListener {

    private ShareholderPresenter presenter;
    private StockParser.SecurityEntry stock;
    private InfoMsgViewStatic infoView;
    private InvestmentListener listener;

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private InvestmentAtlasViewGroup atlasView;


    private InteractivePageHost interactiveHelper = Interactives.forFragment(this);
    private ThrottleGate connectivity = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (InvestmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement InvestmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // May stay null, in which case loadAtlas sends no request.
            stock = (StockParser.SecurityEntry) arguments.getSerializable("stock");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.investment_atlas_fragment, container, false);
        rootLayout = view.findViewById(R.id.rootView);
        contentLayout = view.findViewById(R.id.contentView);
        contentLayout.setVisibility(View.GONE);
        atlasView = view.findViewById(R.id.atlasViewGroup);
        infoView = view.findViewById(R.id.infoTv);
        Button stockBtn = view.findViewById(R.id.stockBtn);
        // The stock is passed even when null; InvestmentActivity's onStockDetail ignores a null
        // one.
        stockBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onStockDetail(stock);
                }
            }
        });
        // Built only here, so a visibility change before the view exists finds presenter null, and
        // loadAtlas skips the request.
        presenter = new ShareholderPresenter(this, stock);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page already visible when resumed loads here; one shown later loads in
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadAtlas();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadAtlas();
        }
    }

    private void loadAtlas() {
        // Clears the previous no-data and loading states before the new request puts the no-data
        // text up again.
        interactiveHelper.hideNoData();
        interactiveHelper.hideLoading();
        if (stock != null && presenter != null) {
            // Requested by stock code; the content stays hidden behind the no-data text until a
            // result arrives.
            presenter.requestPost(stock.code);
            infoView.setInfoKey("dtcj_investgraph");
            contentLayout.setVisibility(View.GONE);
            interactiveHelper.showNoDataText(rootLayout, null);
        }
    }

    @Override
    public final void onPostError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // 异常处理代码
        interactiveHelper.hideRetry();
        // Only a non-empty message is shown, and only when the gate grants it; unlike onNetError,
        // no retry view is added.
        if (connectivity.tryAcquire() && error != null && error.length() > 0) {
            interactiveHelper.showNotice(error, null);
        }
    }

    @Override
    public final void onNetError(ErrorKind error) {
        //网络不可用异常处理
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        if (connectivity.tryAcquire()) {
            interactiveHelper.showNetError(error);
        }
        // Retry calls loadAtlas, which clears the old states before sending again.
        interactiveHelper.showRetry((ViewGroup) rootLayout, (String) null, (View.OnClickListener) new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                loadAtlas();
            }
        });
    }

    @Override
    public final void onPostList(ArrayList<StockParser.PostGroup> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        // An empty result shows the loading text and leaves the content hidden.
        if (result.size() == 0) {
            interactiveHelper.showLoadingText(rootLayout, null);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        // stock is non-null here, since loadAtlas only sends a request when it is set.
        atlasView.setMainCode(stock.code);
        atlasView.setItemClickListener(listener);
        atlasView.populate(result);
    }
}
