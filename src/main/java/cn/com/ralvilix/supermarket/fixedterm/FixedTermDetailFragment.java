/*
 * Shows the summary of a fixed-term product and routes its actions to the host. The host must
 * implement both FixedTermFunctionListener and MoreDetailLinkAdapter.MoreDetailLinkListener.
 * onCreateView builds the lists with their adapters, and onViewCreated sends one detail request
 * built from productCode and the last login. PrdSummaryModel answers through onSummary, which
 * fills the views and records dispClass. The order button later sends that dispClass with function
 * id 12, so it is still null if pressed before a summary has arrived; the more-detail text sends
 * id 13 with only the code.
 */
package cn.com.ralvilix.supermarket.fixedterm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.BasePrdtDetailFragment;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundSummaryList;
import cn.com.ralvilix.supermarket.fund.PrdSummaryModel;
import cn.com.ralvilix.supermarket.widget.ProductStatusView;
import cn.com.ralvilix.supermarket.widget.TextLineView;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.DualListViewIgnoreSizeHint;
import cn.com.ralvilix.widget.InfoTextView;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ValueAdapter;
import cn.com.ralvilix.widget.ValueDescAdapter;

import java.util.ArrayList;

public class FixedTermDetailFragment extends BasePrdtDetailFragment implements PrdSummaryModel.PrdSummaryCallback {
    private FixedTermFunctionListener functionListener;
    private MoreDetailLinkAdapter.MoreDetailLinkListener moreDetailListener;
    private TextView prdNameView;
    private RecyclerView yieldView;
    private RecyclerView termView;
    private TagView tagView;
    private TextView moreDetailView;
    private DualListViewIgnoreSizeHint cpgkView;
    private RecyclerViewIgnoreSizeHint linkView;
    private InfoTextView tipView;
    private TextLineView tradeDaysView;
    private PrdSummaryModel presenter;
    private ProductStatusView orderStatusView;
    private String dispClass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts run on attach, so a host missing either interface fails at once; the
            // second listener is handed to the link adapter in onCreateView.
            functionListener = (FixedTermFunctionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FixedTermFunctionListener");
        }
        try {
            moreDetailListener = (MoreDetailLinkAdapter.MoreDetailLinkListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MoreDetailLinkAdapter.MoreDetailLinkListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.productdetail_fragment_fixedterm, container, false);

        initToolBar(view);

        prdNameView = view.findViewById(R.id.prdName);
        yieldView = view.findViewById(R.id.yieldRclView);
        yieldView.setAdapter(new ValueDescAdapter(R.dimen.global_textsize_number_great));
        // A one-column grid, so the single yield row spans the full width.
        yieldView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        yieldView.addItemDecoration(new GridDividerDecoration(getActivity()));

        termView = view.findViewById(R.id.termRclView);
        termView.setAdapter(new ValueAdapter());
        // Two columns; onSummary supplies exactly two term rows, which fill one line.
        termView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        tagView = view.findViewById(R.id.tagView);
        tagView.setColors(ThemeUtils.getAttrColor(getContext(), R.attr.product_tag_textcolor),
                ThemeUtils.getAttrResourceId(getContext(), R.attr.product_tag_background));
        tipView = view.findViewById(R.id.tip);
        tradeDaysView = view.findViewById(R.id.tradeDays);
        cpgkView = view.findViewById(R.id.cpgkRclv);
        moreDetailView = view.findViewById(R.id.moreDetail);
        moreDetailView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // The null check skips clicks while functionListener is unset; productCode is read
                // when the click happens, not when the listener is built.
                if (null != functionListener) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("code", productCode);
                    functionListener.onFunctionSelected(13, bundle);
                }
            }
        });

        orderStatusView = view.findViewById(R.id.orderStatus);
        orderStatusView.setOrderBtnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                if (null != functionListener) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("code", productCode);
                    // dispClass holds whatever the last onSummary stored and may still be null.
                    bundle.putString("dispClass", dispClass);
                    functionListener.onFunctionSelected(12, bundle);

                    reportPurchaseEvent();
                }
            }
        });

        linkView = view.findViewById(R.id.linkRclView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linkView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        linkView.setLayoutManager(layoutManager);
        // The listener comes from onAttach, which runs before onCreateView, so it is already set
        // here.
        linkView.setAdapter(new MoreDetailLinkAdapter(moreDetailListener));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new PrdSummaryModel(this);
        // Without a non-empty productCode no request is sent and the views keep their layout
        // defaults.
        if (null != productCode && productCode.length() > 0) {
            String accountNo = null;
            String branchCode = null;

            final AccountKey key = LoginStore.getLastAccount();
            if (null != key) {
                accountNo = key.accountNo;
                branchCode = key.branchCode;
            }

            // Account and branch are only sent when a login is known
            String detailSpecifics = "tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_" + productCode;
            // For example, productCode P1, account 8800 and branch 01 give
            // tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_P1&custid=8800&orgid=01.
            if (null != accountNo && accountNo.length() > 0)
                detailSpecifics += ("&custid=" + accountNo);
            if (null != branchCode && branchCode.length() > 0)
                detailSpecifics += ("&orgid=" + branchCode);

            // The presenter, created with this fragment as its PrdSummaryCallback, is passed as
            // the receiver of this request.
            HqRequestSender.send("PrdDetail_fixedterm", detailSpecifics, presenter);
        }
    }

    @Override
    public final void onSummary(FundSummaryList summary, String moreTitle, ArrayList<TitleTextLink> moreList) {
        // Replies can arrive while the activity is gone or finishing, or with no summary; in each
        // of these cases the views stay untouched.
        if (null != getActivity() && !getActivity().isFinishing() && null != summary) {
            dispClass = summary.dispClass;

            setToolBarTitle(getString(R.string.productDetail));
            prdNameView.setText(summary.name);
            ArrayList<KeyValue> yieldRows = new ArrayList<>();
            // The yield list always holds one row and the term list two. The adapters set in
            // onCreateView are cast back here, so changing an adapter type there means changing
            // these casts too.
            yieldRows.add(summary.valueInfo);
            ((ValueDescAdapter) yieldView.getAdapter()).setData(yieldRows);

            ArrayList<KeyValue> termRows = new ArrayList<>();
            termRows.add(summary.value2Info);
            termRows.add(summary.extraInfo);
            ((ValueAdapter) termView.getAdapter()).setData(termRows);

            // The tag is trimmed, then split on the pipe character, so " A|B " gives [A, B]; a
            // null or empty tag passes null to setTags.
            String[] tags = (null != summary.tag && summary.tag.length() > 0) ? summary.tag.trim().split("\\|") : null;
            tagView.setTags(tags);

            cpgkView.setData(summary.extraList);

            if (null != summary.infoList) {
                final int size = summary.infoList.size();
                // The row count is set before any item, so every index from 0 to size-1 exists; a
                // null infoList leaves the earlier rows as they were.
                tradeDaysView.setCount(getContext(), size);
                for (int i = 0; i < size; i++) {
                    final KeyValue infoItem = summary.infoList.get(i);
                    tradeDaysView.setItem(i, infoItem.desc, infoItem.value);
                }
            }

            // An empty or null subTypeName keeps the tip's existing text rather than clearing it.
            if (null != summary.subTypeName && summary.subTypeName.length() > 0)
                tipView.setText(summary.subTypeName);

            // GONE rather than INVISIBLE, so the more-detail text takes no space when detailFlag
            // is false.
            moreDetailView.setVisibility(summary.detailFlag ? View.VISIBLE : View.GONE);
            orderStatusView.setStatus(summary.status, summary.statusDesc, summary.subType, true);

            ((MoreDetailLinkAdapter) linkView.getAdapter()).setData(moreTitle, moreList);
        }
    }
}
