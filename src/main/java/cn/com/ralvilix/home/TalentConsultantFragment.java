/*
 * Shows a list of recommended experts under a clickable title bar. TalentExpertViewModel is asked
 * for experts on every resume and refresh. A non-empty list gets a new TalentRecmAdapter, while an
 * empty list, an error or a message hides the list and shows the no-data view. Title bar clicks
 * pass through a ThrottledClickListener to onClick, which reports the click and opens the link
 * from propValue's moreClickUrl entry.
 */
package cn.com.ralvilix.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class TalentConsultantFragment extends BaseHomeSubFragment implements View.OnClickListener {
    private View titleBar;
    private View noDataView;
    private RecyclerView recyclerView;
    private TalentItemListener adapterClickHandler;
    /**
     * Created with the fragment, so observers can be added in onCreate.
     */
    private TalentExpertViewModel viewModel = new TalentExpertViewModel();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterClickHandler = new TalentItemListener(this);
        // The observers use views found in onViewCreated; LiveData delivers only once the fragment
        // is started, after those views are set.
        viewModel.dataLiveData.observe(this, models -> {
            if (models != null && !models.isEmpty()) {
                // Each result builds a new adapter rather than updating the old one.
                TalentRecmAdapter adapter = new TalentRecmAdapter(models, adapterClickHandler);
                recyclerView.setAdapter(adapter);

                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
        viewModel.errorLiveData.observe(this, integer -> {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        });
        viewModel.messageLiveData.observe(this, message -> {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_talent_consultant_fragment, container, false);
        return view;
    }

    /**
     * Wraps this fragment's onClick; the throttling itself happens inside ThrottledClickListener.
     */
    private ThrottledClickListener titleClickListener = new ThrottledClickListener(this);
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnClickListener(titleClickListener);
        ImageView titleIcon = view.findViewById(R.id.titleIcon);
        ImageViewExtensionsKt.setImageUrl(titleIcon, JsonUtils.getJsonString(propValue,"titleIcon"),"home_TalentConsultantFragment_Title",R.drawable.icon_home_talent_consultant);
        recyclerView = view.findViewById(R.id.expertRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        noDataView = view.findViewById(R.id.no_data_view);
    }

    @Override
    public final void refresh() {
        viewModel.loadExperts();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadExperts();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar is handled; clicks on other views do nothing.
        if (v.equals(titleBar)) {
            HomeClickTracker.reportClick(floorInfo, "示例平台", "4", "达人", "1", "1",
                    "1", "达人推荐", "title");
            String url = JsonUtils.getJsonString(propValue,"moreClickUrl");
            LinkNavigator.openLink(getContext(), url,null);
        }
    }
}
