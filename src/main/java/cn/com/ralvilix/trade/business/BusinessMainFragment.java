/*
 * Builds the business menu screen and routes taps on its rows. Each row is looked up from the
 * layout and given the same ThrottledClickListener. That listener compares the tapped view against
 * the stored row fields and calls the matching TradeBusinessNavigation method on the host, which
 * is obtained by casting the context in onAttach. Two rows are handled differently. The password
 * row opens PasswordSelectFragment, whose choice returns through onTypeSelected to open the trade
 * or fund center. The kcbkt row calls TradeNavigator directly instead of the host.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.TradeNavigator;
import cn.com.ralvilix.trade.modifypassword.PasswordSelectFragment;
import cn.com.ralvilix.trade.modifypassword.PasswordSelectFragment.OnPasswordTypeSelectedListener.PasswordType;
import cn.com.ralvilix.trade.widget.TradeMainFuncItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class BusinessMainFragment extends BaseTradeFragment implements PasswordSelectFragment.OnPasswordTypeSelectedListener {
    /**
     * Set in onAttach; the click handler and onTypeSelected call it without a null check.
     */
    private TradeBusinessNavigation businessListener;

    /**
     * Each row view is stored only so dispatchClick can identify which row was tapped.
     */
    private View setMainHolder;
    private View secondBoard;
    private View openSt;
    private View openEtf;
    private TradeMainFuncItem singleEtfRight;
    private View contactInfo;
    private View changeIdInfo;
    private View changeTpdb;
    private TradeMainFuncItem privateInvestAuth;
    private View reservedInfo;
    private View money;
    private View freeze;
    private TradeMainFuncItem eSignEngagement;
    private TradeMainFuncItem openAccountProtocol;
    private TradeMainFuncItem eContractSign;
    private View modifyPass;
    private View riskTest;
    private View accountSubscribe;
    private View personId;

    /**
     * Handled by TradeNavigator rather than by the host navigation interface.
     */
    private TradeMainFuncItem kcbktItem;

    /**
     * One listener instance is shared by every row; dispatchClick receives the tapped view and
     * picks the action.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Branches are tested in order and the first equal view wins; a view matching none of
            // the fields does nothing.
            if (view.equals(setMainHolder)) {
                businessListener.openMainHolderSettings();
            } else if (view.equals(secondBoard)) {
                businessListener.openCybzqPage();
            } else if (view.equals(openSt)) {
                businessListener.openStockOpenAccount();
            } else if (view.equals(openEtf)) {
                businessListener.openEtfSignStatus();
            } else if (view.equals(singleEtfRight)) {
                businessListener.openSingleEtfRight();
            } else if (view.equals(contactInfo)) {
                businessListener.openIdentityCheck();
            } else if (view.equals(changeIdInfo)) {
                businessListener.openTradeWebLink();
            } else if (view.equals(changeTpdb)) {
                businessListener.openWebLinkEleven();
            } else if (view.equals(reservedInfo)) {
                businessListener.openModifyReserved();
            } else if (view.equals(money)) {
                businessListener.openTradeFeatureFour();
            } else if (view.equals(freeze)) {
                businessListener.openFreezePage();
            } else if (view.equals(eSignEngagement)) {
                businessListener.openTradeFeatureFive();
            } else if (view.equals(openAccountProtocol)) {
                businessListener.openTradeFeatureSix();
            } else if (view.equals(eContractSign)) {
                businessListener.openTradeFeatureSeven();
            } else if (view.equals(modifyPass)) {
                // Shows the password type picker for this fragment; the user's pick arrives in
                // onTypeSelected.
                PasswordSelectFragment.showFor(BusinessMainFragment.this);
            } else if (view.equals(riskTest)) {
                businessListener.openServiceGuide();
            } else if (view.equals(accountSubscribe)) {
                businessListener.openAccountSubscribe();
            } else if (view.equals(privateInvestAuth)) {
                businessListener.openSmhgWebPage();
            } else if (view.equals(personId)) {
                businessListener.openTradeFeatureTwelve();
            } else if (view.equals(kcbktItem)) {
                // Opens the rights page directly with the current activity, the inherited
                // loginType and the "openedRight" key.
                TradeNavigator.gotoStiRightset(getActivity(), loginType, "openedRight");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup source, Bundle bundle) {

        return inflater.inflate(cn.com.ralvilix.trade.R.layout.business_main_fragment, source, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id below must exist in business_main_fragment, otherwise findViewById returns null
        // and the following setOnClickListener call throws.
        setMainHolder = view.findViewById(R.id.setMainHolderItem);
        setMainHolder.setOnClickListener(clickListener);
        secondBoard = view.findViewById(R.id.secondBoardLL);
        secondBoard.setOnClickListener(clickListener);
        openSt = view.findViewById(R.id.openSTLL);
        openSt.setOnClickListener(clickListener);
        openEtf = view.findViewById(R.id.openETFLL);
        openEtf.setOnClickListener(clickListener);
        singleEtfRight = view.findViewById(R.id.singleETFRight);
        singleEtfRight.setOnClickListener(clickListener);
        contactInfo = view.findViewById(R.id.contactInfoLL);
        contactInfo.setOnClickListener(clickListener);
        changeIdInfo = view.findViewById(R.id.changeIDInfoLL);
        changeIdInfo.setOnClickListener(clickListener);
        changeTpdb = view.findViewById(R.id.changeTpdbLL);
        changeTpdb.setOnClickListener(clickListener);
        privateInvestAuth = view.findViewById(R.id.privateInvestAuth);
        privateInvestAuth.setOnClickListener(clickListener);
        reservedInfo = view.findViewById(R.id.reservedInfoLL);
        reservedInfo.setOnClickListener(clickListener);
        freeze = view.findViewById(R.id.freeze);
        freeze.setOnClickListener(clickListener);
        money = view.findViewById(R.id.moneyLL);
        money.setOnClickListener(clickListener);
        eSignEngagement = view.findViewById(R.id.eSignEngagement);
        eSignEngagement.setOnClickListener(clickListener);
        openAccountProtocol = view.findViewById(R.id.openAccountProtocalSign);
        openAccountProtocol.setOnClickListener(clickListener);
        eContractSign = view.findViewById(R.id.eContractSign);
        eContractSign.setOnClickListener(clickListener);
        modifyPass = view.findViewById(R.id.modifyPassLL);
        modifyPass.setOnClickListener(clickListener);
        riskTest = view.findViewById(R.id.riskTestLL);
        riskTest.setOnClickListener(clickListener);
        accountSubscribe = view.findViewById(R.id.setAccountSubscribe);
        accountSubscribe.setOnClickListener(clickListener);
        personId = view.findViewById(R.id.personIdLL);
        personId.setOnClickListener(clickListener);

        // Wired last like the others; its clicks bypass businessListener.
        kcbktItem = view.findViewById(R.id.kcbktItem);
        kcbktItem.setOnClickListener(clickListener);

        // Tells the host the business home is showing, but only after every row has its listener.
        if (businessListener != null) businessListener.showBusinessHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement TradeBusinessNavigation fails here with a
            // ClassCastException, before any view is built.
            businessListener = (TradeBusinessNavigation) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IBusinessListener");
        }
    }

    @Override
    public final void onTypeSelected(int whichType) {
        // Any other type value is ignored.
        if (whichType == PasswordType.TYPE_TRADE) {
            businessListener.openTradeCenter();
        } else if (whichType == PasswordType.TYPE_FUND) {
            businessListener.openFundCenter();
        }
    }

}
