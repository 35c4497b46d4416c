/*
 * Hosts the two transfer directions as tabs, bank to securities and securities to bank. Whenever a
 * tab is selected, a new child fragment is swapped into R.id.container. Tab views come from
 * TransferPagerAdapter, while the child fragments are built in the tab listener with loginType and
 * transType arguments. The first tab is added as selected, so its page appears without a tap. The
 * host activity must implement OnTransFirstListener.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import com.google.android.material.tabs.TabLayout;

public class YZTransferFirstFragment extends BaseTradeFragment {
    private TabLayout tabLayout;
    private OnTransFirstListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnTransFirstListener, otherwise attaching fails
            // with a ClassCastException.
            this.listener = (OnTransFirstListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnTransFirstListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.moneytrans_first_fragment, container, false);

        tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        TransferPagerAdapter tabAdapter = new TransferPagerAdapter(getChildFragmentManager(), getActivity());
        // The listener is set before any tab is added, so adding the first tab as selected below
        // already calls onTabSelected and fills the container.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                Bundle args = new Bundle();
                // Each child receives the parent's loginType. Position 0 gets YZTransferFragment
                // with transType 0, and any other position gets ZYTransferFragment with transType
                // 1; for example, tab 1 opens ZYTransferFragment with transType 1.
                args.putSerializable("loginType", loginType);
                Fragment fragment;
                if (position == 0) {
                    fragment = new YZTransferFragment();
                    args.putInt("transType", 0);
                } else {
                    fragment = new ZYTransferFragment();
                    args.putInt("transType", 1);
                }
                fragment.setArguments(args);
                // replace keeps one child in the container at a time. The reselect callback is
                // empty, so tapping the current tab does not rebuild its page.
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // One custom-view tab is created per adapter position; only position 0 is added as
        // selected.
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = tabAdapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listener != null) {
            listener.onFirstReady();
        }
    }

    public interface OnTransFirstListener {
        void onFirstReady();
    }

    /**
     * Supplies the two direction titles, bank to securities first, which matches tab position 0
     * opening YZTransferFragment.
     */
    static final class TransferPagerAdapter extends TabFragmentAdapter2 {
        public TransferPagerAdapter(final FragmentManager fragmentManager,
                                    final Context context) {
            super(fragmentManager, context);

            titles = new String[] {"银行转证券", "证券转银行"};
        }

        @Override
        public Fragment getItem(final int position) {
            return null;
        }
    }
}
