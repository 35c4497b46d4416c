/*
 * Shows one news or announcement item in full. The title, date and, for research pages, the source
 * and summary come from the item stored in the arguments, while the body is fetched through a
 * NewsPresenter that reports back through the FullNewsView methods. The body is requested only
 * when the page is visible to the user and not yet loaded, from either onResume or
 * setUserVisibleHint, so the two calls together cover both orders in which a pager can show the
 * page. Only showDetail sets loaded, so after either error path a retry tap or the next visibility
 * change fetches again.
 */
package cn.com.ralvilix.hq.detail.news;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailTextHelper;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.text.TextSizeHelper;

import com.talvirex.net.ErrorKind;

public class FullNewsFragment extends Fragment implements FullNewsView {
    private String newsId;
    private NewsContentLoader presenter;
    private DetailPageType newsType;
    private float textSize;
    private TextView titleView;
    private TextView dateView;
    private TextView orgView;
    private TextView decisionView;
    private TextView detailView;
    /**
     * Stays false until showDetail succeeds, and onCreateView resets it, so a recreated view
     * fetches the body again.
     */
    private boolean loaded = false;
    /**
     * Used by both error paths, so tapping retry runs the same guarded load as a visibility
     * change.
     */
    private View.OnClickListener retryListener = v -> loadNews();
    private ViewGroup backGround;
    private LegacyInteractiveView loadingHelper;

    public static FullNewsFragment newInstance(DetailPageType newsType, AnnouncementItem item) {
        FullNewsFragment fragment = new FullNewsFragment();
        Bundle bundle = new Bundle();
        // The keys "type" and "item" are read back in onCreate and onViewCreated; both must be
        // present before the fragment is created.
        bundle.putSerializable("type", newsType);
        bundle.putParcelable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsType = (DetailPageType) getArguments().getSerializable("type");
        // The presenter gets this fragment as its view, so results come back through showDetail,
        // showError or showNetError.
        presenter = new NewsPresenter(this, newsType);
        loadingHelper = new DefaultInteractiveView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_full_news_fragment, container, false);
        // The pixel size from TextSizeHelper is applied to the title and the body only; the date,
        // source and summary keep their layout sizes.
        textSize = TextSizeHelper.getPixelSize(getContext());
        titleView = root.findViewById(R.id.tvTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dateView = root.findViewById(R.id.tvDate);
        orgView = root.findViewById(R.id.tvOrg);
        decisionView = root.findViewById(R.id.tvDecision);
        detailView = root.findViewById(R.id.tvDetail);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backGround = root.findViewById(R.id.backGround);
        // The source and summary rows are switched on only for research pages; other types keep
        // whatever visibility the layout gives them.
        if (newsType == DetailPageType.RESEARCH) {
            decisionView.setVisibility(View.VISIBLE);
            orgView.setVisibility(View.VISIBLE);
        }
        loaded = false;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnnouncementItem item = getArguments().getParcelable("item");
        // Without an item the header stays empty and newsId keeps its previous value, which is
        // null on a new fragment.
        if (item == null)
            return;
        newsId = item.id;
        titleView.setText(item.title);
        dateView.setText(item.date);
        if (newsType == DetailPageType.RESEARCH) {
            // For research items the summary goes through DetailTextHelper's highlighting and the
            // source fills the organisation row.
            DetailTextHelper.setHighlightedText(item.summary, decisionView);
            orgView.setText(item.source);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter check skips hint calls that arrive before onCreate has built the
        // presenter; the loaded check keeps a resume from refetching a body already shown.
        if (getUserVisibleHint() && presenter != null && !loaded) {
            loadNews();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before or after the page resumes; this branch covers the case
        // where the page becomes visible after it has resumed.
        if (isVisibleToUser && presenter != null) {
            if (!loaded)
                loadNews();
        }
    }

    private void loadNews() {
        if (presenter != null) {
            presenter.load(newsId);
            // Any retry view left by an earlier failure is hidden once a new request has been
            // issued.
            loadingHelper.hideRetry();
        }
    }

    @Override
    public final void showDetail(String content) {
        detailView.setText(content);
        // Marking the body as loaded stops later resumes and visibility changes from fetching it
        // again.
        loaded = true;
    }

    @Override
    public final void setTextSize(float size) {
        // The size is stored and then applied to both the body and the title, the same two views
        // sized in onCreateView.
        textSize = size;
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public final void showError(String message) {
        // The retry view is placed in the background container with retryListener, and the message
        // is also shown as a toast; loaded stays false.
        loadingHelper.showRetry(getContext(), backGround, null, retryListener);
        loadingHelper.toastMsg(getContext(), message);
    }

    @Override
    public final void showNetError(ErrorKind errorKind) {
        // This is the same retry path as showError, but the toast is chosen from the network error
        // kind instead of a message string.
        loadingHelper.showRetry(getContext(), backGround, null, retryListener);
        loadingHelper.toastNetError(getContext(), errorKind);
    }
}
