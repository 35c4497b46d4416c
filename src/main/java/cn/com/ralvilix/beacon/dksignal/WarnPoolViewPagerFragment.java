/*
 * Hosts a two-tab pager: WarnPoolDBSFragment first and WarnPoolKBSFragment second, under a title
 * bar with a back button and a date chooser. Tags come only from the first tab's responses, and
 * the first non-empty tags list fills the chooser and is kept. Picking a tag in
 * BeaconWarnPoolDialog writes it into both children's warnCode and reloads the tab on screen. The
 * other tab uses the new code the next time it loads.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.widget.BeaconWarnPoolDialog;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@Secured(enabled = false)
public class WarnPoolViewPagerFragment extends BaseFragment implements WarnPoolDBSFragment.OnTagsListener, BeaconWarnPoolDialog.OnPoolItemSelectedListener {

    private TextView dateText;
    private LinearLayout dateLayout;
    private TabLayout tabLayout;

    private WarnPoolDBSFragment dbsFragment;
    private WarnPoolKBSFragment kbsFragment;

    private ArrayList<String> dates;

    public WarnPoolViewPagerFragment() {super();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.warnpool_viewpager_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tablayout);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The tab layout is linked before the adapter is set, and its tabs are created when
        // setAdapter runs, so the loop below finds one tab per page.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        view.findViewById(R.id.backBtn).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                getActivity().onBackPressed();
            }
        });
        View titleView = view.findViewById(R.id.titleTv);
        ((TextView)titleView).setText(getString(R.string.warnPool));

        dateLayout = view.findViewById(R.id.dateLL);
        dateText = view.findViewById(R.id.barDateTv);

        // Hidden until onTagsLoaded gets a list whose first tag is non-empty.
        dateLayout.setVisibility(View.GONE);

        dateLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // The dialog opens only when tags are stored, and reports the choice through
                // onItemSelected.
                if (dates != null && dates.size() > 0)
                    BeaconWarnPoolDialog.showPool(getActivity(), WarnPoolViewPagerFragment.this ,dates);
            }
        });

        List<BaseFragment> fragmentList = new ArrayList<>();
        dbsFragment = new WarnPoolDBSFragment();
        // Only the first tab reports tags; the second has no listener.
        dbsFragment.tagsListener = this;
        kbsFragment = new WarnPoolKBSFragment();

        fragmentList.add(dbsFragment);
        fragmentList.add(kbsFragment);

        SignalPagerAdapter pagerAdapter = new SignalPagerAdapter(getChildFragmentManager(),getContext(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Each tab gets the adapter's custom view, and the first is marked selected to match the
        // pager's starting page.
        for (int i = 0 ; i < tabLayout.getTabCount() ; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View cView = pagerAdapter.getTabView(i);
            tab.setCustomView(cView);
            if (i == 0)
                cView.setSelected(true);
        }
    }

    @Override
    public void onTagsLoaded(ArrayList<String> tags) {
        // Once a tags list is stored, later ones are ignored, so the chooser keeps the first list
        // even when the first tab reloads with another code.
        if (dates != null)
            return;
        if (tags == null || tags.size() <= 0) {
            dateLayout.setVisibility(View.GONE);
        } else {
            // The first tag is shown as the current choice; if it is empty the chooser stays
            // hidden, yet the list is still stored and blocks later lists.
            if (!TextUtils.isEmpty(tags.get(0))) {
                dateText.setText(tags.get(0));
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.GONE);
            }
            dates = tags;
        }

    }

    @Override
    public void onItemSelected(String tag) {
        if (TextUtils.isEmpty(tag))
            return;

        dateText.setText(tag);
        if (tabLayout != null) {
            dbsFragment.warnCode = TextUtils.isEmpty(tag) ? dbsFragment.warnCode : tag;
            kbsFragment.warnCode = TextUtils.isEmpty(tag) ? kbsFragment.warnCode: tag;
            // Position 0 is the DBS fragment, as added to fragmentList. The visible tab's running
            // request is cancelled before loadData asks for the list of the new code.
            if (tabLayout.getSelectedTabPosition() == 0) {
                if(dbsFragment.dataLoader!=null)
                    dbsFragment.dataLoader.cancelRequest();
                dbsFragment.loadData();
            } else {
                if(kbsFragment.dataLoader!=null)
                    kbsFragment.dataLoader.cancelRequest();
                kbsFragment.loadData();

            }
        }
    }

}
