/*
 * Dialog that edits the pledged amount for a single stock and returns the result to the fragment
 * that opened it. newInstance packs the login type, kind, stock and current setting into arguments
 * and shows the dialog through the target's fragment manager. The view lists the stock's name,
 * rate and pledge limits and fills in the current amount. OK or the keyboard's Done action sends
 * the typed amount to PledgeCalcCallback. onCanFinAmount builds a new setting from the typed
 * amount and the returned figure and passes it to the target through OnSettingConfirmedListener.
 * Errors stay inside the dialog in tipsView.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.pledge.BuybackRecord;
import cn.com.ralvilix.model.trade.pledge.PledgeCalcCallback;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanKind;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

public class BorrowPledgeSettingFragment extends DialogFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, PledgeCalcCallback.PledgeCalcListener {

    private InteractivePageHost interactionHelper;
    private Button cancelButton;
    private Button okButton;
    private TextView titleView;
    private LinearLayout table;
    private EditText amountEdit;
    private SoftKeyboardManager softKeyboard;
    private TextView tipsView;

    private LoginType loginType;
    private PledgeLoanKind kind;
    private BuybackRecord stock;
    private BorrowStockItem setting;
    /**
     * Cached in onCreate and used by createRow as the fallback color for values that carry no
     * color of their own.
     */
    private int textColorPrimary;

    private PledgeCalcCallback request;

    /**
     * The dialog can't be dismissed by back or by touching outside, only by the buttons or a
     * result. If the target has no fragment manager, nothing is shown.
     */
    public static void newInstance(@NonNull LoginType loginType, @NonNull PledgeLoanKind kind,
                                   @NonNull BuybackRecord stock,
                                   @NonNull BorrowStockItem setting,
                                   @NonNull Fragment target) {
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putParcelable("Kind", kind);
        args.putParcelable("Stock", stock);
        args.putParcelable("Setting", setting);
        BorrowPledgeSettingFragment fragment = new BorrowPledgeSettingFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        fragment.setTargetFragment(target, 0);
        FragmentManager fm = target.getFragmentManager();
        if (fm != null) {
            fragment.show(fm, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactionHelper = Interactives.forFragment(this);
        Context context = getContext();
        textColorPrimary = ThemeUtils.getThemeColor(context, R.attr.global_text_color_primary);
        request = new PledgeCalcCallback(this);
        Bundle args = getArguments();
        // Reads the same keys that newInstance wrote, so both places must change together.
        loginType = (LoginType) args.getSerializable("loginType");
        kind = args.getParcelable("Kind");
        stock = args.getParcelable("Stock");
        setting = args.getParcelable("Setting");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog's content is set, which is why
        // it happens here ahead of inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.pledgeloan_borrow_pledge_setting_fragment, container, false);
        titleView = view.findViewById(R.id.titleTv);
        cancelButton = view.findViewById(R.id.cancelBtn);
        okButton = view.findViewById(R.id.okBtn);
        table = view.findViewById(R.id.table);
        amountEdit = view.findViewById(R.id.amount);
        amountEdit.setOnEditorActionListener(this);
        tipsView = view.findViewById(R.id.tips);
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so the dialog doesn't
        // change size when an error appears.
        tipsView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText("修改可质押股份");

        okButton.setText(getText(android.R.string.ok));
        okButton.setOnClickListener(clickListener);

        cancelButton.setText(getText(android.R.string.cancel));
        cancelButton.setOnClickListener(clickListener);

        okButton.requestFocus();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int) ThemeUtils.dpToPx(getContext(), 8);

        ViewGroup nameRow = createRow("证券名称:", stock.secName);

        // The rate is parsed as a fraction, multiplied by 100, passed to Amount with 2, and given
        // a percent sign. A rate that doesn't parse as a float is shown exactly as received.
        String rate;
        try {
            rate = new Amount(Float.parseFloat(stock.pledgeRate) * 100, 2).toString() + "%";
        } catch (NumberFormatException e) {
            rate = stock.pledgeRate;
        }
        ViewGroup rateRow = createRow("质押率:", rate);
        ViewGroup maxRow = createRow("最高质押:", stock.maxPledge);
        ViewGroup minRow = createRow("最低质押:", stock.minPledge);

        nameRow.setPadding(0, padding, 0, padding);
        rateRow.setPadding(0, padding, 0, padding);
        maxRow.setPadding(0, padding, 0, padding);
        minRow.setPadding(0, padding, 0, padding);

        table.addView(nameRow, rowParams);
        table.addView(rateRow, rowParams);
        table.addView(maxRow, rowParams);
        table.addView(minRow, rowParams);


        // Prefills the current amount and puts the cursor after it.
        amountEdit.setText(setting.amount);
        amountEdit.setSelection(setting.amount.length());
        // Attaches the app's keyboard in AMOUNT mode to the amount field; onDestroy releases it.
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(this, amountEdit, KeyboardMode.AMOUNT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    /**
     * Builds a two-column row: zero widths with weights 0.3 and 0.7 split the row between the
     * right-aligned label and the value. The value goes through ColoredText, and its own color is
     * used with textColorPrimary as the fallback.
     */
    private ViewGroup createRow(String label, String value) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView labelView = new TextView(getActivity());
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_primary));

        Context context = getContext();
        int color = ThemeUtils.getThemeColor(context, R.attr.global_text_color_secondary);
        labelView.setTextColor(color);
        labelView.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
        row.addView(labelView, labelParams);

        ColoredText detail = ColoredText.parse(value);
        TextView valueView = new TextView(getActivity());
        valueView.setText(detail.text);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_primary));
        valueView.setTextColor(detail.getColor(textColorPrimary));
        valueView.setPadding((int) ThemeUtils.dpToPx(getContext(), 8), 0, 0, 0);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f);
        row.addView(valueView, valueParams);
        return row;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Masking keeps only the action bits, so flags in the higher bits don't prevent a match on
        // Done. Returning false leaves default editor handling in place.
        if (v == amountEdit && (actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
            amountEdit.clearFocus();
            submitAmount();
        }
        return false;
    }

    /**
     * Login problems and request failures are shown in tipsView while the dialog stays open. With
     * a page present, the amount text is sent exactly as typed, together with the kind and the
     * stock.
     */
    private void submitAmount() {
        AccountInfo page = AccountManager.getLegacyPage(loginType);
        String nextCommand = page == null ? "" : page.comUrl;

        String tip = LoginUtil.checkLoginInfo(nextCommand);
        if (tip != null && tip.length() > 0) {
            tipsView.setText(tip);
            tipsView.setVisibility(View.VISIBLE);
            return;
        }
        if (page != null) {
            tipsView.setVisibility(View.INVISIBLE);
            interactionHelper.showToastCode(null, 0);
            request.queryCalc(page, kind.code,
                    stock, amountEdit.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            submitAmount();
        } else if (v == cancelButton) {
            dismiss();
            if (getTargetFragment() != null &&
                    getTargetFragment() instanceof BorrowPledgeSettingFragment.OnSettingConfirmedListener) {
                getTargetFragment();
            }
        }
    }

    /**
     * Implemented by the target fragment to receive the stock and its new setting once the
     * calculation succeeds.
     */
    public interface OnSettingConfirmedListener {
        void onSettingConfirmed(@NonNull BuybackRecord stock, @NonNull BorrowStockItem result);
    }

    /**
     * The dialog stays open after a failure so the amount can be edited and sent again.
     */
    @Override
    public final void onNetError(@NonNull ErrorKind reason) {
        interactionHelper.dismissDialogs();
        tipsView.setText(StringUtil2.errorMessage(reason));
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(@NonNull String errorInfo) {
        interactionHelper.dismissDialogs();
        tipsView.setText(errorInfo);
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * On a listener target, a valid result closes the dialog and is then delivered. An invalid one
     * shows a tip and keeps the dialog open. Without such a target, the dialog just closes.
     */
    @Override
    public final void onCanFinAmount(@NonNull String amount) {
        interactionHelper.dismissDialogs();
        if (getTargetFragment() != null &&
                getTargetFragment() instanceof BorrowPledgeSettingFragment.OnSettingConfirmedListener) {
            BorrowStockItem result = new BorrowStockItem(amountEdit.getText().toString(), amount);
            if (result.valid) {
                dismiss();
                ((BorrowPledgeSettingFragment.OnSettingConfirmedListener) getTargetFragment())
                        .onSettingConfirmed(stock, result);
            } else {
                tipsView.setText("可借金额计算错误。");
                tipsView.setVisibility(View.VISIBLE);
            }
        } else {
            dismiss();
        }
    }
}
