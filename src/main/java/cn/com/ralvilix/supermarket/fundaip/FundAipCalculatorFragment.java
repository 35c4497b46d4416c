/*
 * Lets the user pick a base fund and an optional comparison fund, enter an amount, choose a plan
 * type and a year span, and request a calculation. When the view is created it fills the base fund
 * from the fragment arguments and sends an options query. onResult stores the options and fills
 * both spinners, and getType and getYear later map the selected spinner positions back to option
 * values. Fund picking is handed to the host activity through FundAipCalculatorListener, which
 * reports the choice back through setFund. Each calculation result or error clears the result
 * container before it is handled.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fundaip.model.AipCalculatorResult;
import cn.com.ralvilix.supermarket.fundaip.model.AipQueryHandler;
import cn.com.ralvilix.supermarket.fundaip.model.AipQueryResult;
import cn.com.ralvilix.supermarket.fundaip.view.AipResultListener;
import cn.com.ralvilix.supermarket.fundaip.view.AipResultView;
import cn.com.ralvilix.supermarket.fundaip.view.AipSingleResultView;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.InfoMsgMoreView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

public class FundAipCalculatorFragment extends Fragment implements View.OnClickListener, AipQueryHandler.AipQueryListener, AipResultListener {
    private InteractivePageHost pageState;
    private FundAipCalculatorListener listener;
    private SoftKeyboardManager keyboard;

    private View jjdmBackView;
    private View dbjjBackView;
    private View dbjjFrameView;
    private View addTjdbBackView;
    private View delView;
    private TextView jjdmText;
    private TextView dbjjText;
    private EditText amountEdit;
    private Spinner typeSpinner;
    private Spinner yearSpinner;
    private Button calculateButton;
    private InfoMsgMoreView infoView;
    /**
     * Code of the base fund. While it is null or empty, isAmountValid returns false and the
     * calculate button stays disabled.
     */
    private String fundId;
    /**
     * Code of the comparison fund. When it is null, the calculation query is sent without the
     * jjdm_cmp parameter.
     */
    private String compareFundId;
    /**
     * Options from the last onResult. Until they arrive, getType and getYear return null and
     * clicks that would pass a type and year are ignored.
     */
    private AipQueryResult options;

    /**
     * The same handler is passed to both the options query and the calculation request, and it
     * reports back to this fragment.
     */
    private AipQueryHandler calculatorQuery;

    private ViewGroup resultContainer;
    /**
     * Created on first use and reused for later results, so every field has to be reset on each
     * bind.
     */
    private AipSingleResultView singleView;
    private AipResultView pairView;

    /**
     * With compare set, the name goes to the comparison row, which replaces the add button.
     * Otherwise it becomes the base fund and unlocks the amount field. Either way, old results are
     * removed because they belonged to the previous selection, and the button state is recomputed.
     */
    public final void setFund(String name, String fundCode, boolean compare) {
        if (compare) {
            dbjjText.setText(name);
            compareFundId = fundCode;
            addTjdbBackView.setVisibility(View.GONE);
            dbjjFrameView.setVisibility(View.VISIBLE);
        } else {
            jjdmText.setText(name);
            fundId = fundCode;
            amountEdit.setEnabled(true);
        }
        resultContainer.removeAllViews();
        updateCalculateButton();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageState = Interactives.forFragment(this);
        calculatorQuery = new AipQueryHandler(this);
        keyboard = new SoftKeyboardManager(getContext());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement FundAipCalculatorListener. If it does not,
            // attaching fails with a ClassCastException that names the context.
            listener = (FundAipCalculatorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements FundAipCalculatorListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_aip_calculator_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        jjdmBackView = view.findViewById(R.id.jjdmBack);
        dbjjBackView = view.findViewById(R.id.dbjjBack);
        addTjdbBackView = view.findViewById(R.id.addTjdbBack);
        delView = view.findViewById(R.id.del);
        jjdmBackView.setOnClickListener(this);
        dbjjBackView.setOnClickListener(this);
        addTjdbBackView.setOnClickListener(this);
        delView.setOnClickListener(this);

        resultContainer = view.findViewById(R.id.fundaip);
        dbjjFrameView = view.findViewById(R.id.dbjjFrame);
        jjdmText = view.findViewById(R.id.jjdm);
        dbjjText = view.findViewById(R.id.dbjj);
        amountEdit = view.findViewById(R.id.dtje);
        infoView = view.findViewById(R.id.infoTv);
        infoView.bindKey("aip_calculator", this);
        calculateButton = view.findViewById(R.id.calculate);
        calculateButton.setOnClickListener(this);

        keyboard.attach(getActivity(), amountEdit, KeyboardMode.MODE_2, null, null, true);
        // The amount field stays locked until a base fund is known, either from the arguments
        // below or from setFund.
        amountEdit.setEnabled(false);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-checks the amount, so the button tracks the typed value as it
                // changes.
                updateCalculateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        typeSpinner = view.findViewById(R.id.type);
        yearSpinner = view.findViewById(R.id.year);

        // The fragment must be created with arguments, or getArguments() is null here. A non-empty
        // fund_id is applied through setFund, which also updates the button.
        String fundFid = getArguments().getString("fund_id");
        if (fundFid != null && fundFid.length() > 0) {
            String defFundName = getArguments().getString("fund_name");
            setFund(defFundName, fundFid, false);
        }

        String defFundName = getArguments().getString("fund_name");
        String defFundCode = getArguments().getString("fund_id");
        // This block only requires both values to be non-null. It sets the fields directly,
        // without clearing results or recomputing the button.
        if (defFundName != null && defFundCode != null) {
            fundId = defFundCode;
            jjdmText.setText(defFundName);
            amountEdit.setEnabled(true);
        }

        // Asks for the type and year options. The reply is handled in onResult, which fills the
        // spinners.
        HqRequestSender.send("fund_aip_calculator_query", "tc_mfuncno=1100&tc_sfuncno=319", calculatorQuery);
        pageState.showToastCode(null, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the soft keyboard manager created in onCreate.
        if (keyboard != null) {
            keyboard.destroy();
        }
    }

    @Override
    public final void onTitleClick(String title) {
        // Callbacks can arrive after the activity is finishing or gone. Every callback here
        // returns early in that case, so no views are touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageState.showToastWithTitle(null, title, 0);
    }

    @Override
    public final void onConfirm(String fundCode) {
        listener.selectFund(fundCode);
    }

    @Override
    public final void onCalculatorResult(AipCalculatorResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Before the new figures are added, the dialogs are dismissed and the container is
        // cleared, so the page shows only one result at a time.
        pageState.dismissDialogs();
        resultContainer.removeAllViews();

        // One fund shows its own figures; two funds are shown side by side.
        boolean isSingleItem = result.fundRows != null && result.fundRows.size() == 1;
        if (isSingleItem) {
            if (singleView == null) {
                singleView = new AipSingleResultView(this, getContext());
            }
            resultContainer.addView(singleView.mView);
            if (result.fundRows != null && result.fundRows.size() == 1) {
                AipCalculatorResult.FundRow row = result.fundRows.get(0);
                // All three summary blocks are hidden first, and each one is shown again only if
                // its value is non-empty. For example, if a previous result had three values and
                // the new one has only firstValue, the second and third blocks stay hidden.
                singleView.firstBack.setVisibility(View.GONE);
                singleView.secondBack.setVisibility(View.GONE);
                singleView.thirdBack.setVisibility(View.GONE);
                singleView.fundCode = row.fundCode;
                if (row.firstValue != null && row.firstValue.length() > 0) {
                    singleView.firstBack.setVisibility(View.VISIBLE);
                    TextViewKt.setSpannableText(singleView.firstValue, row.firstValue);
                    singleView.firstDesc.setText(row.firstTitle);
                }
                if (row.secondValue != null && row.secondValue.length() > 0) {
                    singleView.secondBack.setVisibility(View.VISIBLE);
                    TextViewKt.setSpannableText(singleView.secondValue, row.secondValue);
                    singleView.secondDesc.setText(row.secondTitle);
                }
                if (row.thirdValue != null && row.thirdValue.length() > 0) {
                    singleView.thirdBack.setVisibility(View.VISIBLE);
                    TextViewKt.setSpannableText(singleView.thirdValue, row.thirdValue);
                    singleView.thirdDesc.setText(row.thirdTitle);
                }
                ((AipSingleResultView.ResultItemAdapter) singleView.recyclerView.getAdapter()).setItems(result.rateItems);
            }
        } else {
            // Any row count other than one, including a null or empty list, leads here. The pair
            // view is always added, but it is rebound only when exactly two rows exist.
            if (pairView == null) {
                pairView = new AipResultView(this, getContext());
            }
            resultContainer.addView(pairView.container);
            if (result.fundRows != null && result.fundRows.size() == 2) {
                pairView.leftCell.bind(result.fundRows.get(0));
                pairView.rightCell.bind(result.fundRows.get(1));
            }
        }
    }

    @Override
    public final void onResult(AipQueryResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageState.dismissDialogs();
        // Kept so that a spinner position can later be turned back into the option value sent with
        // the request.
        options = result;

        // Labels are the desc of each option in list order, so spinner position i is the index
        // later passed to getAipType or getAipYear.
        String[] typeValues = new String[result.aipTypes.size()];
        for (int i = 0; i < result.aipTypes.size(); ++i) {
            typeValues[i] = result.aipTypes.get(i).desc;
        }
        String[] yearValues = new String[result.aipYears.size()];
        for (int i = 0; i < result.aipYears.size(); ++i) {
            yearValues[i] = result.aipYears.get(i).desc;
        }

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, typeValues);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, yearValues);
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        yearAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        yearSpinner.setAdapter(yearAdapter);
    }

    @Override
    public void onClick(View view) {
        // The comparison label and the add-comparison button both call submitChoice with the
        // current type and year. Both do nothing until the options have loaded.
        if (view.equals(dbjjBackView) || view.equals(addTjdbBackView)) {
            if (options == null) {
                return;
            }
            listener.submitChoice(getType(), getYear());
        } else if (view.equals(jjdmBackView)) {
            // The base fund row calls submitChoice with no type or year.
            listener.submitChoice(null, null);
        } else if (view.equals(calculateButton)) {
            keyboard.handleBackPressed();
            String fundCode = fundId;
            String dbjjCode = compareFundId;
            String amount = amountEdit.getText().toString();
            String type = getType();
            String year = getYear();
            // Values are concatenated as they are. For example, base fund A1, no comparison fund
            // and amount 500 give "...&sfuncno=320&jjdm=A1&aipamt=500&aiptype=" followed by the
            // type, then "&aipyear=" followed by the year.
            String query = "tc_mfuncno=1100&tc_sfuncno=320&jjdm=" + fundCode;
            if (dbjjCode != null) {
                query = query + "&jjdm_cmp=" + dbjjCode;
            }
            query = query + "&aipamt=" + amount + "&aiptype=" + type + "&aipyear=" + year;
            HqRequestSender.send("fund_aip_calculator", query, calculatorQuery);
            pageState.showToastCode(null, 0);
        } else if (view.equals(delView)) {
            // Removing the comparison fund brings back the add button and clears the results. The
            // calculate button is unaffected because it depends only on the base fund and the
            // amount.
            compareFundId = null;
            dbjjText.setText(null);
            addTjdbBackView.setVisibility(View.VISIBLE);
            dbjjFrameView.setVisibility(View.GONE);
            resultContainer.removeAllViews();
        }
    }

    @Nullable
    private String getType() {
        if (options == null) {
            return null;
        }
        AipQueryResult.AipOption option = options.getAipType(typeSpinner.getSelectedItemPosition());
        if (option == null) {
            return null;
        }
        return option.value;

    }

    @Nullable
    private String getYear() {
        if (options == null) {
            return null;
        }
        AipQueryResult.AipOption option = options.getAipYear(yearSpinner.getSelectedItemPosition());
        if (option == null) {
            return null;
        }
        return option.value;
    }

    /**
     * The amount is valid only when a base fund is set and the amount parses, with 0F as the
     * fallback, to more than zero. For example, "" gives 0, which is invalid, and "100" is valid.
     */
    private boolean isAmountValid() {
        if (fundId == null || fundId.length() == 0) {
            return false;
        }

        String amount = amountEdit.getText().toString();
        return !(NumberParser.parseFloat(amount, 0F) <= 0F);
    }

    private void updateCalculateButton() {
        if (isAmountValid()) {
            calculateButton.setEnabled(true);
        } else {
            calculateButton.setEnabled(false);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageState.dismissDialogs();
        pageState.showNetError(errorKind);
        resultContainer.removeAllViews();
    }

    @Override
    public final void onError(String errCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Shows the error code as a titled toast and removes any stale results.
        pageState.dismissDialogs();
        pageState.showToastWithTitle(null, errCode, 0);
        resultContainer.removeAllViews();
    }

    /**
     * Implemented by the host activity. submitChoice gets null values for the base fund and the
     * current type and year for the comparison fund. selectFund receives the code forwarded from
     * onConfirm.
     */
    public interface FundAipCalculatorListener {
        void submitChoice(String apiType, String aipYear);

        void selectFund(String fundId);
    }
}
