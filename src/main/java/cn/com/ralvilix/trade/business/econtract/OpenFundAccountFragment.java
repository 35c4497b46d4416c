/*
 * Collects the contact and statement-delivery details needed to open an account with a fund
 * company, then submits them. When the view is created it tells the host the page is ready and
 * sends a customer-info query through a CustInfoHandler. onCustInfoLoaded then fills the identity
 * fields, pre-fills the editable contact fields and populates the delivery-frequency and
 * delivery-type spinners. Each edit to the five contact fields and each spinner selection reruns
 * the same validation, which decides whether OK is enabled. OK shows a confirmation summary, and
 * onConfirm sends the open-account request through the same handler, whose callbacks close the
 * progress dialog and then either report the error or tell the host the account is open.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.customer.CustInfo;
import cn.com.ralvilix.model.trade.customer.CustInfoErrorTask;
import cn.com.ralvilix.model.trade.customer.CustInfoHandler;
import cn.com.ralvilix.model.trade.customer.CustInfoOpenErrorTask;
import cn.com.ralvilix.model.trade.customer.CustomerProfile;
import cn.com.ralvilix.model.trade.customer.KeyValue;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.text.SpecialCharFilter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The host activity must implement OpenFundAccountFragListener, which onAttach enforces. This
 * fragment receives both the dialog callbacks and the results of the CustInfoHandler it builds
 * with itself as the callback.
 */
public class OpenFundAccountFragment extends BaseTradeFragment implements
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        CustInfoHandler.CustInfoCallback {

    /**
     * Comes from the "tacode" argument and is sent as the tacode request parameter. onConfirm
     * refuses to send when it is null or empty.
     */
    private String fundCode;
    private TextView fundNameText = null;
    private TextView certNoText = null;
    private TextView certTypeText = null;
    private TextView sexText = null;
    private TextView accountNameText = null;
    LinearLayout addressLayout = null;
    EditText addressEdit = null;
    LinearLayout zipcodeLayout = null;
    EditText zipcodeEdit = null;
    LinearLayout faxLayout = null;
    EditText faxEdit = null;
    LinearLayout phoneLayout = null;
    EditText phoneEdit = null;
    LinearLayout emailLayout = null;
    EditText emailEdit = null;
    Spinner postFreqSpinner = null;
    Spinner postTypeSpinner = null;
    TextView errorTipText = null;
    LinearLayout postTypeLayout;
    Button okButton;
    private ViewGroup rootView;
    private OpenFundAccountFragListener fragListener;
    private CustInfoHandler custInfoQuery;

    /**
     * Stays null until onCustInfoLoaded runs. While it is null, the OK click and onConfirm both
     * stop with the noCustInfoTip message.
     */
    CustomerProfile accountInfo;
    /**
     * Backs the frequency spinner's adapter, so a selected position indexes straight into this
     * list. The lookup is guarded by the size check in the selection listener.
     */
    ArrayList<KeyValue> postFreqItems;
    ArrayList<KeyValue> postTypeItems;
    /**
     * Comes from the "taname" argument. It is shown in the fund-name field and the confirmation
     * summary, and must be non-empty for onConfirm to proceed.
     */
    String fundName;

    /**
     * Shows every progress dialog, toast and message in this fragment. showProgressDialog and
     * dismissProgress calls are paired across the request and its callbacks.
     */
    LegacyInteractiveView interactiveView = new DefaultInteractiveView();

    /**
     * Shared by the address, email, fax, phone and zipcode fields, so editing any of them
     * revalidates the whole form for the currently selected delivery type, not just the edited
     * field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            // 检查通信地址、邮编、传真、电话是否正确
            errorTipText.setVisibility(View.GONE);
            // Frequency id "1" needs no delivery details, so OK is enabled whatever the contact
            // fields hold.
            KeyValue selectedFreq = (KeyValue) postFreqSpinner.getSelectedItem();
            if (selectedFreq != null && selectedFreq.id != null && selectedFreq.id.equals("1")) {
                okButton.setEnabled(true);
            } else {
                KeyValue selectedType = (KeyValue) postTypeSpinner.getSelectedItem();
                // With no type selected, typeVal becomes "" and matches no case. The switch falls
                // through to enabling OK, and the same happens for any unknown type id.
                String typeVal = (selectedType != null) ? selectedType.id : "";
                switch (typeVal) {
                    case "1": {
                        String address = addressEdit.getText().toString();
                        if (address.length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                        String zipcode = zipcodeEdit.getText().toString().trim();
                        // Only length is checked after trimming. For example, "10008" (5
                        // characters) disables OK, while "100080" passes.
                        if (zipcode.length() < 6) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;

                    case "2": {
                        String fax = faxEdit.getText().toString().trim();
                        if (fax.length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;

                    case "4": {
                        String phoneStr = phoneEdit.getText().toString();
                        if (phoneStr.trim().length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                        // A blank phone only disables OK. A non-blank phone that fails
                        // LoginUtil.isMobileNumber also shows the invalidPhoneTip message.
                        if (!LoginUtil.isMobileNumber(phoneStr)) {
                            okButton.setEnabled(false);
                            errorTipText.setText(getString(R.string.invalidPhoneTip));
                            errorTipText.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    break;

                    case "3": {
                        String email = emailEdit.getText().toString();
                        if (email.length() > 0) {
                            Pattern p = Pattern
                                    .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                            if (!p.matcher(email).matches()) {
                                okButton.setEnabled(false);
                                errorTipText.setText(getString(R.string.invalidEmailTip));
                                errorTipText.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;
                }
                okButton.setEnabled(true);
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Created in onViewCreated and released in onDestroy. Any previous instance is destroyed
     * before a new one is made, so a rebuilt view does not keep the old keyboard bindings.
     */
    private SoftKeyboardManager softKeyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fundCode and fundName stay null, and onConfirm later stops with
        // noFundCodeTip.
        Bundle args = getArguments();
        if (args != null) {
            fundCode = args.getString("tacode");
            fundName = args.getString("taname");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The cast is the only check that the host implements the listener. A failure is
            // rethrown with a message naming the host.
            fragListener = (OpenFundAccountFragListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OpenFundAccountFragListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.econtract_openaccount_fragment, container, false);
        fundNameText = rootView.findViewById(R.id.fundNameTv);
        certNoText = rootView.findViewById(R.id.certNoTv);
        certTypeText = rootView.findViewById(R.id.certTypeTv);
        sexText = rootView.findViewById(R.id.sexTv);
        accountNameText = rootView.findViewById(R.id.accountNameTv);
        addressLayout = rootView.findViewById(R.id.addressLL);
        addressEdit = rootView.findViewById(R.id.addressEt);
        // The address is limited to 200 characters and passed through SpecialCharFilter before any
        // text reaches the field or the request.
        addressEdit.setFilters(new InputFilter[]{new SpecialCharFilter(), new InputFilter.LengthFilter(200)});
        emailLayout = rootView.findViewById(R.id.emailLL);
        emailEdit = rootView.findViewById(R.id.emailEt);
        faxLayout = rootView.findViewById(R.id.faxLL);
        faxEdit = rootView.findViewById(R.id.faxEt);
        phoneLayout = rootView.findViewById(R.id.phoneLL);
        phoneEdit = rootView.findViewById(R.id.phoneEt);
        zipcodeLayout = rootView.findViewById(R.id.zipcodeLL);
        zipcodeEdit = rootView.findViewById(R.id.zipcodeEt);
        postFreqSpinner = rootView.findViewById(R.id.postFreqSp);
        postTypeSpinner = rootView.findViewById(R.id.postTypeSp);
        errorTipText = rootView.findViewById(R.id.inputErrTipTv);
        postTypeLayout = rootView.findViewById(R.id.postTypeGroup);
        okButton = rootView.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // A missing profile or an empty frequency spinner means the customer query has not
                // filled the form, so no summary can be built.
                if (accountInfo == null || postFreqSpinner.getSelectedItem() == null) {
                    interactiveView.showMessage(null,
                            getString(R.string.noCustInfoTip),
                            OpenFundAccountFragment.this, 0);
                    return;
                }
                // These are parallel lists: index i of nameList labels index i of valueList in the
                // confirmation dialog.
                ArrayList<String> nameList = new ArrayList<>();
                ArrayList<String> valueList = new ArrayList<>();
                nameList.add(getString(R.string.fundNameLabel));
                valueList.add(fundName);
                nameList.add(getString(R.string.accountName));
                valueList.add(accountInfo.custName);
                nameList.add(getString(R.string.postFrequency));
                valueList.add(((KeyValue) postFreqSpinner.getSelectedItem()).value);
                String freqVal = ((KeyValue) postFreqSpinner.getSelectedItem()).id;
                // The delivery type and its fields are listed only when the frequency id is not
                // "1", matching the validation rule. A null frequency id also skips them.
                if (freqVal != null && !freqVal.equals("1"))
                {
                    nameList.add(getString(R.string.postType));
                    valueList.add(((KeyValue) postTypeSpinner.getSelectedItem()).value);
                    String typeVal = ((KeyValue) postTypeSpinner.getSelectedItem()).id;
                    switch (typeVal) {
                        case "1":
                            nameList.add(getString(R.string.address));
                            valueList.add(addressEdit.getText().toString());
                            nameList.add(getString(R.string.zipcode));
                            valueList.add(zipcodeEdit.getText().toString());
                            break;

                        case "2":
                            nameList.add(getString(R.string.fax));
                            valueList.add(faxEdit.getText().toString());
                            break;

                        case "4":
                            nameList.add(getString(R.string.phone));
                            valueList.add(phoneEdit.getText().toString());
                            break;

                        case "3":
                            nameList.add(getString(R.string.email));
                            valueList.add(emailEdit.getText().toString());
                            break;
                    }
                }
                // toArray copies into arrays that are already the right size, keeping names and
                // values aligned.
                String[] namesArray = new String[nameList.size()];
                nameList.toArray(namesArray);
                String[] valuesArray = new String[valueList.size()];
                valueList.toArray(valuesArray);
                // The DIA_CONFIRM id lets onConfirm tell this confirmation apart from the
                // DIA_MESSAGE error dialog.
                interactiveView.showChoiceConfirm(getString(R.string.confirmInfo),
                        namesArray, valuesArray, null,
                        OpenFundAccountFragment.this,
                        DIA_CONFIRM);
            }
        });
        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent evt) {
                // Returning true consumes hardware Enter key events in the address field. Editor
                // actions that arrive with a null event fall through to default handling.
                return evt != null && evt.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Each field is registered with the same watcher instance, so they all share one
        // validation path.
        addressEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);
        faxEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        zipcodeEdit.addTextChangedListener(textWatcher);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is told the page is ready before the customer query starts.
        fragListener.onPageReady();
        // 查询客户信息
        custInfoQuery = new CustInfoHandler(this);
        AccountInfo account = AccountManager.getLegacyPage(loginType);
        // The query runs only when a legacy login exists for loginType and
        // AccountManager.isVerified() is false. Otherwise the form stays empty, and OK reports
        // noCustInfoTip.
        if (account != null && !AccountManager.isVerified() && custInfoQuery != null) {
            interactiveView.showProgressDialog(getActivity(), null);
            CustInfoHandler handler = custInfoQuery;
            String accountStr = (account != null) ? account.comUrl : "";
            // A non-empty result from checkLoginInfo means the login string cannot be used, so no
            // request is sent.
            String errMsg = LoginUtil.checkLoginInfo(accountStr);
            if (errMsg == null || errMsg.length() <= 0) {
                EnoRequests.requestUncachedLegacy("queryCustInfo",
                        "tc_mfuncno=1400&tc_sfuncno=250&" + accountStr,
                        handler);
            } else {
                // The error is handed to the handler 500 ms later on the main thread, so it
                // arrives through onCustInfoError just as a server error would.
                new Handler().postDelayed(new CustInfoErrorTask(handler, errMsg), 500);
            }
        }
        // onViewCreated can run again for the same fragment when its view is rebuilt, so the
        // earlier keyboard is destroyed before a new one is made.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        // The zipcode and phone fields get the numeric soft keyboard.
        softKeyboard.attach(getActivity(), zipcodeEdit,KeyboardMode.NUMERIC,addressEdit,null,true);
        softKeyboard.attach(getActivity(), phoneEdit,KeyboardMode.NUMERIC,null,null,true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard bindings made in onViewCreated.
        if(softKeyboard!=null) {
            softKeyboard.destroy();
        }
    }

    /**
     * Host callbacks. onPageReady is called from onViewCreated, and onAccountOpenDone is called
     * only from onOpenAccountSuccess.
     */
    public interface OpenFundAccountFragListener {
        void onPageReady();

        void onAccountOpenDone();
    }

    /**
     * Closes the progress dialog opened for the customer query before the network error is shown.
     */
    @Override
    public final void onCustInfoNetError(ErrorKind err) {
        interactiveView.dismissProgress();
        interactiveView.toastNetError(getActivity(), err);
    }

    @Override
    public final void onCustInfoError(String err) {
        interactiveView.dismissProgress();
        interactiveView.showMessageDialog(null, err, null, getActivity(), 0);
    }

    @Override
    public final void onCustInfoLoaded(CustomerProfile accountInfo,
                                       ArrayList<KeyValue> postFreqItems, ArrayList<KeyValue> postTypeItems) {
        // A result that arrives after the fragment has left its activity is dropped, because the
        // adapters below need a Context.
        if (getActivity() == null)
            return;
        interactiveView.dismissProgress();
        this.accountInfo = accountInfo;
        this.postFreqItems = postFreqItems;
        this.postTypeItems = postTypeItems;
        fundNameText.setText(fundName);
        certTypeText.setText(this.accountInfo.idTypeName);
        certNoText.setText(this.accountInfo.idNo);
        sexText.setText(this.accountInfo.sexName);
        accountNameText.setText(this.accountInfo.custName);
        // Each setText fires the text watcher. The spinners have no adapter yet, so both
        // selections are null, typeVal is "", and OK is enabled until the spinner listeners rerun
        // the check.
        addressEdit.setText(this.accountInfo.address);
        emailEdit.setText(this.accountInfo.email);
        phoneEdit.setText(this.accountInfo.telNo);
        zipcodeEdit.setText(this.accountInfo.postId);
        // 设置账单方式列表
        ArrayAdapter<KeyValue> freqAdp = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, this.postFreqItems);
        freqAdp.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Setting the adapter selects the first item, which fires the listener attached just below
        // and applies the visibility and validation for that choice.
        postFreqSpinner.setAdapter(freqAdp);
        postFreqSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view,
                                             int position, long id) {
                // The bounds check keeps the position from indexing past postFreqItems.
                if (postFreqItems != null && position < postFreqItems.size()) {
                    KeyValue item = postFreqItems.get(position);
                    int state = -1;
                    // Only frequency id "1" hides the delivery-type group; every other id shows
                    // it. This matches the rule that id "1" needs no delivery details.
                    switch (item.id) {
                        case "1":
                            state = 0;
                            break;

                        default:
                            break;
                    }
                    if (state == 0)
                        postTypeLayout.setVisibility(View.GONE);
                    else
                        postTypeLayout.setVisibility(View.VISIBLE);
                }
                // 检查通信地址、邮编、传真、电话是否正确
                errorTipText.setVisibility(View.GONE);
                // This repeats the text watcher's validation, so that changing the frequency
                // re-enables or disables OK without any text edit.
                KeyValue selectedFreq = (KeyValue) postFreqSpinner.getSelectedItem();
                if (selectedFreq != null && selectedFreq.id != null
                        && selectedFreq.id.equals("1")) {
                    okButton.setEnabled(true);
                    return;
                }
                KeyValue selectedType = (KeyValue) postTypeSpinner.getSelectedItem();
                String typeVal = (selectedType != null) ? selectedType.id : "";
                switch (typeVal) {
                    case "1": {
                        String address = addressEdit.getText().toString();
                        if (address.length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                        String zipcode = zipcodeEdit.getText().toString().trim();
                        if (zipcode.length() < 6) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;

                    case "2": {
                        String fax = faxEdit.getText().toString().trim();
                        if (fax.length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;

                    case "4": {
                        String phoneStr = phoneEdit.getText().toString();
                        if (phoneStr.trim().length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                        if (!LoginUtil.isMobileNumber(phoneStr)) {
                            okButton.setEnabled(false);
                            errorTipText.setText(getString(R.string.invalidPhoneTip));
                            errorTipText.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    break;

                    case "3": {
                        String email = emailEdit.getText().toString();
                        if (email.length() > 0) {
                            Pattern p = Pattern
                                    .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                            if (!p.matcher(email).matches()) {
                                okButton.setEnabled(false);
                                errorTipText.setText(getString(R.string.invalidEmailTip));
                                errorTipText.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;
                }
                okButton.setEnabled(true);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 设置账单类型列表
        ArrayAdapter<KeyValue> typeAdp = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, this.postTypeItems);
        typeAdp.setDropDownViewResource(R.layout.spinner_dropdown_item);
        postTypeSpinner.setAdapter(typeAdp);
        postTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public final void onItemSelected(AdapterView<?> parent, View view,
                                             int position, long id) {
                // Bounds-checked for the same reason as the frequency listener: an out-of-range
                // position leaves visibility unchanged but still revalidates.
                if (postTypeItems != null && position < postTypeItems.size()) {
                    KeyValue item = postTypeItems.get(position);
                    String itemId = item.id;
                    int k = -1;
                    // Maps type ids to a visibility layout. "1" shows address with zipcode, "2"
                    // shows fax, "4" shows phone and "3" shows email. An unknown id leaves k at -1
                    // and changes nothing.
                    switch (itemId) {
                        case "1":
                            k = 0;
                            break;

                        case "2":
                            k = 1;
                            break;

                        case "4":
                            k = 2;
                            break;

                        case "3":
                            k = 3;
                            break;

                        default:
                            break;
                    }
                    // Exactly one contact group is visible per known type. These are the same
                    // fields that the validation and confirmation summary read for that id.
                    switch (k) {
                        case 0:
                            zipcodeLayout.setVisibility(View.VISIBLE);
                            addressLayout.setVisibility(View.VISIBLE);
                            faxLayout.setVisibility(View.GONE);
                            phoneLayout.setVisibility(View.GONE);
                            emailLayout.setVisibility(View.GONE);
                            break;
                        case 1:
                            zipcodeLayout.setVisibility(View.GONE);
                            addressLayout.setVisibility(View.GONE);
                            faxLayout.setVisibility(View.VISIBLE);
                            phoneLayout.setVisibility(View.GONE);
                            emailLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            zipcodeLayout.setVisibility(View.GONE);
                            addressLayout.setVisibility(View.GONE);
                            faxLayout.setVisibility(View.GONE);
                            phoneLayout.setVisibility(View.VISIBLE);
                            emailLayout.setVisibility(View.GONE);
                            break;
                        case 3:
                            zipcodeLayout.setVisibility(View.GONE);
                            addressLayout.setVisibility(View.GONE);
                            faxLayout.setVisibility(View.GONE);
                            phoneLayout.setVisibility(View.GONE);
                            emailLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // 检查通信地址、邮编、传真、电话是否正确
                errorTipText.setVisibility(View.GONE);
                // Same validation as the text watcher, rerun so that switching delivery type
                // checks the newly required fields at once.
                KeyValue selectedFreq = (KeyValue) postFreqSpinner.getSelectedItem();
                if (selectedFreq != null && selectedFreq.id != null
                        && selectedFreq.id.equals("1")) {
                    okButton.setEnabled(true);
                    return;
                }
                KeyValue selectedType = (KeyValue) postTypeSpinner.getSelectedItem();
                String typeVal = (selectedType != null) ? selectedType.id : "";
                switch (typeVal) {
                    case "1": {
                        String address = addressEdit.getText().toString();
                        if (address.length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                        String zipcode = zipcodeEdit.getText().toString().trim();
                        if (zipcode.length() < 6) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;

                    case "2": {
                        String fax = faxEdit.getText().toString().trim();
                        if (fax.length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;

                    case "4": {
                        String phoneStr = phoneEdit.getText().toString();
                        if (phoneStr.trim().length() == 0) {
                            okButton.setEnabled(false);
                            return;
                        }
                        if (!LoginUtil.isMobileNumber(phoneStr)) {
                            okButton.setEnabled(false);
                            errorTipText.setText(getString(R.string.invalidPhoneTip));
                            errorTipText.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    break;

                    case "3": {
                        String email = emailEdit.getText().toString();
                        if (email.length() > 0) {
                            Pattern p = Pattern
                                    .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                            if (!p.matcher(email).matches()) {
                                okButton.setEnabled(false);
                                errorTipText.setText(getString(R.string.invalidEmailTip));
                                errorTipText.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            okButton.setEnabled(false);
                            return;
                        }
                    }
                    break;
                }
                okButton.setEnabled(true);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Closes the progress dialog opened in onConfirm before the network error is toasted.
     */
    @Override
    public final void onOpenAccountNetError(ErrorKind err) {
        interactiveView.dismissProgress();
        interactiveView.toastNetError(getActivity(), err);
    }

    /**
     * The server's message is shown with the DIA_MESSAGE id. Its OK callback, onOkClicked, does
     * nothing, so the user stays on the form and can retry.
     */
    @Override
    public final void onOpenAccountError(String err) {
        interactiveView.dismissProgress();
        interactiveView.showMessage(null,
                err,
                this,
                DIA_MESSAGE);
    }

    /**
     * Only this path hands control back to the host after an open-account request.
     */
    @Override
    public final void onOpenAccountSuccess() {
        interactiveView.dismissProgress();
        fragListener.onAccountOpenDone();
    }

    /**
     * Dialog ids passed to interactiveView and returned in callbacks. onConfirm acts only on
     * DIA_CONFIRM.
     */
    static private final int DIA_CONFIRM = 2;
    static private final int DIA_MESSAGE = 3;

    @Override
    public final void onConfirm(int id) {
        // Confirmations from any other dialog are ignored.
        if (id != DIA_CONFIRM)
            return;
        // The login is checked again because it may have changed since the form loaded.
        AccountInfo account = AccountManager.getLegacyPage(loginType);
        if (account == null) {
            interactiveView.showMessage(null,
                    "交易登录信息错误，请退出后重新登录。",
                    this, 0);
            return;
        }
        // Both the fund code and the fund name must come from the arguments.
        if (fundCode == null || fundCode.length() == 0 || fundName == null
                || fundName.length() == 0) {
            interactiveView.showMessage(null,
                    getString(R.string.noFundCodeTip),
                    this, 0);
            return;
        }
        if (accountInfo == null) {
            interactiveView.showMessage(null,
                    getString(R.string.noCustInfoTip),
                    this, 0);
            return;
        }
        // 发送开户请求
        CustInfo info = new CustInfo();
        info.taCode = fundCode;
        info.idNo = accountInfo.idNo;
        info.idType = accountInfo.idType;
        info.custName = accountInfo.custName;
        info.sex = accountInfo.sex;
        info.address = addressEdit.getText().toString();
        info.postId = zipcodeEdit.getText().toString();
        info.telNo = phoneEdit.getText().toString();
        info.fax = faxEdit.getText().toString();
        info.email = emailEdit.getText().toString();
        // If a spinner has no selection, the cast item is null and the resulting exception is
        // swallowed. The CustInfo field then keeps whatever it held when constructed.
        try {
            KeyValue item = (KeyValue) postFreqSpinner.getSelectedItem();
            info.deliverType = item.id;
        } catch (Exception e) {}
        try {
            KeyValue item = (KeyValue) postTypeSpinner.getSelectedItem();
            info.deliverWay = item.id;
        } catch (Exception e) {}
        // The same handler that ran the customer query carries the open-account result, so its
        // callbacks come back to this fragment.
        CustInfoHandler handler = custInfoQuery;
        String accountStr = (account != null) ? account.comUrl : "";
        String errMsg = LoginUtil.checkLoginInfo(accountStr);
        // As in onViewCreated, a login problem is delivered 500 ms later through the handler
        // rather than inline. The task runs on the main thread after showProgressDialog below has
        // been called.
        if (errMsg != null && errMsg.length() > 0) {
            new Handler()
                    .postDelayed(new CustInfoOpenErrorTask(handler, errMsg), 500);
        } else {
            // Only the free-text contact fields go through encodeParam; the profile values and ids
            // are concatenated as they are. For example, an address of "Room 1&2" is sent as
            // "Room+1%262", so its '&' cannot start a new parameter.
            EnoRequests.requestUncachedLegacy("openAccount",
                    "tc_mfuncno=1400&tc_sfuncno=251&" + accountStr +
                    "&tacode=" + info.taCode +
                    "&name=" + info.custName +
                    "&acctype=1&idtype=" + info.idType +
                    "&idno=" + info.idNo + "&sex=" + info.sex +
                    "&delivertype=" + info.deliverType +
                    "&deliverway=" + info.deliverWay +
                    "&addr=" + encodeParam(info.address) +
                    "&postid=" + encodeParam(info.postId) +
                    "&telno=" + encodeParam(info.telNo) +
                    "&fax=" + encodeParam(info.fax) +
                    "&email=" + encodeParam(info.email),
                    handler);
        }
        // The progress dialog opens on both branches; the handler's open-account callbacks dismiss
        // it.
        interactiveView.showProgressDialog(getActivity(), null);
    }

    /**
     * A null value becomes an empty parameter. Anything else is form-encoded as UTF-8: spaces
     * become '+' and reserved characters become %XX bytes.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Message dialogs need no follow-up action, so both callbacks are empty.
     */
    @Override
    public final void onOkClicked(int id) {}

    @Override
    public final void onCancel(int type) {}
}
