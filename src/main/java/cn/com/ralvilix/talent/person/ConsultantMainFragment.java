/*
 * Shows a consultant's main page: a short description, a product list, the latest articles, and
 * child fragments for videos and funds. The host activity must implement four callback interfaces.
 * onAttach picks them up and initViews passes them into the adapters it builds. The consultant id
 * must be in the arguments before onCreate finishes. Each onResume sends a detail request with the
 * presenter as its callback, and onConsultantLoaded then fills the description, the product
 * adapter and the article adapter. buildSummary combines the loaded counts into one formatted
 * total for the host.
 */
package cn.com.ralvilix.talent.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.ConsultantInfo2;
import cn.com.ralvilix.talent.consult.ConsultantPresenter;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.portfolio.ItemSelectListener;
import cn.com.ralvilix.talent.video.ConsultantVideoFragment;

import java.util.ArrayList;

public class ConsultantMainFragment extends AbsConsultantInfoFragment
        implements ConsultantPresenter.Listener {
    public interface ConsultantMainListener {
        void onDetailRefresh();

        void onSummaryClick(ConsultantInfo2 consultantInfo);
    }

    /**
     * Set in onAttach. onResume and onFocusClick call it without a null check, so they depend on
     * onAttach having run first.
     */
    private ConsultantMainListener listener;

    private String consultantId;

    private ConsultantPresenter presenter;

    private ConsultViewAdapter.ViewAdapterListener viewItemListener;
    private ArticleHolder.ArticleActionListener viewItemClickListener;
    private ItemSelectListener portfolioClickListener;
    private ViewGroup descBriefLayout;
    private TextView descBriefText;

    private RecyclerView portfolioRecycler;
    private PortfolioListAdapter portfolioAdapter;
    private RecyclerView viewRecycler;
    private ConsultViewAdapter viewAdapter;

    /**
     * Kept from the last onConsultantLoaded so that buildSummary can add up the product focus
     * counts. It is null until the first load.
     */
    private ArrayList<TalentItem> consultItems;

    /**
     * Builds a summary that carries only the id and a formatted total. Each count is parsed on its
     * own, and any value that fails to parse is skipped instead of ending the sum. For example,
     * totalCount "120", focusCount "30" and product counts "5" and "abc" give 155 before
     * formatting.
     */
    public ConsultantInfo2 buildSummary() {
        final ConsultantInfo2 info = new ConsultantInfo2();
        info.uid = consultantId;
        // Sums the consultant's own counts with the focus counts of the products
        long count = 0;
        if (consultantInfo != null) {
            try {
                final long totalCount = Long.valueOf(consultantInfo.totalCount);
                count += totalCount;
            } catch (Exception ignored) {
            }
            try {
                final long focusCount = Long.valueOf(consultantInfo.focusCount);
                count += focusCount;
            } catch (Exception ignored) {
            }
        }
        if (consultItems != null) {
            for (TalentItem item : consultItems) {
                try {
                    count += Long.parseLong(item.focusCount);
                } catch (Exception e) {
                }
            }
        }
        info.totalCount = CountFormatter.format(String.valueOf(count));
        return info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All four casts sit in one try, so a host missing any one interface fails attachment with
        // a single message that names all of them.
        try {
            listener = (ConsultantMainListener) context;
            viewItemListener = (ConsultViewAdapter.ViewAdapterListener) context;
            viewItemClickListener = (ArticleHolder.ArticleActionListener) context;
            portfolioClickListener = (ItemSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ConsultantMainFragmentListener, ConsultViewAdapter.ViewAdapterListener,"
                    + "ViewItemViewHolder.ViewItemClickListener, PortfolioClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            consultantId = args.getString("consultId");
        }
        // Creation stops when the "consultId" argument is missing or empty. Since this is the only
        // place consultantId is set, later requests and child fragments get a non-empty id.
        if (consultantId == null || consultantId.length() == 0)
            throw new NullPointerException("没有指定投顾id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consultant_main_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onDetailRefresh();
        // The presenter is created on the first resume and reused after that. It is built with
        // this fragment as its listener and is handed to the request as the response callback.
        if (presenter == null)
            presenter = new ConsultantPresenter(this);
        if (consultantId != null && consultantId.length() != 0) {
            // The id is appended after fixed function parameters; for example, id 42 ends the
            // string with "&uid=42". The request repeats on every resume, so the page refreshes
            // each time it is shown again.
            String params = "tc_mfuncno=1100&tc_sfuncno=208&uid=".concat(String.valueOf(consultantId));
            HqRequestSender.send(presenter.serviceConfig.getUrl("consultantDetail"), params, presenter);
        }
    }

    @Override
    protected void initViews(View view) {
        // The base initViews runs first. descRoot, consultantInfo and focusClickListener, used
        // here and below, are not declared in this class and come from the superclass.
        super.initViews(view);
        descBriefLayout = (ViewGroup) view.findViewById(R.id.descBriefLL);
        descBriefLayout.setOnClickListener(focusClickListener);
        descBriefText = (TextView) view.findViewById(R.id.descBriefTv);
        portfolioRecycler = (RecyclerView) view.findViewById(R.id.portfolioRcv);
        portfolioRecycler.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        portfolioAdapter = new PortfolioListAdapter();
        // The listener fields were filled in onAttach, which runs before onCreateView, so the
        // adapters receive the host's callbacks rather than nulls.
        portfolioAdapter.listener = portfolioClickListener;
        portfolioRecycler.setAdapter(portfolioAdapter);
        viewRecycler = (RecyclerView) view.findViewById(R.id.viewRcv);
        viewRecycler.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        viewAdapter = new ConsultViewAdapter(viewItemListener, viewItemClickListener);
        viewRecycler.setAdapter(viewAdapter);

        // Child fragments are added only here, after their containers exist in the inflated view.
        addVideoFragment();
        addFundFragment();
    }

    private void addVideoFragment() {
        // The child is added only when the container is empty. When the view is rebuilt while the
        // child fragment manager still holds the earlier fragment, this avoids stacking a second
        // copy.
        if (getChildFragmentManager().findFragmentById(R.id.videoContainer) == null) {
            Fragment videoFragment = new ConsultantVideoFragment();
            Bundle bundle = new Bundle();
            // The video child reads the id under "uid", while the fund child below reads it under
            // "id".
            bundle.putString("uid", consultantId);
            videoFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost that this transaction may not be restored.
            getChildFragmentManager().beginTransaction().add(R.id.videoContainer, videoFragment).commitAllowingStateLoss();
        }
    }

    private void addFundFragment() {
        if (getChildFragmentManager().findFragmentById(R.id.fundContainer) == null) {
            Fragment fundFragment = new ConsultantFundFragment();
            Bundle fundFragmentArgs = new Bundle();
            fundFragmentArgs.putString("id", consultantId);
            fundFragment.setArguments(fundFragmentArgs);
            getChildFragmentManager().beginTransaction().add(R.id.fundContainer, fundFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onFocusClick(View view) {
        super.onFocusClick(view);
        // Only the description block triggers the summary callback here; other views are left to
        // the base class handling above.
        if (view == descBriefLayout) {
            listener.onSummaryClick(consultantInfo);
        }
    }

    @Override
    public void onConsultantLoaded(ConsultantInfo2 consultantDetailBean,
                                   ArrayList<TalentItem> consultItems,
                                   ArrayList<ArticleData> viewItems) {
        Activity activity = getActivity();
        // A result that arrives after the fragment has left its activity is dropped before any
        // view is touched.
        if (activity == null) return;
        this.consultItems = consultItems;
        //简介
        descBriefLayout.setVisibility(View.VISIBLE);
        // Once data exists, the brief block replaces the inherited description view.
        descRoot.setVisibility(View.GONE);
        descBriefText.setText(consultantDetailBean != null ? consultantDetailBean.desc : null);
        //基本信息
        showConsultant(consultantDetailBean);
        //主投产品
        portfolioAdapter.items = consultItems;
        portfolioAdapter.notifyDataSetChanged();
        //最新观点
        viewAdapter.items = viewItems;
        // The title shows "0" when the detail bean is null. hasTitle is switched on only here, so
        // the article list has no title row before the first load.
        viewAdapter.focusCount = consultantDetailBean != null ? consultantDetailBean.focusCount : "0";
        viewAdapter.hasTitle = true;
        viewAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getConsultantId() {
        return consultantId;
    }
}
