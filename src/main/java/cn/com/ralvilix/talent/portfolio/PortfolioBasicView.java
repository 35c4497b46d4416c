/*
 * A FrameLayout that inflates the portfolio detail layout and fills it when TalentDetailLoader
 * calls onDetailLoaded with a summary and stats. The focus button stays hidden until that call.
 * Its state then follows three sources: FocusPortfolioCheck (onChecked), the focus list
 * (onListLoaded) and the results of toggling (onValue). One click listener sends consultant and
 * yield taps to actionListener and focus taps to focusListener. PortfolioSharePresenter collects
 * the customer id, context, result host, symbol and name from several setters, and is then handed
 * to actionListener.onPortfolioBound. portfolioId must be set before setSignedInfo, onValue or the
 * focus button are used, because each of them reads it.
 */
package cn.com.ralvilix.talent.portfolio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.callback.NestedCallbackE;
import cn.com.ralvilix.talent.callback.ValueCallbackE;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusPortfolioCheck;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.TalentDetailLoader;
import cn.com.ralvilix.talent.consult.TalentStats;
import cn.com.ralvilix.talent.consult.TalentSummary;
import cn.com.ralvilix.talent.widget.FocusButton;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.CircleImageView;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class PortfolioBasicView extends FrameLayout implements ValueCallbackE, FocusListManager.FocusListListener, TalentDetailLoader.TalentDetailCallback {
    String portfolioId;
    TalentDetailLoader portfolioRequest;
    private CircleImageView headImage;
    private FocusButton focusBtn;
    private TextView nameTv;
    private TextView focusCountTv;
    private TagView tagView;
    private TextView descTv;
    private ViewGroup briefRoot;
    private ViewGroup yieldRoot;
    private ViewGroup yieldRootView;
    private TextView managerTv;
    private TextView contactNoTv;
    private TextView totalYieldLabelTv;
    private TextView totalYieldTv;
    private TextView createDateTv;
    private TextView tqdpLabelTv;
    private TextView tqdpTv;
    private ViewGroup nameRoot;
    private TalentSummary portfolioInfo;
    private ViewGroup consultantRoot;
    private PortfolioActionListener actionListener;
    private NestedCallbackE focusListener;
    private FocusPortfolioCheck signer;
    private PortfolioIndicatorBinder yieldPanel;

    private PortfolioSharePresenter interactiveHelper;

    /**
     * One listener is shared by consultantRoot, both yield views and focusBtn, and it tells them
     * apart by identity. A consultant tap does nothing unless the summary has a non-empty uid and
     * a listener is set.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if (view == consultantRoot) {
                if (portfolioInfo != null && portfolioInfo.uid != null
                        && portfolioInfo.uid.length() > 0 && actionListener != null) {
                    actionListener.onConsultantIdClick(portfolioInfo.uid);
                    return;
                }
                return;
            }
            if (view == totalYieldLabelTv || view == totalYieldTv) {
                if (actionListener != null) {
                    actionListener.onYieldClicked();
                }
            } else if (view == focusBtn) {
                if (focusListener != null) {
                    // Asks for the opposite of the current state. For example, a focused button
                    // requests false. This view is passed as the callback, so the result comes
                    // back through onValue.
                    focusListener.onValue(portfolioId, !focusBtn.getFocused(), PortfolioBasicView.this);
                }
            }
        }
    };

    /**
     * Every constructor calls initViews, so all the view fields are set however the view is
     * created.
     */
    public PortfolioBasicView(Context context) {
        super(context);
        initViews(context);
    }

    public PortfolioBasicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    @TargetApi(11)
    public PortfolioBasicView(Context context, AttributeSet attributeSet, int theme) {
        super(context, attributeSet, theme);
        initViews(context);
    }

    @TargetApi(21)
    public PortfolioBasicView(Context context, AttributeSet attributeSet, int theme, int theme1) {
        super(context, attributeSet, theme, theme1);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as the parent, attaching the layout's views directly under this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.portfolio_basic_fragment, this);
        this.nameTv = this.findViewById(R.id.zNameTv);
        this.focusBtn = this.findViewById(R.id.focusBtn);
        this.focusBtn.setOnClickListener(this.clickListener);
        // INVISIBLE keeps the button's space in the layout, so showing it in onDetailLoaded does
        // not shift its neighbours.
        this.focusBtn.setVisibility(View.INVISIBLE);
        this.focusCountTv = this.findViewById(R.id.focusCountTv);
        this.nameRoot = this.findViewById(R.id.nameRoot);
        this.tagView = this.findViewById(R.id.zTag);
        this.tagView.init();
        this.descTv = this.findViewById(R.id.descTv);
        this.headImage = this.findViewById(R.id.head);
        this.consultantRoot = this.findViewById(R.id.consultantRoot);
        this.consultantRoot.setOnClickListener(this.clickListener);
        this.briefRoot = this.findViewById(R.id.briefRoot);
        this.yieldRoot = this.findViewById(R.id.yieldRoot);
        this.yieldRootView = this.findViewById(R.id.yieldRootView);
        this.managerTv = this.findViewById(R.id.uNameTv);
        this.contactNoTv = this.findViewById(R.id.contactNoTv);
        this.totalYieldLabelTv = this.findViewById(R.id.totalYieldLblTv);
        this.totalYieldLabelTv.setOnClickListener(this.clickListener);
        this.totalYieldTv = this.findViewById(R.id.totalYieldTv);
        this.totalYieldTv.setOnClickListener(this.clickListener);
        this.createDateTv = this.findViewById(R.id.createDateTv);
        this.tqdpLabelTv = this.findViewById(R.id.tqdpLblTv);
        this.tqdpTv = this.findViewById(R.id.tqdpTv);
        // Resolves two theme colours in order: index 0 tints briefRoot and index 1 tints
        // yieldRoot. Both backgrounds are cast to GradientDrawable, so the layout must give those
        // roots shape drawables.
        int[] tgAttrs = {R.attr.global_background_fg, R.attr.tg_portfolio_detail_yieldbg};
        int[] colorInts = ThemeUtils.resolveColors(this.getContext(), tgAttrs);
        ((GradientDrawable) this.briefRoot.getBackground()).setColor(colorInts[0]);
        ((GradientDrawable) this.yieldRoot.getBackground()).setColor(colorInts[1]);
        this.interactiveHelper = new PortfolioSharePresenter();
    }

    /**
     * A null signedInfo sets the presenter's customerId to "", while a signedInfo with a null
     * custId passes null through. The focus check runs only for a non-empty custId, and its
     * checker is created once and then reused.
     */
    public void setSignedInfo(SignedInfo signedInfo) {
        String customerId;
        PortfolioSharePresenter presenter = this.interactiveHelper;
        if (signedInfo != null) {
            customerId = signedInfo.custId;
        } else {
            customerId = "";
        }
        presenter.customerId = customerId;
        if (signedInfo != null && signedInfo.custId != null && signedInfo.custId.length() > 0) {
            if (this.signer == null) {
                this.signer = new FocusPortfolioCheck(this);
            }
            this.signer.requestCheckFocus(signedInfo.custId, this.portfolioId);
        }
    }

    public void setConsultantClickListener(PortfolioActionListener onConsultantIdClickListener) {
        this.actionListener = onConsultantIdClickListener;
    }

    public void setClickFofusPortfolioListener(NestedCallbackE clickFocusPortfolioCallback) {
        this.focusListener = clickFocusPortfolioCallback;
    }

    /**
     * Fills the presenter's context and result host, which it needs alongside the symbol and name
     * set in onDetailLoaded.
     */
    public void setInteractive(InteractivePageHost interactiveView) {
        PortfolioSharePresenter presenter = this.interactiveHelper;
        presenter.mContext = this.getContext();
        presenter.resultHandler = interactiveView;
    }

    @Override
    public final void onDetailLoaded(TalentSummary care, TalentStats combinePerformance) {
        this.focusBtn.setVisibility(View.VISIBLE);
        this.portfolioInfo = care;
        if (care != null) {
            PortfolioSharePresenter presenter = this.interactiveHelper;
            presenter.symbol = this.portfolioId;
            presenter.portfolioName = care.expertName;
            this.actionListener.onPortfolioBound(care, presenter);
            this.nameTv.setText(care.expertName);
            this.focusCountTv.setText(CountFormatter.format(care.focusCount) + "人已关注");
            // Stays null when the tag string is empty, and then setTags is skipped, so tags from
            // an earlier load remain.
            String[] tagsTab = null;
            String tags = care.tag;
            if (tags != null && tags.length() > 0) {
                tagsTab = tags.split("\\|");
            }
            if (tagsTab != null) {
                this.tagView.setTags(tagsTab);
            }

            // measure(0, 0) passes an UNSPECIFIED spec, so each measured width is the content's
            // natural width.
            this.focusCountTv.measure(0, 0);
            this.nameRoot.measure(0, 0);
            this.nameTv.measure(0, 0);
            // Keep the name clear of the focus count when the free space beside it is too narrow
            int konbWidth = this.nameRoot.getWidth() - this.nameTv.getMeasuredWidth();
            // For example, a nameRoot width of 300 and a name width of 200 leave 100 free. A count
            // width of 80 gives 80 - 50 = 30 > 0, so the name gets 80 of right padding. getWidth
            // is still 0 before the first layout pass.
            int adj = (this.focusCountTv.getMeasuredWidth() - konbWidth/2);
            if (adj > 0) {
                this.nameTv.setPadding(0, 0, this.focusCountTv.getMeasuredWidth(), 0);
            }
            this.descTv.setText("组合简介：" + care.description);

            ImageViewExtensionsKt.setImageUrl(this.headImage, care.photo, R.drawable.default_head);

            this.managerTv.setText("管理人  " + care.nickname);
            this.contactNoTv.setText("执业证号 " + care.contact);
        }
        if (combinePerformance != null) {
            if (combinePerformance.stat2 != null) {
                this.totalYieldLabelTv.setText(combinePerformance.stat2.desc);
                ColoredText totalYieldText = ColoredText.parse(combinePerformance.stat2.value);
                this.totalYieldTv.setText(totalYieldText.text);
                this.totalYieldTv.setTextColor(totalYieldText.getColor(Color.BLACK));
            }
            this.createDateTv.setText(combinePerformance.label + "创建");
            if (combinePerformance.stat1 != null) {
                this.tqdpLabelTv.setText(combinePerformance.stat1.desc);
                ColoredText tqdpText = ColoredText.parse(combinePerformance.stat1.value);
                this.tqdpTv.setText(tqdpText.text);
                this.tqdpTv.setTextColor(tqdpText.getColor(Color.BLACK));
            }
            // The indicator binder is created on the first load that has stats and is reused on
            // later loads.
            if (this.yieldPanel == null) {
                this.yieldPanel = new PortfolioIndicatorBinder();
            }
            this.yieldPanel.bindIndicators(combinePerformance, this.yieldRootView);
        }
    }

    /**
     * Parse and network errors are ignored, so the view keeps whatever it showed before, including
     * a hidden focus button if nothing has loaded yet.
     */
    @Override
    public final void onParseError(String error) {
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
    }

    @Override
    public final void onValue(String portfolioId, boolean remove, String count) {
        if (this.portfolioId.equals(portfolioId)) {
            this.focusBtn.setFocused(remove);
            this.focusCountTv.setText(CountFormatter.format(count) + "人已关注");
        }
    }

    @Override
    public final void onListLoaded(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            this.focusBtn.setFocused(true);
        }
    }

    @Override
    public final void onChecked(boolean focusedOrNot) {
        this.focusBtn.setFocused(focusedOrNot);
    }

    /**
     * onPortfolioBound receives the summary together with the filled share presenter.
     * onYieldClicked and onConsultantIdClick report taps on the yield views and the consultant
     * area.
     */
    public interface PortfolioActionListener {
        void onPortfolioBound(final TalentSummary care, PortfolioShareView shareListener);

        void onYieldClicked();

        void onConsultantIdClick(String userId);
    }
}
