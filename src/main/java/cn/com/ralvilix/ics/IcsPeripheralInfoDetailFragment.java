/*
 * Shows one peripheral-info article passed under the "data" argument: title, content, source and
 * time line, and a tag list. If the article arrives without content, it fetches the full item by
 * id and dataType through IcsListViewModel once the page is visible. The response then replaces
 * the article and the page is redrawn. Errors and messages from the view model are shown through
 * the interactive helper.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.ics.notice.SignedNewsItem;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

public class IcsPeripheralInfoDetailFragment extends BaseFragment {
    private TextView titleView;
    private TextView detailView;
    private TextView dateView;
    private RecyclerView tagList;

    private SignedNewsItem article;
    private InteractivePageHost interactiveHelper;
    private IcsListViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
        viewModel = new IcsListViewModel();
        viewModel.item.observe(this, new Observer<SignedNewsItem>() {
            @Override
            public void onChanged(SignedNewsItem item) {
                // A null item leaves the current article and its display unchanged.
                interactiveHelper.dismissDialogs();
                if (item != null) {
                    // keep the time of the list entry, the detail response replaces the rest
                    String time = article.time;
                    article = item;
                    article.time = time;
                    showArticle(article);
                }
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind error) {
                interactiveHelper.dismissDialogs();
                // Load errors and messages only produce a toast or error display; the article
                // already on screen stays.
                interactiveHelper.showErrorKind(error);
            }
        });
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                interactiveHelper.dismissDialogs();
                interactiveHelper.showToastWithTitle(null, message, 0);
            }
        });
        Bundle data = getArguments();
        // The arguments must be present, as IcsPeripheralInfoActivity always sets them. The
        // observers are registered before this, but they only fire later, after the article is
        // set.
        article = data.getParcelable("data");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this starts a load whenever the page becomes the
        // visible one. loadDetail itself decides whether a fetch is needed.
        if (getUserVisibleHint()&&viewModel!=null&&article!=null)
            loadDetail();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&viewModel!=null&&article!=null)
            loadDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ics_peripheral_info_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tvTitle);
        detailView = view.findViewById(R.id.tvDetail);
        dateView = view.findViewById(R.id.tvDate);
        tagList = view.findViewById(R.id.tag);

        tagList.setAdapter(new TagAdapter());

        // Applies the stored text size as soon as the views exist, since setTextSize does nothing
        // before they are found.
        float size = TextSizeHelper.getPixelSize(getContext());
        setTextSize(size);
        showArticle(article);
    }

    private void loadDetail(){
        if (viewModel==null|| article ==null)
            return;
        // Only an article with empty content is fetched. Once a response with content replaces it,
        // later resumes or swipes back make no new request.
        if (TextUtils.isEmpty(article.content)) {
            interactiveHelper.showToastCode(null, 0);
            viewModel.fetchItem(article.id, article.dataType);
        }
    }

    private void showArticle(SignedNewsItem article) {
        if (article == null)
            return;

        titleView.setText(article.title);
        detailView.setText(article.content);
        // With a source the line reads the source, a space, then the formatted time; without one
        // it shows the time alone.
        if (TextUtils.isEmpty(article.dataSource))
            dateView.setText(StringUtil2.formatTime(article.time, false, false));
        else
            dateView.setText(article.dataSource + " " + StringUtil2.formatTime(article.time, false, false));
        // Null or empty signTexts hide the tag list; otherwise the texts and their colors are
        // handed to the TagAdapter set in onViewCreated.
        if (article.signTexts == null || article.signTexts.length == 0)
            tagList.setVisibility(View.GONE);
        else {
            ((TagAdapter)tagList.getAdapter()).setTags(article.signTexts, article.signColors);
            tagList.setVisibility(View.VISIBLE);
        }
    }

    void setTextSize(float size) {
        // The size is in pixels and applies to the title and content only; the date keeps its
        // size. Calls made before onViewCreated are ignored.
        if(detailView!=null && titleView!=null) {
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
