/*
 * Shows fund detail rows in a ListView, reloading them from AssetsPresenter each time the fragment
 * resumes. The presenter reports back through the AssetsCallback methods here. While a load runs,
 * a loading view covers the page. On a message or an error the loading view is hidden, a toast is
 * shown, and a retry view is added whose click starts the load again. Loaded rows replace the
 * adapter's rows and the list is redrawn.
 */
package cn.com.ralvilix.trade.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class FundDetailFragment extends BaseTradeFragment implements AssetsPresenter.AssetsCallback{

    private ListView listView;
    private AssetsPresenter presenter;
    protected LegacyInteractiveView interactiveHelper;
    /**
     * A single listener instance is reused by every retry view, and each click goes through the
     * same refreshData path as onResume.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AssetsPresenter(this);
        interactiveHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fund_detail_fragment, container, false);
        listView = view.findViewById(R.id.list);
        // The adapter is created once here. onAssetsLoaded later casts getAdapter() back to
        // FundDetailAdapter, so the adapter must stay of that type.
        listView.setAdapter(new FundDetailAdapter());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including when the user returns from another screen, so the
        // rows are always refetched.
        refreshData();
    }

    @Override
    public final void onMessage(String msg) {
        interactiveHelper.hideLoading();
        interactiveHelper.showToast(getContext(), msg);
        interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryListener);
    }

    @Override
    public final void onError(ErrorKind error) {
        interactiveHelper.hideLoading();
        interactiveHelper.toastNetError(getContext(), error);
        interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null, retryListener);
    }

    @Override
    public final void onAssetsLoaded(List<EnumMap<TradeField, Object>> list) {
        // A null context means the fragment is no longer attached. The loaded rows are dropped and
        // the view is left untouched.
        if (getContext() == null) {
            return;
        }
        interactiveHelper.hideLoading();

        listView.setVisibility(View.VISIBLE);
        FundDetailAdapter adapter = (FundDetailAdapter) listView.getAdapter();
        adapter.rows = list;
        adapter.notifyDataSetChanged();
    }

    private void refreshData() {
        // Removing any earlier retry view before showing the loading view keeps a stale retry
        // prompt from staying on screen. loginType comes from BaseTradeFragment.
        interactiveHelper.hideRetry();
        interactiveHelper.showLoading(getContext(), (ViewGroup) getView());
        presenter.loadAssets(loginType);
    }
}
