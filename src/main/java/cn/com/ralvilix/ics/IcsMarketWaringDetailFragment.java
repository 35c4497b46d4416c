/*
 * Shows one market warning: title, formatted time, body and source. The item comes from the "data"
 * argument. When the page is visible and the item's content is empty, the fragment asks
 * RequirementViewModel for the detail by id and data type. The loaded item replaces the stored one
 * but keeps the list entry's time, and then it is redrawn. Errors and messages dismiss dialogs and
 * are shown through the InteractivePageHost, and the host can change the text size through
 * setTextSize.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.ics.notice.NewsItem;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.util.StringUtil2;
import com.talvirex.net.ErrorKind;

/*
市场预警内容
 */
public class IcsMarketWaringDetailFragment extends BaseFragment {
    private NewsItem warning;
    private RequirementViewModel viewModel;
    private InteractivePageHost interactiveHelper;
    private TextView titleView;
    private TextView detailView;
    private TextView dateView;
    private TextView sourceView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);

        viewModel = new RequirementViewModel();
        viewModel.itemLiveData.observe(this, new Observer<NewsItem>() {
            @Override
            public void onChanged(NewsItem item) {
                // Dialogs are dismissed on every outcome (item, error or message), so nothing
                // stays open after the request ends.
                interactiveHelper.dismissDialogs();
                if (item != null) {
                    // The loaded detail keeps the time of the list entry
                    String time = warning.time;
                    warning = item;
                    warning.time = time;
                    showWarning(item);
                }
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind kind) {
                interactiveHelper.dismissDialogs();
                interactiveHelper.showErrorKind(kind);
            }
        });
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                interactiveHelper.dismissDialogs();
                interactiveHelper.showToastWithTitle(null, msg, 0);
            }
        });
        final Bundle bundle = getArguments();
        // The argument is read after the observers are registered; the arguments bundle must be
        // present.
        warning = bundle.getParcelable("data");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload on resume needs the visible hint and an item; loadContent then skips the
        // request once the content is filled, so revisiting the page does not fetch it again.
        if (getUserVisibleHint() && viewModel != null && warning != null) {
            loadContent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewModel != null && warning != null) {
            loadContent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tvTitle);
        detailView = view.findViewById(R.id.tvDetail);
        dateView = view.findViewById(R.id.tvDate);
        sourceView = view.findViewById(R.id.source);
        setTextSize(TextSizeHelper.getPixelSize(getContext()));
        // The argument item is drawn at once, possibly with empty content until the detail
        // arrives.
        showWarning(warning);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_market_warning_detail_fragment, container, false);
    }

    private void loadContent() {
        // A list item that already has content is never requested again.
        if (viewModel != null && warning != null && TextUtils.isEmpty(warning.content)) {
            interactiveHelper.showToastCode(null, 0);
            viewModel.requestDetail(warning.id, warning.dataType);
        }
    }

    /**
     * Package-private so the pager adapter can call it; the value is in pixels, title and body
     * share it, and it does nothing before the views are bound.
     */
    void setTextSize(float sizePixels) {
        if (detailView == null || titleView == null) return;
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixels);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixels);

    }

    private void showWarning(NewsItem nt) {
        if (nt == null) return;
        titleView.setText(nt.title);
        String key = StringUtil2.formatTime(nt.time, true, false);
        dateView.setText(key);
        detailView.setText(nt.content);
        sourceView.setText(nt.dataSource);
    }
}
