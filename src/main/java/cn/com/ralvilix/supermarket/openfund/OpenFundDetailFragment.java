/*
 * Shows one open-ended fund's detail page and its row of action buttons. onCreate reads the fund
 * id, name, address and param map from the arguments and creates a FundDetailQuery with this
 * fragment as its callback. onResume and setUserVisibleHint start the query only while the page is
 * visible and the query holds no data yet. onDetailLoaded fills the value, rate, star, rule and
 * info views, adds a chart child fragment once, appends buttons chosen by trade status and keeps
 * the table in quoteData. Clicks on items and buttons go to the host Activity through Listener,
 * which onAttach requires.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.watch.WatchStore;
import cn.com.ralvilix.supermarket.ProductCategory;
import cn.com.ralvilix.supermarket.ProductDetailTracker;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundDetailQuery;
import cn.com.ralvilix.supermarket.widget.FuncItem;
import cn.com.ralvilix.supermarket.widget.TextLineView;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.InfoMsgView;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.StarView;
import cn.com.ralvilix.widget.ThirdButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenFundDetailFragment extends OpenFundBaseFragment implements View.OnClickListener,
        FundDetailQuery.FundDetailCallback, Refreshable {

    /**
     * Loads the fund detail and calls back onDetailLoaded; whether its fundMap is filled decides,
     * in onResume and setUserVisibleHint, between loading and only tracking the view.
     */
    private FundDetailQuery presenter;
    /**
     * The host Activity, cast in onAttach; every click handler calls it directly, so clicks are
     * only handled while the fragment is attached.
     */
    private OpenFundDetailFragment.Listener listener;

    private TextView value1View;
    private TextView text1View;
    private TextView value2View;
    private TextView text2View;
    private TextView typeView;
    private TextView riskView;
    private StarView starView;
    private TextView noLevelView;
    private TextView rateView;
    private FuncItem archiveItem;
    private FuncItem managerItem;
    private FuncItem companyItem;
    private FuncItem tradeRuleItem;
    private FuncItem tradeFeeItem;
    private TextLineView tradeRuleView;

    private TextView fundStatusView;
    private TextView fundCodeView;
    private View noDataView;
    private InfoMsgView infoMsgView;

    private ViewGroup buttonLayout;
    /**
     * Theme colour painted on the divider after each action button, resolved once in onCreate.
     */
    private int dividerColor;

    private String fundId;
    /**
     * Starts as the "fundname" argument and is replaced by the loaded "jjmc" value whenever that
     * value is non-empty.
     */
    private String fundName;
    private String netAddress;
    /**
     * The serializable "uacparam" argument, handed unchanged to onFundAction.
     */
    private HashMap uacParam;

    /**
     * The last loaded detail table, assigned at the end of onDetailLoaded; null until then, and
     * read by onClick for the Warn fields and by every onFundAction call.
     */
    private Map<String, FieldInfo> quoteData;

    /**
     * Callbacks the host Activity receives for clicks; each one carries the fund id and the
     * current fund name.
     */
    public interface Listener {
        void onArchiveClick(String fundId, String fundName);

        void onManagerClick(String fundId, String fundName);

        void onCompanyClick(String fundId, String fundName);

        void onTradeFeeClick(String fundId, String fundName);

        void onTradeRuleClick(String fundId, String fundName);

        /**
         * onClick fills the last two arguments with the table's "tacode" and "value2" texts.
         */
        void onWarnClick(String fundId, String fundName, String TaCode, String jjlsq);

        /**
         * param is uacParam, and quoteData is null if a click comes before the first load
         * finishes.
         */
        void onFundAction(ButtonType type, String fundId, String fundName,
                          Map<String, FieldInfo> quoteData, String netAddress, HashMap param);
    }

    /**
     * Stored as each action button's tag; onClick reads the tag to pick the action, and after a
     * click swaps AddZxg and DelZxg on the same button.
     */
    public enum ButtonType {
        AddZxg,
        DelZxg,
        Purchase,
        Subscription,
        Warn,
        Automatic,
        Finish
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails here with a ClassCastException naming
            // the context, so the fragment cannot attach to it.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OpenFundDetailListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when visible and nothing is held yet, so a hidden page stays idle until
        // setUserVisibleHint(true) arrives.
        if (presenter != null && !presenter.hasFundMap() && getUserVisibleHint()) {
            loadData();
        }

        // When data is already held, each resume tracks the view again with the stored
        // "dispclass"; the first view is tracked in onDetailLoaded instead.
        if (presenter != null && presenter.hasFundMap()) {
            ProductDetailTracker.trackProductView(fundId, fundName,
                    HqValueText.getValueText(presenter.fundMap, "dispclass"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the page becoming visible after it has resumed; before onCreate presenter is
        // null, so an early hint does nothing and onResume loads later.
        if (isVisibleToUser && presenter != null && !presenter.hasFundMap()
        ) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set by the creator; the keys "fundid", "fundname", "netaddr" and
        // "uacparam" are read only here.
        fundId = getArguments().getString("fundid");
        fundName = getArguments().getString("fundname");
        netAddress = getArguments().getString("netaddr");
        uacParam = (HashMap) getArguments().getSerializable("uacparam");

        presenter = new FundDetailQuery(this);

        // resolveAttrs returns one value per requested attribute, and only one is asked for, so
        // index 0 is the background colour.
        dividerColor = ThemeUtils.resolveAttrs(getActivity(), new int[]{R.attr.global_background_bg})[0];
    }

    private void loadData() {
        presenter.queryDetail(fundId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        value1View = view.findViewById(R.id.val1);
        text1View = view.findViewById(R.id.text1);
        value2View = view.findViewById(R.id.val2);
        text2View = view.findViewById(R.id.text2);

        typeView = view.findViewById(R.id.type);
        riskView = view.findViewById(R.id.risk);

        starView = view.findViewById(R.id.level);
        rateView = view.findViewById(R.id.rate);

        noLevelView = view.findViewById(R.id.nolevel);

        fundCodeView = view.findViewById(R.id.fundCode);

        fundStatusView = view.findViewById(R.id.fundStatus);
        noDataView = view.findViewById(R.id.noData);

        infoMsgView = view.findViewById(R.id.infoMsg);
        infoMsgView.bind("kfsjj_jjxq_bottom", this);

        archiveItem = view.findViewById(R.id.jjda);
        managerItem = view.findViewById(R.id.jjjl);
        companyItem = view.findViewById(R.id.jjgs);
        tradeRuleItem = view.findViewById(R.id.jygz);
        tradeFeeItem = view.findViewById(R.id.jyfl);

        tradeRuleView = view.findViewById(R.id.jygzView);

        // Only the archive, manager and company value texts get the secondary colour; the trade
        // rule and fee items keep their own.
        int integerColor = ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_secondary);
        archiveItem.getValView().setTextColor(integerColor);
        managerItem.getValView().setTextColor(integerColor);
        companyItem.getValView().setTextColor(integerColor);

        archiveItem.setOnClickListener(this);
        managerItem.setOnClickListener(this);
        companyItem.setOnClickListener(this);
        tradeRuleItem.setOnClickListener(this);
        tradeFeeItem.setOnClickListener(this);

        buttonLayout = view.findViewById(R.id.btnLL);

        // Shows the argument name and id at once; onDetailLoaded rewrites this line with the
        // loaded name.
        if (fundName != null && fundId != null) {
            fundCodeView.setText(fundName + " " + fundId);
        }
    }

    @Override
    public final void onDetailLoaded(Map<String, FieldInfo> table) {
        // Nothing is drawn or tracked once the Activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // set fund type for track
        ProductDetailTracker.trackProductView(fundId, fundName,
                HqValueText.getValueText(table, "dispclass"));

        //set value col
        TextViewKt.setSpannableText(value1View,HqValueText.getValueText(table,"value1"));
        text1View.setText(HqValueText.getValueText(table, "value1title"));
        TextViewKt.setSpannableText(value2View,HqValueText.getValueText(table,"value2"));
        text2View.setText(HqValueText.getValueText(table, "value2title"));
        HqValueText.bindValueText(table, typeView, "jjlxdesc");
        HqValueText.bindValueText(table, riskView, "fxdj");
        String qgje = HqValueText.getValueText(table, "qgje");
        String fl1 = HqValueText.getValueText(table, "fl1");
        String fl2 = HqValueText.getValueText(table, "fl2");
        // Example: qgje "100", fl1 "0.15%" and fl2 "1.50%" give "100 0.15% 1.50%"; a missing fl2
        // gives "100 0.15%", and a missing fl1 shows qgje alone even when fl2 is set.
        if (fl1 != null && fl1.length() > 0) {
            if (fl2 != null && fl2.length() > 0) {
                SpannableString spanText = new SpannableString(qgje + " " + fl1 + " " + fl2);
                // fl2 is always the tail of the text, so its span runs from the total length minus
                // fl2's length to the end; in the example, 15 - 5 = 10, striking through "1.50%".
                int startOfSpan = spanText.length() - fl2.length();
                spanText.setSpan(new StrikethroughSpan(), startOfSpan, spanText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                rateView.setText(spanText);
            } else {
                rateView.setText(qgje + " " + fl1);
            }
        } else {
            rateView.setText(qgje);
        }
        rateView.setVisibility(View.VISIBLE);
        String year3Grade = HqValueText.getValueText(table, "year3grade");
        try {
            // A null, empty or non-numeric grade throws NumberFormatException and is treated like
            // a grade of zero or below: the no-level label shows and the stars hide. "3" shows
            // three stars.
            int value = Integer.parseInt(year3Grade);
            if (value <= 0) {
                noLevelView.setVisibility(View.VISIBLE);
                starView.setVisibility(View.GONE);
            } else {
                starView.setVisibility(View.VISIBLE);
                starView.setStar(value);
            }
        } catch (NumberFormatException e) {
            noLevelView.setVisibility(View.VISIBLE);
            starView.setVisibility(View.GONE);
        }

        String jyzt, dtzt, jjlx;
        boolean showWarn = false;

        // the rule view is hidden only when the rules are missing or cannot be parsed
        boolean bjygz = false;
        // "jygz" holds a JSON array of objects, each with a "t" and a "c" string; only an array of
        // more than one rule is written into tradeRuleView and shown, while a one-item array
        // parses but leaves the view's visibility as it was.
        String jygz = HqValueText.getValueText(table, "jygz");
        if (jygz != null && jygz.length() > 0) {
            try {
                JSONArray jyzArr = new JSONArray(jygz);
                if (jyzArr.length() > 1) {
                    tradeRuleView.setCount(getContext(), jyzArr.length());
                    for (int n = 0; n < jyzArr.length(); ++n) {
                        JSONObject jyzObj = jyzArr.getJSONObject(n);
                        tradeRuleView.setItem(n, jyzObj.getString("t"), jyzObj.getString("c"));
                    }
                    tradeRuleView.setVisibility(View.VISIBLE);
                }
                // Set only after every entry is read; a malformed array or an entry without "t" or
                // "c" throws JSONException, which skips this and hides the view below.
                bjygz =true;
            } catch (JSONException e) {
            }
        }
        if(!bjygz)
            tradeRuleView.setVisibility(View.GONE);

        HqValueText.bindPlainText(table, archiveItem.getValView(), "jjda");
        HqValueText.bindPlainText(table, managerItem.getValView(), "jjjl");
        HqValueText.bindPlainText(table, companyItem.getValView(), "jjgs");

        // The loaded name replaces the argument name before the chart arguments and the title line
        // use it.
        String name = HqValueText.getValueText(table, "jjmc");
        if (name != null && name.length() > 0) {
            fundName = name;
        }

        Fragment fragment = null;
        // add chart
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            String code = HqValueText.getValueText(table, "dispclass");
            if (code != null && code.equals(ProductCategory.FUND_100.mCode)) {
                fragment = new MoneyFundChartFragment();
                ((MoneyFundChartFragment) fragment).emptyStateView = this;
            } else {
                fragment = new OpenFundChartFragment();
                ((OpenFundChartFragment) fragment).tipHelper = this;
            }
            Bundle args = new Bundle();
            jjlx = HqValueText.getValueText(table,"jjlx");
            args.putString("fundtype",jjlx);
            args.putString("fundid",fundId);
            args.putString("fundname",fundName);
            fragment.setArguments(args);
            // commitAllowingStateLoss lets the add go through even when the load finishes after
            // the Activity has saved its state.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }

        jyzt = HqValueText.getValueText(table,"jyzt");
        dtzt = HqValueText.getValueText(table, "dtzt");
        jjlx = HqValueText.getValueText(table, "jjlx");
        // the trade status decides which action button is shown
        if (jyzt != null && jyzt.length() > 0) {
            // Trace: "1" gives Subscription, "3" a disabled Finish, "2", "6" and "10" give
            // Purchase, and "0", "4", "5", "9" and "11" add no trade button; a null or empty
            // status also adds none.
            switch (jyzt) {
                case "1":
                    createButton("认购", ButtonType.Subscription);
                    break;
                case "3":
                    createButton("暂停销售", ButtonType.Finish);
                    break;
                case "2":
                    createButton("申购", ButtonType.Purchase);
                    // A warn button follows only for these three statuses, and only when jjlx is
                    // present and not "05".
                    showWarn = jjlx!= null && !jjlx.equals("05");
                    break;
                case "6":
                    createButton("申购", ButtonType.Purchase);
                    showWarn = jjlx!= null && !jjlx.equals("05");
                    break;
                case "10":
                    createButton("申购", ButtonType.Purchase);
                    showWarn = jjlx!= null && !jjlx.equals("05");
                    break;
                case "0":
                case "4":
                case "5":
                case "9":
                case "11":
                    break;
                default:
                    // Any other non-empty status still gets Purchase, but never a warn button.
                    createButton("申购", ButtonType.Purchase);
                    break;
            }
        }

        // Buttons are appended in a fixed order: trade action, then Automatic when dtzt is "1",
        // then Warn, and the watch-list button always last.
        if (dtzt != null && dtzt.length() > 0 && dtzt.equals("1")) {
            createButton("定投", ButtonType.Automatic);
        }
        if (showWarn)
            createButton("提醒", ButtonType.Warn);

        // The watch-list button reflects WatchStore when the data loads; onClick flips it
        // afterwards without checking the store again.
        if (!WatchStore.getInstance().contains(fundId)) {
            createButton("加自选", ButtonType.AddZxg);
        } else {
            createButton("删自选", ButtonType.DelZxg);
        }

        quoteData = table;

        // "jyztsm" is the readable trade-status text shown next to the title.
        fundStatusView.setText(HqValueText.getValueText(table, "jyztsm"));
        fundCodeView.setText(fundName + " " + fundId);
    }

    /**
     * Builds one action button, appends it with a trailing divider to buttonLayout and returns it.
     * Each button has weight 1, so n buttons split the row evenly, while dividers have weight 0
     * and a fixed width.
     */
    private Button createButton(final String text, final ButtonType type) {
        final Button button;
        // Watch-list and warn buttons use the third style; trade buttons use the primary style,
        // and Automatic uses the primary button with the fourth-button background for its normal,
        // pressed and disabled states.
        switch (type) {
            case AddZxg:
            case DelZxg:
            case Warn:
                button = new ThirdButton(getActivity());
                break;
            case Purchase:
            case Finish:
            case Subscription:
                button = new PrimaryButton(getActivity());
                break;
            case Automatic:
                button = new PrimaryButton(getActivity());
                ((PrimaryButton) button).setBackGroundAttr(new int[]{R.attr.global_fourth_button_normal,
                        R.attr.global_fourth_button_pressed, R.attr.global_fourth_button_disabled});
                break;
            default: {
                button = null;
            }
        }
        // The tag is the only thing onClick uses to tell action buttons apart; the text size is
        // given in pixels from global_textsize_title.
        button.setTag(type);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(
                        R.dimen.global_textsize_title));
        button.setOnClickListener(this);
        buttonLayout.addView(button);

        View divider = new View(getActivity());
        // The divider is 2 pixels wide and follows every button, the last one included.
        divider.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT, 0));
        divider.setBackgroundColor(dividerColor);
        buttonLayout.addView(divider);
        // The row is hidden until the first button is added.
        buttonLayout.setVisibility(View.VISIBLE);
        // Finish is disabled, so its click never reaches onClick.
        if(type ==ButtonType.Finish){
            button.setEnabled(false);
        } else {
            button.setOnClickListener(this);
        }
        return button;
    }

    @Override
    public void onClick(View view) {
        // Fixed items are matched first and return at once; only views tagged with a ButtonType
        // get past the checks below.
        if (view.equals(archiveItem)) {
            listener.onArchiveClick(fundId, fundName);
            return;
        }

        if (view.equals(managerItem)) {
            listener.onManagerClick(fundId, fundName);
            return;
        }

        if (view.equals(companyItem)) {
            listener.onCompanyClick(fundId, fundName);
            return;
        }

        if (view.equals(tradeFeeItem)) {
            listener.onTradeFeeClick(fundId, fundName);
            return;
        }

        if (view.equals(tradeRuleItem)) {
            listener.onTradeRuleClick(fundId, fundName);
            return;
        }

        Object tag = view.getTag();
        if (tag == null || !(tag instanceof OpenFundDetailFragment.ButtonType)) {
            return;
        }
        OpenFundDetailFragment.ButtonType type = (OpenFundDetailFragment.ButtonType) tag;
        // Warn never reaches onFundAction; it sends the fund's "tacode" and "value2" texts from
        // quoteData instead.
        if (type == ButtonType.Warn) {
            listener.onWarnClick(fundId, fundName, HqValueText.getValueText(quoteData, "tacode"),
                    HqValueText.getValueText(quoteData, "value2"));
            return;
        }
        // Every other type goes to onFundAction. Watch-list buttons then swap label and tag so the
        // next click sends the opposite action: a click on AddZxg leaves the button tagged DelZxg.
        listener.onFundAction(type, fundId, fundName, quoteData, netAddress, uacParam);
        if (!(view instanceof Button)) {
            return;
        }
        Button button = (Button) view;
        switch (type) {
            case AddZxg:
                button.setText("删自选");
                button.setTag(ButtonType.DelZxg);
                break;
            case DelZxg:
                button.setText("加自选");
                button.setTag(ButtonType.AddZxg);
                break;
            case Finish:
            case Purchase:
            case Subscription:
            case Warn:
            case Automatic:
            default:
                break;
        }
    }

    @Override
    public final void refresh() {
        // Only shows the no-data view and does not reload; before onViewCreated the view is null
        // and nothing happens.
        if (noDataView != null)
            noDataView.setVisibility(View.VISIBLE);
    }
}
