/*
 * Shows the full text of one news item passed in the arguments. The header (title, formatted date,
 * source) is filled from that item in onViewCreated, while the body is fetched by
 * NewsDetailRequest using the item's id. A fetch starts when the fragment is both resumed and
 * visible to the user and nothing has loaded yet. Only a successful result sets loaded, so after
 * an error the next resume or visibility change fetches again. The FullNewsView methods forward
 * errors and text size to the same handlers.
 */
package cn.com.ralvilix.hq.detail.f10;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.f10.model.NewsDetailRequest;
import cn.com.ralvilix.hq.detail.news.FullNewsView;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

public class F10FullNewsFragment extends Fragment implements NewsDetailRequest.NewsDetailCallback,
        FullNewsView {
    private NewsDetailRequest presenter;
    private DataItem.NewsItem newsItem;
    private InteractivePageHost stateView;
    /**
     * Becomes true only in onNewsDetail; reset whenever a new view is created.
     */
    private boolean loaded = false;

    private View backBar;
    private ViewGroup contentBackground;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvOrg;
    private TextView tvDetail;
    private TextView content;
    private TextView title;
    private float textSize;

    public static F10FullNewsFragment newInstance(DataItem.NewsItem newsItem) {
        F10FullNewsFragment fragment = new F10FullNewsFragment();
        final Bundle b = new Bundle();
        b.putSerializable("item", newsItem);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateView = Interactives.forFragment(this);
        presenter = new NewsDetailRequest(this);
        Bundle b = getArguments();
        newsItem = (DataItem.NewsItem) b.getSerializable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f10_full_news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper returns pixels, so sizes are applied with COMPLEX_UNIT_PX to avoid scaling
        // them a second time.
        textSize = TextSizeHelper.getPixelSize(getContext());
        backBar = view.findViewById(R.id.viewBack);
        contentBackground = view.findViewById(R.id.backGround);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDate = view.findViewById(R.id.tvDate);
        tvOrg = view.findViewById(R.id.tvOrg);
        tvDetail = view.findViewById(R.id.tvDetail);
        content = view.findViewById(R.id.content);
        title = view.findViewById(R.id.title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvTitle.setText(newsItem.title);
        tvDate.setText(StringUtil2.formatDate(newsItem.time, true, true));
        tvOrg.setText(newsItem.source);
        // A recreated view has an empty body, so the detail must be fetched again.
        loaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and setUserVisibleHint can start the load, since either may happen last;
        // the presenter check covers a hint that arrives before onCreate has created it.
        if (getUserVisibleHint() && presenter != null && !loaded)
            loadNews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && presenter != null && !loaded)
            loadNews();
    }

    /**
     * The request is sent first and the placeholder is then shown over the content area.
     */
    private void loadNews() {
        if (presenter != null) {
            presenter.load(newsItem.id);
            stateView.hideNoData();
            stateView.showNoDataText(contentBackground, null);
        }
    }

    @Override
    public final void onNewsDetail(String title, String origin, String content) {
        backBar.setVisibility(View.VISIBLE);
        stateView.hideRetry();
        // Marks the load as done so later resumes and visibility changes send no further request.
        loaded = true;
        // The title argument goes to tvDetail and origin to the title view; tvTitle keeps the
        // header set from the argument item.
        tvDetail.setText(title);
        this.title.setText(origin);
        this.content.setText(content);
    }

    @Override
    public final void onError4(String err) {
        stateView.hideRetry();
        // Shows the message as a toast without a retry button; loaded stays false, so the next
        // resume or visibility change fetches again.
        stateView.showToastWithTitle(null, err, 0);
    }

    @Override
    public final void onData(ErrorKind error) {
        stateView.hideRetry();
        // A network error offers a retry button that calls loadNews directly.
        stateView.showRetry(contentBackground, (String) null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadNews();
            }
        });
    }

    @Override
    public final void setTextSize(float size) {
        // Only tvTitle and tvDetail follow the size, as in onViewCreated.
        textSize = size;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public final void showNetError(ErrorKind error) {
        onData(error);
    }

    @Override
    public final void showError(String err) {
        onError4(err);
    }

    @Override
    public final void showDetail(String detail) {
    }
}
