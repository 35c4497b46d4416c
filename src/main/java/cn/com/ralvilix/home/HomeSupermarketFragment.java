/*
 * Shows a home-screen banner row of finance ads from SupermarketViewModel, laid out as one column
 * per ad, and opens an ad's link when it is tapped. onCreate creates the view model and adapter
 * and observes the result, so the adapter exists before onViewCreated attaches it to the
 * RecyclerView, which starts hidden. onResume and setUserVisibleHint either run a deferred
 * loader.load, set up by refresh while hidden, or call startQuery. A tap checks the ad's minimum
 * version before launching and then reports the click.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.SupermarketAd;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;

import java.util.List;

public class HomeSupermarketFragment
        extends BaseHomeSubFragment
        implements SupermarketAdapter.SupermarketClickListener {

    /**
     * Set by refresh while hidden; the next visible onResume or setUserVisibleHint runs
     * loader.load instead of startQuery and clears it.
     */
    private boolean pendingRefresh = false;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_supermarket_fragment, container, false);
    }

    private RecyclerView mRecyclerView;

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The adapter already exists because onCreate runs before onViewCreated; the list stays
        // hidden until a non-empty result arrives.
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(View.GONE);
    }

    private SupermarketViewModel viewModel;
    private SupermarketAdapter adapter;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new SupermarketViewModel();
        adapter = new SupermarketAdapter(this);
        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });
        viewModel.result.observe(this, new Observer<List<SupermarketAd>>() {
            @Override
            public void onChanged(List<SupermarketAd> supermarketAds) {
                // A new GridLayoutManager is set on each result so the span count matches the ad
                // count; for example, 3 ads give 3 equal columns in one row. A null or empty
                // result hides the list.
                if (supermarketAds != null && supermarketAds.size() > 0) {
                    // one column per item
                    GridLayoutManager glm = new GridLayoutManager(getContext(), supermarketAds.size());
                    mRecyclerView.setLayoutManager(glm);
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.items = supermarketAds;
                    adapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // The null check guards against a call that comes before onCreate has created the view
            // model.
            if (this.viewModel != null) {
                if (pendingRefresh) {
                    this.viewModel.loader.load();
                    pendingRefresh = false;
                } else {
                    this.viewModel.startQuery();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pendingRefresh) {
                // setUserVisibleHint can be called before onCreate, when viewModel is still null;
                // pendingRefresh is cleared even then.
                if (viewModel != null) {
                    viewModel.loader.load();
                }
                pendingRefresh = false;
            } else {
                if (viewModel != null) {
                    viewModel.startQuery();
                }
            }
        }
    }

    @Override
    public final void refresh(){
        if(getUserVisibleHint()){
            if(viewModel != null){
                viewModel.loader.load();
            }
        }else{
            pendingRefresh = true;
        }
    }

    @Override
    public final void onItemClick(int position, SupermarketAd item) {
        final Context context = getContext();
        if(context != null && item != null) {
            // An ad with a non-empty minVersion opens only if
            // FuncSuppVerCheckDialog.checkSupported returns true; a context that is not a
            // FragmentActivity skips the check and opens the ad.
            if (item.minVersion != null && item.minVersion.length() > 0) {
                final boolean supportVer;
                if(context instanceof FragmentActivity){
                    supportVer = FuncSuppVerCheckDialog.checkSupported(((FragmentActivity) context), item.minVersion);
                }else{
                    supportVer = true;
                }
                if(supportVer){
                    InfoViewLauncher.launch(context, item.linkInfo);
                }
            }else{
                InfoViewLauncher.launch(context, item.linkInfo);
            }
            // The click is reported whether or not the version check let the link open, with the
            // ad's 1-based position; the first ad reports 1.
            HomeClickTracker.reportClick(floorInfo, "理财", "2", "理财banner",
                    "1","1", String.valueOf(position + 1),
                    item.title, null);
        }
    }
}
