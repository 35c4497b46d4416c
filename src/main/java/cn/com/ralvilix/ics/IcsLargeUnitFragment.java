/*
 * Shows a tappable entry for a large-unit stock that belongs to the current stock. The view model
 * posts a title and stock pair: a non-null pair reveals the layout and stores the stock, while a
 * null pair or any message hides it. Tapping the layout opens LargeUnitActivity with the stored
 * stock. Requests go out only while the fragment is flagged user-visible and are cancelled on
 * pause, when hidden and on destroy.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.beacon.largeunit.LargeUnitActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class IcsLargeUnitFragment extends BaseIcsFragment {
    private ContentViewModel viewModel;
    private TextView titleView;
    private View rootLayout;
    /**
     * Last stock posted by the view model; it stays null until the first non-null pair arrives,
     * and clicks do nothing while it is null.
     */
    private StockItem largeUnitStock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_large_unit_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ContentViewModel();
        // The callback writes to rootLayout and titleView, which are only bound in onViewCreated.
        viewModel.dataLiveData.observe(this, new Observer<Pair<String, StockItem>>() {
            @Override
            public void onChanged(Pair<String, StockItem> t) {
                if (t != null) {
                    rootLayout.setVisibility(View.VISIBLE);
                    titleView.setText(t.first);
                    largeUnitStock = t.second;
                } else {
                    rootLayout.setVisibility(View.GONE);
                }
            }
        });

        // Any message hides the entry, whatever its content.
        viewModel.messageLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                rootLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.titleTv);
        rootLayout = view.findViewById(R.id.rootView);

        rootLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                // A click before any data has loaded is ignored.
                if (largeUnitStock != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stockItem", largeUnitStock);
                    // Passes the mode "sigle" and the stock under the key "stockItem".
                    LargeUnitActivity.start(getActivity(), "sigle", bundle);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page flagged as visible reloads on resume, so off-screen pages in a pager send no
        // request.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreate while viewModel is still null; refreshData and the else
        // branch both check for that.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData();
        } else if (viewModel != null) {
            // Cancelling when the page is hidden keeps a late response from updating it.
            viewModel.requester.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.requester.cancel();
        }
    }

    /**
     * Both the view model and the inherited stockItem are required; only the stock code is sent.
     */
    private void refreshData() {
        if (viewModel != null && stockItem != null) {
            viewModel.requestData(stockItem.stockCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.requester.cancel();
        }
    }
}
