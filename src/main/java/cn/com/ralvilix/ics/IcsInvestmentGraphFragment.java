/*
 * Shows three sections of data about one stock: an atlas grid, a holder list and a relative grid.
 * Tapping a section or one of its items opens InvestmentActivity at the matching page. onCreate
 * copies the code, name, class id and exchange id of the StockItem argument into a SecurityEntry.
 * onViewCreated then sets up the three lists, observes a ClassificationViewModel and starts a
 * NetHelper request, passing the view model's requester as the parser. Each section shows only
 * when its group in the NoticeBundle is non-null, errors and messages hide the whole page, and the
 * same snapshot goes to every page opened.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.investment.InvestmentActivity;
import cn.com.ralvilix.beacon.model.NetHelper;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.ics.notice.NoticeBundle;
import cn.com.ralvilix.ics.notice.NoticeBundleParser;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class IcsInvestmentGraphFragment extends BaseIcsFragment implements AtlasAdapter.AtlasListener,
                                                                            HolderAdapter.HolderListener,
                                                                            RelativeAdapter.RelativeListener {
    private ClassificationViewModel viewModel;
    private LinearLayout rootView;

    private RecyclerView atlasRcv;
    private LinearLayout atlasLayout;
    private TextView atlasTitleView;
    private AtlasAdapter atlasAdapter;

    private RecyclerView holderRcv;
    private LinearLayout holderLayout;
    private TextView holderTitleView;
    private HolderAdapter holderAdapter;

    private RecyclerView relativeRcv;
    private LinearLayout relativeLayout;
    private TextView relativeTitleView;
    private RelativeAdapter relativeAdapter;

    //投顾传递的股票信息
    private StockParser.SecurityEntry stockSnapshot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //拷贝一份StockItem
        if(stockItem != null){
            stockSnapshot = new StockParser.SecurityEntry();
            stockSnapshot.code = stockItem.stockCode;
            stockSnapshot.name = stockItem.stockName;
            stockSnapshot.classId = stockItem.classId;
            stockSnapshot.exchangeId = stockItem.exchangeId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_investment_graph_fragment, container, false);
    }

    @Override
    public void onViewCreated(final @NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.rootView);
        atlasLayout = view.findViewById(R.id.atlasLL);
        holderLayout = view.findViewById(R.id.holderLL);
        relativeLayout = view.findViewById(R.id.relativeLL);
        atlasTitleView = view.findViewById(R.id.atlasTitle);
        holderTitleView = view.findViewById(R.id.holderTitle);
        relativeTitleView = view.findViewById(R.id.relativeTitle);

        atlasRcv = view.findViewById(R.id.atlasRcv);
        // Atlas entries are laid out three per row, and nested scrolling is turned off for every
        // list on this page.
        atlasRcv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        atlasRcv.setNestedScrollingEnabled(false);
        atlasAdapter = new AtlasAdapter(this);
        atlasRcv.setAdapter(atlasAdapter);
        atlasLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                openPage("atlas");
            }
        });
        // Holders form a single-column vertical list.
        holderRcv = view.findViewById(R.id.holderRcv);
        holderRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        holderRcv.setNestedScrollingEnabled(false);
        holderAdapter = new HolderAdapter(this);
        holderRcv.setAdapter(holderAdapter);
        holderLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                openPage("main");
            }
        });
        //相关
        relativeRcv = view.findViewById(R.id.relativeRcv);
        relativeRcv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        relativeRcv.setNestedScrollingEnabled(false);
        // Only the relative grid gets divider lines between its cells.
        relativeRcv.addItemDecoration(new GridDividerDecoration(getActivity()));
        relativeAdapter = new RelativeAdapter(this);
        relativeRcv.setAdapter(relativeAdapter);
        relativeLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                openPage("relative");
            }
        });

        // A new view model is built each time the view is created, and its observers are tied to
        // the fragment's lifecycle, not the view's.
        viewModel = new ClassificationViewModel();
        // A null bundle hides the whole page. Otherwise each section is shown and bound only when
        // its group is non-null, using the pair's first as the title and its second as the item
        // list.
        viewModel.dataLiveData.observe(this, new Observer<NoticeBundle>() {
            @Override
            public final void onChanged(NoticeBundle bundle) {
                if(bundle != null) {
                    rootView.setVisibility(View.VISIBLE);

                    // newsGroup feeds the atlas section, dataGroup the holder section and
                    // alertGroup the relative section.
                    if(bundle.newsGroup != null) {
                        atlasLayout.setVisibility(View.VISIBLE);
                        atlasTitleView.setText(bundle.newsGroup.first);
                        ArrayList<NoticeBundle.NoticeGroupItem> items = bundle.newsGroup.second;
                        atlasAdapter.items = items;
                        atlasAdapter.notifyDataSetChanged();
                    }else {
                        atlasLayout.setVisibility(View.GONE);
                    }

                    if(bundle.dataGroup != null) {
                        holderLayout.setVisibility(View.VISIBLE);
                        holderTitleView.setText(bundle.dataGroup.first);
                        ArrayList<StockParser.ShareholderEntry> items = bundle.dataGroup.second;
                        holderAdapter.items = items;
                        holderAdapter.notifyDataSetChanged();
                    }else {
                        holderLayout.setVisibility(View.GONE);
                    }

                    if(bundle.alertGroup != null) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        relativeTitleView.setText(bundle.alertGroup.first);
                        ArrayList<StockParser.SecurityEntry> items = bundle.alertGroup.second;
                        relativeAdapter.items = items;
                        relativeAdapter.notifyDataSetChanged();
                    }else {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }else {
                    rootView.setVisibility(View.GONE);
                }
            }
        });
        // Both an error and any message, empty or not, hide the page, and neither shows a retry.
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public final void onChanged(ErrorKind errorKind) {
                rootView.setVisibility(View.GONE);
            }
        });
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String res) {
                rootView.setVisibility(View.GONE);
            }
        });

        // The request is sent only for a non-empty stock code; the code is stored on the view
        // model's requester, which goes to NetHelper along with the icsinvestmentgraph tag.
        if(stockSnapshot != null) {
            final String code = stockSnapshot.code;
            if(!TextUtils.isEmpty(code)) {
                viewModel.requester.stockCode = code;
                final NoticeBundleParser parser = viewModel.requester;
                // For a code such as 600000, the query becomes
                // tc_mfuncno=1100&tc_sfuncno=231&key=jgfw_gstp_600000.
                NetHelper.request("icsinvestmentgraph",
                        !TextUtils.isEmpty(parser.stockCode) ? "tc_mfuncno=1100&tc_sfuncno=231&key=jgfw_gstp_" + parser.stockCode
                                : "tc_mfuncno=1100&tc_sfuncno=231", parser);
            }
        }
    }

    /**
     * Item callbacks and section taps use the same page keys: atlas for atlas, relative for
     * relative, and main for holders.
     */
    @Override
    public final void onAtlasClick() {
        openPage("atlas");
    }
    @Override
    public final void onRelativeClick() {
        openPage("relative");
    }
    @Override
    public final void onHolderClick() {
        openPage("main");
    }

    final void openPage(String typeKey){
        Bundle bundle = new Bundle();
        // The snapshot is stored as a Serializable under the stock key and is null when no
        // StockItem argument was given; typeKey is passed through to InvestmentActivity unchanged.
        bundle.putSerializable("stock", stockSnapshot);
        InvestmentActivity.openPage(getActivity(), typeKey, bundle);
    }
}
