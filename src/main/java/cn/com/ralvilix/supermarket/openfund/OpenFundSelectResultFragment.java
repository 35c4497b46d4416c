/*
 * Shows the paged results of an open-fund condition search, with the chosen conditions as tags
 * above the list. The query object made in onCreate gets this fragment as its listener. loadData
 * asks that query for the next page using the fixed parameter from the arguments, and the replies
 * come back through onData, onEnd, onFailure and onNetError. Scrolling near the end and the retry
 * button both call loadData again until onEnd sets finished. The tag row shows one line until the
 * user expands it, and the expand icon appears only after the tag layout reports an overflow.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.WrapContentLayoutManager;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.FundSelectQuery;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TagView;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 开放式基金条件选择结果fragment
 */
public class OpenFundSelectResultFragment extends Fragment implements View.OnClickListener,
        PagedListLoader.PagedListListener<FundRankItem>, WrapContentLayoutManager.OverflowListener {
    /**
     * Query built with this fragment as its listener and a page size of 20; calling loadNext on it
     * drives all paging.
     */
    private FundSelectQuery presenter;
    private String fixedParam;
    private ArrayList<String> tagList;
    protected InteractivePageHost statusHelper;
    private RecyclerView resultList;
    private OpenFundRankTitleView titleView;
    private TagView tagView;
    private View expandButton;
    private ImageView expandIcon;
    /**
     * Whether the tag row shows all of its lines; it starts false, so tags first show on one line,
     * and each click on the expand button flips it.
     */
    private boolean expanded = false;
    /**
     * Set once onEnd reports that no pages are left; from then on loadData returns at once, so
     * neither scrolling nor retry asks past the end.
     */
    private boolean finished = false;
    private ViewGroup mContainer;
    /**
     * The host activity, cast in onAttach and handed to the list adapter to receive item clicks.
     */
    private DataCallback clickListener;

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            // The finished check inside loadData is what stops these requests after the last page.
            loadData();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DataCallback; any other host makes attaching fail with a
        // ClassCastException, so the fragment never runs without a click receiver.
        try {
            this.clickListener = (DataCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IOpenFundClickItemListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new FundSelectQuery(this);
        presenter.setPageSize(20);
        // The arguments Bundle is read without a null check, so the fragment must be created with
        // arguments; tag_list may be absent, and then no tags are set.
        fixedParam = getArguments().getString("fixed_param");
        tagList = getArguments().getStringArrayList("tag_list");
        statusHelper = Interactives.forFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_select_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tagView = view.findViewById(R.id.tag);
        mContainer = view.findViewById(R.id.container);
        expandButton = view.findViewById(R.id.expandBack);
        expandButton.setOnClickListener(this);
        expandIcon = view.findViewById(R.id.expand);
        expandIcon.setVisibility(View.GONE);

        tagView.setColors(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_reverse), R.drawable.tag_back_red_rect);
        tagView.setShowOneLine(true);
        ((WrapContentLayoutManager)tagView.getLayoutManager()).overflowListener = this;
        if (tagList != null && tagList.size() > 0) {
            tagView.setTags(tagList.toArray(new String[tagList.size()]));
        }

        this.titleView = view.findViewById(R.id.titleView);

        this.resultList = view.findViewById(R.id.rclView);
        resultList.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        resultList.setAdapter(new FundListAdapter(clickListener));
        resultList.addOnScrollListener(scrollListener);
        // The list stays hidden until the first non-empty page arrives in onData.
        resultList.setVisibility(View.GONE);

        // Reset here so that a recreated view can request data again even if an earlier view had
        // reached the end.
        finished = false;
        expanded = false;

        loadData();
    }

    private void loadData() {
        if (finished)
            return;
        statusHelper.dismissDialogs();
        statusHelper.showToastCode(null, 0);
        presenter.loadNext(fixedParam);
    }

    @Override
    public void onEnd() {
        statusHelper.dismissDialogs();
        finished = true;
    }

    @Override
    public void onData(ArrayList<FundRankItem> records) {
        statusHelper.dismissDialogs();
        // A non-empty page fills the list; the extra field of its first record becomes the name of
        // the value column, and the title pairs that name with the first record's sort key, so the
        // whole page takes its heading from that one record. A null or empty page hides the list
        // and shows a text in the container instead.
        if (records != null && records.size() > 0) {
            resultList.setVisibility(View.VISIBLE);
            FundListAdapter adapter = (FundListAdapter) resultList.getAdapter();
            ProductItem2 columnInfo = new ProductItem2();
            FundRankItem first = records.get(0);
            columnInfo.name = first.extra;
            adapter.setFunds(records, columnInfo);
            titleView.setColumnTexts(first.sortKey, columnInfo.name);
        } else {
            resultList.setVisibility(View.GONE);
            statusHelper.showLoadingText(mContainer, null);
        }
    }

    @Override
    public void onFailure(String message) {
        statusHelper.dismissDialogs();
        statusHelper.showToastWithTitle(null, message, 0);
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        statusHelper.dismissDialogs();
        // A network error puts up a retry view; its click hides the no-data view and calls
        // loadData, which still does nothing if finished is set.
        statusHelper.showRetry(
                mContainer,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        statusHelper.hideNoData();
                        loadData();
                    }
                });
    }

    @Override
    public void onOverflow() {
        expandIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Example: with expanded false, a click shows all lines and the up arrow, and expanded
        // becomes true; the next click returns to one line and the down arrow.
        if (view.equals(expandButton)) {
            if (expanded) {
                tagView.setShowOneLine(true);
                expandIcon.setImageResource(R.drawable.arrow_down);
            } else {
                tagView.setShowOneLine(false);
                expandIcon.setImageResource(R.drawable.arrow_up);
            }
            expanded = ! expanded;
        }
    }
}
