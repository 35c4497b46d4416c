/*
 * Queries the asset detail through ZcmxQueryHelper every time the fragment resumes, showing a
 * progress dialog while the query runs. A result is accepted only when it holds exactly three
 * groups of label/value pairs; these become the InfoPagerAdapter's pages under three custom tabs.
 * Network errors hide the content and offer a retry that repeats the query, and other errors show
 * a toast.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;
import java.util.List;

public class RzrqZcmxFragment extends RzrqAssetsBaseFragment implements ZcmxQueryHelper.ZcmxView {
    private ZcmxQueryHelper presenter;
    private ViewGroup backContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ZcmxQueryHelper(this, loginType);
    }

    @Override
    public void onResume() {
        super.onResume();
        startQuery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragView = inflater.inflate(R.layout.rzrq_zcmx_fragment, container, false);
        backContainer = fragView.findViewById(R.id.back);
        tabLayout = fragView.findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = fragView.findViewById(R.id.viewPager);
        return fragView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final InfoPagerAdapter pagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        // Besides its own query, the fragment asks the host listener to refresh the detail once
        // its view exists.
        listener.onRefreshDetail();
    }

    @Override
    public final void onDataLoaded(List<List<Pair<String, String>>> data) {
        if (presenter == null)
            return;

        // Only a three-group result is shown, which matches the three tabs built below. Any other
        // size leaves the view unchanged.
        if (data != null && data.size() == 3) {
            backContainer.setVisibility(View.VISIBLE);
            toaster.hideRetry();

            InfoPagerAdapter pagerAdapter = (InfoPagerAdapter)viewPager.getAdapter();
            updateTabs(pagerAdapter,data);
            // Tabs are rebuilt after the adapter is notified, so they reflect the new pages before
            // the custom views are attached.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < 3; i++) {
                TabLayout.Tab tab=tabLayout.getTabAt(i);
                View root = pagerAdapter.getTabView(i);
                tab.setCustomView(root);
                if (i == 0) {
                    root.setSelected(true);
                }
            }

            toaster.dismissProgress();
        }
    }

    @Override
    public final void onDetailLoaded(List<EnumMap<TradeField, Object>> data) {

    }

    @Override
    public final void onUpdate(String field, String txt){
    }

    @Override
    public final void onNetError(final ErrorKind errorKind) {
        toaster.dismissProgress();
        backContainer.setVisibility(View.GONE);
        // The retry overlay covers the whole fragment view while the content container is hidden,
        // and its retry reruns startQuery.
        toaster.showRetry(this.getContext(), (ViewGroup)getView(), null, new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                startQuery();
            }
        });
    }

    @Override
    public final void onError(final String msg) {
        toaster.dismissProgress();
        toaster.toastMsg(this.getContext(), msg);
    }

    /**
     * sendQuery returns a message when the request cannot be sent. That message is toasted and no
     * progress dialog is shown. Otherwise any retry overlay is hidden and progress stays up until
     * a result or an error dismisses it.
     */
    private void startQuery() {
        if (presenter == null) {
            return;
        }
        String err = presenter.sendQuery();
        if (err != null) {
            toaster.toastMsg(this.getContext(), err);
            return;
        }
        toaster.hideRetry();
        toaster.showProgressDialog(this.getActivity(), null);
    }

    private void updateTabs(InfoPagerAdapter adapter,List<List<Pair<String, String>>> data){
        if (data != null && data.size() == 3){
            // The adapter's groups are replaced wholesale, then notifyDataSetChanged refreshes its
            // pages.
            adapter.infoGroups = data;
            adapter.notifyDataSetChanged();
        }
    }
}
