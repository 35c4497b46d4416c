/*
 * Shows one OTC product's details with a buy button. onCreate takes the product code, net address
 * and order amount from the arguments and builds an OtcOrderPresenter. Each onResume with trading
 * enabled and valid login info sends the OtcProductDetails query, unless the presenter is already
 * loaded, and shows progress. showResult fills the header, adds one caption/value row per display
 * row and enables buying unless the product is sold out. A buy tap packs the code, issuer number,
 * business type, net address and amount into a Bundle for the host's OnBuyClickListener.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.otc.ProductDetailsTask;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ThemeUtils;
import com.talvirex.net.ErrorKind;

public class OtcProductInfoFragment extends BaseTradeFragment implements View.OnClickListener,
                                                                         OtcOrderView.OtcOrderCallback {
    /**
     * The host activity itself, cast in onAttach; an attach to a host without the interface fails
     * there.
     */
    private OnBuyClickListener listener;
    private OtcOrderPresenter presenter;
    private InteractivePageHost interaction;
    /**
     * Resolved in onAttach and used as the fallback color for value text that carries no color of
     * its own.
     */
    private int textColorPrimary;

    private String code;
    private String orderAmt;
    /**
     * code, netAddr and orderAmt come from the arguments. busiType and issueOrgNo are filled only
     * by showResult.
     */
    private String netAddr;
    private String busiType;
    private String issueOrgNo;

    private TextView nameView;
    private TextView typeView;
    private TextView callDateView;
    private LinearLayout dualListLayout;
    private TextView buyButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message naming the interface the host must
            // implement.
            listener = (OnBuyClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + OnBuyClickListener.class.getSimpleName());
        }
        textColorPrimary = ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; the fragment reads the keys prdcode, netaddr and
        // orderamt.
        final Bundle args = getArguments();
        code = args.getString("prdcode");
        netAddr = args.getString("netaddr");
        orderAmt = args.getString("orderamt");
        interaction = Interactives.forFragment(this);
        // Built once per fragment instance, so its loaded flag survives across onResume calls.
        presenter = new OtcOrderPresenter(this, code, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.otc_product_info_fragment, container, false);
        nameView = (TextView)layout.findViewById(R.id.name);
        typeView = (TextView)layout.findViewById(R.id.type);
        // INVISIBLE keeps the tag's space in the layout until showResult finds a non-empty product
        // type.
        typeView.setVisibility(View.INVISIBLE);
        callDateView = (TextView)layout.findViewById(R.id.callDate);
        dualListLayout = (LinearLayout) layout.findViewById(R.id.dualList);
        buyButton = (TextView)layout.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        // Stays disabled until showResult, so onClick never runs before issueOrgNo and busiType
        // are set.
        buyButton.setEnabled(false);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With trading disabled, no request is sent and no progress is shown.
        if (!isTradeEnabled())
            return;
        // 校验登录状态后请求产品详情
        final OtcOrderPresenter presenter = this.presenter;
        AccountInfo account = AccountManager.getPage(presenter.session);
        boolean requested = false;
        if (account != null) {
            String loginError = LoginUtil.checkLoginInfo(account.comUrl);
            // A non-empty login error is shown through the presenter's view, and the details query
            // is skipped.
            if (loginError != null && loginError.length() > 0) {
                presenter.view.showError(loginError);
            } else if (!presenter.loaded) {
                // The account's comUrl is spliced between & separators, so it enters the request
                // as a fragment of the query string.
                OtcRequests.sendQuery("OtcProductDetails", "tc_mfuncno=1700&tc_sfuncno=2&oprusercode=wwyh&"
                        + account.comUrl + "&prdcode=" + presenter.mCode, presenter.orderModel);
                requested = true;
            }
        }
        // Progress is shown only when a query went out; showResult, showNetError and showError
        // each dismiss it.
        if (requested)
            interaction.showProgress(null, 0);
    }

    @Override
    public final void showResult(ProductDetailsTask quote) {
        // A result that arrives after the activity is gone or finishing is dropped before any view
        // is touched.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        interaction.dismissDialogs();

        nameView.setText(quote.getHeadValue("prdname"));
        callDateView.setText(quote.getHeadValue("timedelta"));

        // ColoredText.parse splits the raw value into display text and an optional color;
        // getColor(Color.BLACK) falls back to black.
        ColoredText prdtype = ColoredText.parse(quote.getHeadValue("~prdtype"));
        if (prdtype.text.length() > 0) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(prdtype.text);
            final Drawable background = typeView.getBackground();
            // Three drawable kinds get the tag color. Any other background is left unchanged.
            if (background instanceof ShapeDrawable)
                ((ShapeDrawable)background).getPaint().setColor(prdtype.getColor(Color.BLACK));
            else if (background instanceof GradientDrawable)
                ((GradientDrawable)background).setColor(prdtype.getColor(Color.BLACK));
            else if (background instanceof ColorDrawable)
                ((ColorDrawable)background).setColor(prdtype.getColor(Color.BLACK));
        }

        // 基本信息
        final int pad = (int) ThemeUtils.dpToPx(getContext(), 8.0f);
        // One params object is shared by all rows: full width, wrapped height.
        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // Rows are appended to dualListLayout, which is not cleared here.
        for (int i = 0; i < quote.display.rowCount; ++i) {
            final String caption = quote.display.getString(i);
            Object valObj = quote.display.getObject(i);
            // A null value becomes "" so the parse and the text view always get a string.
            String value = valObj == null ? "" : String.valueOf(valObj);

            // 左侧文字
            final LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL);
            final TextView tLeft = new TextView(getActivity());
            tLeft.setText(caption);
            tLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getThemeDimension(getContext(), R.dimen.global_textsize_primary));
            tLeft.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_secondary));
            // A width of 0 with weights 0.3 and 0.7 splits the row 30/70 between caption and
            // value.
            row.addView(tLeft, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f));

            // 右侧文字
            ColoredText coloredText = ColoredText.parse(value);
            final TextView tRight = new TextView(getActivity());
            tRight.setText(coloredText.text);
            tRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getThemeDimension(getContext(), R.dimen.global_textsize_primary));
            // The value uses its own parsed color if present, else the theme's primary text color.
            tRight.setTextColor(coloredText.getColor(textColorPrimary));
            tRight.setGravity(Gravity.RIGHT);
            row.addView(tRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));

            // 行布局参数
            row.setPadding(0, pad, 0, pad);
            dualListLayout.addView(row, rowParams);
        }

        // 按钮
        issueOrgNo = quote.getTailValue("issueorgno");
        // Buying is disabled only when soldout is exactly "1"; any other value enables it.
        buyButton.setEnabled(!quote.getTailValue("soldout").equals("1"));
        busiType = quote.getTailValue("busitype");
        // The button label is the busitype text itself, which is also forwarded on click.
        buyButton.setText(busiType);
    }

    @Override
    public final void showNetError(ErrorKind errorKind) {
        // Progress is dismissed before the error is shown, so the two dialogs never stack.
        interaction.dismissDialogs();
        interaction.showNetError(errorKind);
    }

    @Override
    public final void showError(String error) {
        interaction.dismissDialogs();
        interaction.showError(error);
    }

    @Override
    public void onClick(View view) {
        // A fresh Bundle is built on every tap from the values captured in onCreate and
        // showResult.
        final Bundle args = new Bundle();
        args.putString("prdcode", code);
        args.putString("issueorgno", issueOrgNo);
        args.putString("busitype", busiType);
        args.putString("netaddr", netAddr);
        args.putString("orderamt", orderAmt);
        if (listener != null)
            listener.onBuyClick(args);
    }

    /**
     * Implemented by the host activity, which receives the buy arguments.
     */
    public interface OnBuyClickListener {
        public void onBuyClick(final Bundle args);
    }
}
