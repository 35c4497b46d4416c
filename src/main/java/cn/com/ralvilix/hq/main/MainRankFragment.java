/*
 * Shows ranking lists for one market inside rankLayout, with loading handled by a
 * MainRankPresenter built once the view exists. The market comes from the "hqType" argument and
 * defaults to HUSHEN. The host must implement both OnMoreClickListener and ListCallback, and both
 * references are cleared on detach. Loading starts on resume or when the fragment becomes visible
 * to the user, and the presenter's loader is cancelled on pause or when hidden.
 */
package cn.com.ralvilix.hq.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.model.hq.Market;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.ArrayList;

public class MainRankFragment extends BaseFragment {

    public interface OnMoreClickListener {
        void onMoreClick(StockInfo stockInfo);
    }

    /**
     * Read by MoreRankClickListener and MoreRankClickListenerB; null after onDetach, which both
     * listeners check.
     */
    OnMoreClickListener moreClickListener;
    ListCallback stockItemListener;

    private MainRankPresenter presenter;
    HorizontalDividerDecoration itemDecoration;
    GridDividerDecoration itemListener;
    ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    LinearLayout rankLayout;
    private ArrayList<RecyclerView> rankRecyclerViews = new ArrayList<>();
    private Market hqType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.moreClickListener = (OnMoreClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnMoreClickListener");
        }
        try {
            stockItemListener = (ListCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.moreClickListener = null;
        this.stockItemListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(cn.com.ralvilix.hq.R.layout.main_fragment_rank, container, false);
        hqType = Market.HUSHEN;
        try {
            // When there are no arguments, the exception thrown here is caught and HUSHEN stays.
            hqType = (Market) getArguments().getSerializable("hqType");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        rankLayout = (LinearLayout) rootView.findViewById(cn.com.ralvilix.hq.R.id.rankLL);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only from this point on, which is why setUserVisibleHint checks for
        // null.
        presenter = new MainRankPresenter(this, hqType);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.loader.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter == null) {
            return;
        }
        if (isVisibleToUser) {
            presenter.onResume();
        } else {
            presenter.loader.cancel();
        }
    }

}
