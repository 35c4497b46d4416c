/*
 * Shows notice categories as tabs over a ViewPager and picks the starting tab from the "qrykey"
 * argument. onAttach creates the view model and reads that argument, and onCreate registers
 * observers for categories, failure messages and network errors. onViewCreated binds the views and
 * only then starts the category load, because every observer touches those views. On an empty
 * category list, a failure or an error, the content view is hidden and the loading host shows text
 * or a retry control that reloads the categories.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeCategory;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class HqHsPanoramicFragment extends BaseFragment {

    /**
     * containerView hosts the loading, error and retry UI, and contentView holds the tabs and
     * pager; contentView is hidden whenever that UI is shown.
     */
    ViewGroup containerView;
    View contentView;
    InteractivePageHost loadingHelper;
    PanoramicViewModel viewModel;
    private String queryKey;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public HqHsPanoramicFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onCreate, because the observers registered there read this view
        // model's LiveData fields.
        viewModel = new PanoramicViewModel();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments queryKey stays null, and the first tab is then used.
            queryKey = bundle.getString("qrykey");
        }
        loadingHelper = Interactives.forFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel.tabsLiveData.observe(this, new Observer<List<NoticeCategory>>() {
            @Override
            public final void onChanged(List<NoticeCategory> categories) {
                // A null or empty list shows the loading text and sets no adapter, so the pager
                // keeps whatever it had.
                if (null == categories || categories.size() <= 0) {
                    contentView.setVisibility(View.GONE);
                    loadingHelper.showLoadingText(containerView, null);
                    return;
                }
                // Select the tab whose sub types contain the requested key
                int defaultIndex = 0;
                // Only categories whose own key is empty are searched, and the first sub type with
                // an equal key wins; the labeled break leaves both loops. Example: queryKey "B"
                // with categories [X (key "x", sub type B), Y (key "", sub type B)] gives index 1,
                // because X is skipped for having a key.
                if (categories.size() > 0 && !TextUtils.isEmpty(queryKey)) {
                    noticeoutter:
                    for (int i = 0; i < categories.size(); i++) {
                        NoticeCategory categoryInfo = categories.get(i);
                        if (null != categoryInfo && TextUtils.isEmpty(categoryInfo.key)) {
                            List<NoticeCategory> typeInfo = categoryInfo.subTypes;
                            if (null != typeInfo && typeInfo.size() > 0) {
                                for (NoticeCategory subCategoryInfo : typeInfo) {
                                    if (!TextUtils.isEmpty(subCategoryInfo.key) && queryKey.equals(subCategoryInfo.key)) {
                                        defaultIndex = i;
                                        break noticeoutter;
                                    }
                                }
                            }
                        }
                    }
                }
                // A new adapter is built on each emission, and it passes queryKey only to the page
                // at defaultIndex.
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getContext(), defaultIndex, queryKey, categories);
                viewPager.setAdapter(pagerAdapter);
                // The pager is moved before it is linked, so the tab layout starts with the
                // defaultIndex tab selected.
                viewPager.setCurrentItem(defaultIndex);
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // A failure message hides the content and shows the message with a retry control.
                contentView.setVisibility(View.GONE);
                loadingHelper.showError(message);
                loadingHelper.showRetry(containerView, (String) null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        // Retry reloads the categories, then clears the no-data view and shows the
                        // content again before the new result arrives.
                        viewModel.dataLoader.load();
                        loadingHelper.hideNoData();
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {
                contentView.setVisibility(View.GONE);
                // Network errors follow the same path as failure messages, with the text derived
                // from the ErrorKind.
                loadingHelper.showError(StringUtil2.getNetErrorText(errorKind));
                loadingHelper.showRetry(containerView, (String) null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        viewModel.dataLoader.load();
                        loadingHelper.hideNoData();
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_panoramic_annoucement_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.container);
        contentView = view.findViewById(R.id.contentView);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // The load starts only after all four views are bound, since each observer dereferences
        // them.
        viewModel.dataLoader.load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
