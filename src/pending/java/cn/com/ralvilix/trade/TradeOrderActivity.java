/*
 * Hosts one order-entry fragment in R.id.orderFrame, chosen from an order type (0 to 5) and a side
 * flag read from the launching Intent. The tab position is the side flag: picking a tab rewrites
 * bsFlag and swaps in a new fragment, while the first fragment is built in onResume, only when the
 * session is valid and the frame is empty. The fragment calls back through the listener interfaces
 * to open pickers or the login page, or to close the page. Picker results come back in
 * onActivityResult and are handed to the current fragment. Only bsFlag is kept across recreation;
 * the other values are read from the Intent again.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.core.login.LoginType;
import cn.com.ralvilix.core.trade.AssetItem;
import cn.com.ralvilix.trade.hksc.HkscBuyFragment;
import cn.com.ralvilix.trade.hksc.HkscOrderFragment;
import cn.com.ralvilix.trade.hksc.HkscSellFractionFragment;
import cn.com.ralvilix.trade.hksc.HkscSellLotFragment;
import cn.com.ralvilix.trade.rzrq.CollateralBuyFragment;
import cn.com.ralvilix.trade.rzrq.CollateralSellFragment;
import cn.com.ralvilix.trade.rzrq.CollateralTransferInFragment;
import cn.com.ralvilix.trade.rzrq.CollateralTransferOutFragment;
import cn.com.ralvilix.trade.rzrq.CreditBuyFragment;
import cn.com.ralvilix.trade.rzrq.CreditSellFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferBuyFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferOrderFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferSellFragment;
import cn.com.ralvilix.trade.sharetransfer.OrderParamReceiver;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferParam;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

public class TradeOrderActivity extends BaseActivity2
        implements TabLayout.OnTabSelectedListener, TradeOrderFragment.TradeOrderListener, HkscOrderFragment.HkscOrderListener,
        ShareTransferOrderFragment.ShareTransferOrderListener
{
    /**
     * Fragment now in R.id.orderFrame. It is set by createOrderFragment, or looked up again in
     * onResume after recreation, and onActivityResult forwards picker results to it.
     */
    private TradeOrderFragment orderFragment;
    /**
     * Stays null when the activity starts with bsFlag 2, because that layout has no tab strip.
     */
    private TabLayout tabLayout;
    /**
     * Order category from the "TradeOrderType" extra, default 0. It does not change for the
     * activity's lifetime and picks the fragment family, the tab labels and the picker.
     */
    private int orderType;
    /**
     * Side index, equal to the selected tab position: 0 is the first tab (buy or transfer in) and
     * 1 the second. Only order type 4 gives 2 its own fragment. Saved under "BsFlag".
     */
    private int bsFlag;
    /**
     * stockCode, market and secuId reach only the first fragment, built in onResume; fragments
     * made on a tab switch do not get them.
     */
    private String stockCode = null;
    private String market = null;
    private String secuId = null;
    /**
     * Base Bundle for the first fragment's arguments; onResume writes its own keys into this same
     * object.
     */
    private Bundle funcArgs = null;

    /**
     * Builds, but does not attach, a fresh fragment for the current orderType and bsFlag; callers
     * set its arguments and commit it. Example: orderType 2 with bsFlag 1 gives
     * CreditSellFragment. An orderType outside 0 to 5 matches no case and leaves orderFragment as
     * it was.
     */
    private void createOrderFragment() {
        switch (orderType) {
            case 0: {
                if (bsFlag == 0) {
                    orderFragment = new TradeBuyFragment();
                } else {
                    orderFragment = new TradeSellFragment();
                }
                break;
            }
            case 1: {
                if (bsFlag == 0) {
                    orderFragment = new CollateralBuyFragment();
                } else {
                    orderFragment = new CollateralSellFragment();
                }
                break;
            }
            case 2: {
                if (bsFlag == 0) {
                    orderFragment = new CreditBuyFragment();
                } else {
                    orderFragment = new CreditSellFragment();
                }
                break;
            }
            case 3: {
                if (bsFlag == 0) {
                    orderFragment = new CollateralTransferInFragment();
                } else {
                    orderFragment = new CollateralTransferOutFragment();
                }
                break;
            }
            // The only type with three outcomes: flag 0 buys, 1 sells by lot, and any other value
            // gives the fraction-sell fragment.
            case 4: {
                if (bsFlag == 0) {
                    orderFragment = new HkscBuyFragment();
                } else if (bsFlag == 1){
                    orderFragment = new HkscSellLotFragment();
                } else {
                    orderFragment = new HkscSellFractionFragment();
                }
                break;
            }
            case 5: {
                if (bsFlag == 0) {
                    orderFragment = new ShareTransferBuyFragment();
                } else {
                    orderFragment = new ShareTransferSellFragment();
                }
                break;
            }
        }
    }

    /**
     * The tab position becomes bsFlag, so the tab order built in onCreate must match the branch
     * order in createOrderFragment. The new fragment gets only the login type, not the stock
     * extras.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tabLayout) {
        bsFlag = tabLayout.getPosition();
        createOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        orderFragment.setArguments(args);
        // replace drops the fragment of the other tab, so whatever was entered there is not kept.
        getSupportFragmentManager().beginTransaction().replace(R.id.orderFrame, orderFragment).commit();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tabLayout) {}

    @Override
    public final void onTabReselected(TabLayout.Tab tabLayout) {}

    /**
     * Opens the picker that fits the order type. Pickers started with request code 5 return a
     * position and those with code 6 return a stock code; onActivityResult handles both.
     */
    @Override
    public final void launchStockSelector() {
        switch (orderType) {
            case 0: {
                TradeNavigator.openStockSelect(this, loginType);
                return;
            }
            case 1: {
                TradeNavigator.openStockSelect(this, loginType);
                return;
            }
            case 2: {
                // Both branches open the same credit selector; only the boolean extra differs,
                // false for tab 0 and true for tab 1.
                if (bsFlag == 0) {
                    Intent i = new Intent(this, CreditTargetSelectorActivity.class);
                    // Always sends the credit login type, not this activity's loginType.
                    i.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
                    i.putExtra(CreditTargetSelectorActivity.shortTargetKey, false);
                    startActivityForResult(i, 6);
                } else {
                    Intent i = new Intent(this, CreditTargetSelectorActivity.class);
                    i.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
                    i.putExtra(CreditTargetSelectorActivity.shortTargetKey, true);
                    startActivityForResult(i, 6);
                }
                return;
            }
            case 3: {
                // Transfer in picks from transferable holdings; transfer out goes to the general
                // stock selector.
                if (bsFlag == 0) {
                    Intent i = new Intent(this, TransferableHoldingStockSelectActivity.class);
                    i.putExtra("loginType", loginType);
                    startActivityForResult(i, 5);
                } else {
                    TradeNavigator.openStockSelect(this, loginType);
                }
                return;
            }
            // Types 4 and 5 use the same holdings picker and differ only in the "CAT" value, 2 or
            // 3.
            case 4: {
                Intent i = new Intent(this, HoldingStockSelectActivity.class);
                i.putExtra("loginType", loginType);
                i.putExtra("CAT", 2);
                startActivityForResult(i, 5);
                return;
            }
            case 5: {
                Intent i = new Intent(this, HoldingStockSelectActivity.class);
                i.putExtra("loginType", loginType);
                i.putExtra("CAT", 3);
                startActivityForResult(i, 5);
            }
        }
    }

    @Override
    public final void openTradeLogin() {
        TradeNavigator.openTradeLogin(this, loginType);
    }

    @Override
    public final void closeOrderPage() {
        finish();
    }

    @Override
    public final void onOrderPlaced() {
    }

    /**
     * All three request codes handle results the same way. RESULT_OK hands the picked data to the
     * fragment. Code 1, which equals Activity.RESULT_FIRST_USER, is passed back to this activity's
     * caller before finishing. RESULT_CANCELED keeps the page open, and any other code finishes
     * the page without calling setResult here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            switch (resultCode) {
                case RESULT_OK: {
                    // The picker returns the chosen holding as a Parcelable under "Position".
                    AssetItem hold = data.getParcelableExtra("Position");
                    orderFragment.onPositionSelected(hold);
                    break;
                }
                case 1: {
                    // Copies the picker's code 1 so the caller of this page sees the same code.
                    setResult(resultCode);
                    finish();
                    break;
                }
                case RESULT_CANCELED: {
                    break;
                }
                default: {
                    finish();
                    break;
                }
            }
        } else if (requestCode == 6) {
            switch (resultCode) {
                case RESULT_OK: {
                    String stockCode = data.getStringExtra("StockCode");
                    orderFragment.onStockCodeSelected(stockCode);
                    break;
                }
                case 1: {
                    setResult(resultCode);
                    finish();
                    break;
                }
                case RESULT_CANCELED: {
                    break;
                }
                default: {
                    finish();
                    break;
                }
            }
        } else if (requestCode == 150) {
            switch (resultCode) {
                case RESULT_OK: {
                    ShareTransferParam param = data.getParcelableExtra("orderparam");
                    // Fragments that do not implement OrderParamReceiver ignore the returned
                    // parameter.
                    if (orderFragment instanceof OrderParamReceiver) {
                        ((OrderParamReceiver)orderFragment).onOrderParamSelected(param);
                    }
                    break;
                }
                case 1: {
                    setResult(resultCode);
                    finish();
                    break;
                }
                case RESULT_CANCELED: {
                    break;
                }
                default: {
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Reads the extras, restores the side flag and picks the layout. The fragment is not created
     * here; onResume creates it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // With no Intent the defaults stay: type 0, side 0 and null extras.
        if (i != null) {
            orderType = i.getIntExtra("TradeOrderType", 0);
            bsFlag = i.getIntExtra("BsFlag", 0);
            stockCode = i.getStringExtra("StockCode");
            market = i.getStringExtra("Market");
            secuId = i.getStringExtra("SecuId");
            funcArgs = i.getBundleExtra("funcArg");
        }

        // The saved flag overrides the Intent's, so the side that was in use before recreation is
        // selected again.
        if (savedInstanceState != null) {
            bsFlag = savedInstanceState.getInt("BsFlag", 0);
        }

        // Side 2 uses its own layout with a fixed title and no tab strip, so no tab callback ever
        // fires and the side cannot change.
        if (bsFlag == 2) {
            setContentView(R.layout.hksc_sell_fraction_activity);
            ((TextView)findViewById(R.id.title)).setText(getString(R.string.sellFraction));
        } else {
            setContentView(R.layout.trade_order_activity);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            switch (orderType) {
                // Types 0 and 5 share the plain buy and sell labels.
                case 0:
                case 5: {
                    TabHelper.addTabs(tabLayout, new String[]{getString(R.string.buy), getString(R.string.sell)});
                    break;
                }
                case 1: {
                    TabHelper.addTabs(tabLayout, new String[]{getString(R.string.dbpBuy), getString(R.string.dbpSell)});
                    break;
                }
                case 2: {
                    TabHelper.addTabs(tabLayout, new String[]{getString(R.string.rzBuy), getString(R.string.rqSell)});
                    break;
                }
                case 3: {
                    TabHelper.addTabs(tabLayout, new String[]{getString(R.string.collateralTransferIn), getString(R.string.collateralTransferOut)});
                    break;
                }
                // Type 4 gets only two tabs, so fraction sell is reached only by starting the
                // activity with BsFlag 2.
                case 4: {
                    TabHelper.addTabs(tabLayout, new String[]{getString(R.string.buy), getString(R.string.sellLot)});
                    break;
                }
            }
            // getTabAt returns null when the index has no tab, for example for a type that matched
            // no case above and added no tabs.
            TabLayout.Tab tab = tabLayout.getTabAt(bsFlag);
            if (tab != null) {
                tab.select();
            }
            // The listener is attached after the initial select(), so that selection does not run
            // onTabSelected; onResume builds the first fragment with the full arguments instead.
            tabLayout.addOnTabSelectedListener(this);
        }
        findViewById(R.id.backBtn).setOnClickListener(backClickListener);
    }

    /**
     * sessionValid comes from the base activity. After recreation the fragment manager has already
     * restored the fragment, so the lookup finds it and nothing new is built; the cast expects the
     * frame to hold a TradeOrderFragment.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(sessionValid) {
            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
            if (orderFragment == null) {
                createOrderFragment();
                // funcArgs is used as is, so the keys below overwrite any same-named keys it
                // already holds.
                Bundle args = funcArgs;
                if (args == null) args = new Bundle();
                args.putSerializable("loginType", loginType);
                args.putString("StockCode", stockCode);
                args.putString("Market", market);
                args.putString("SecuId", secuId);
                orderFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.orderFrame, orderFragment).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the side is saved; the type and stock values come from the Intent again in
        // onCreate.
        outState.putInt("BsFlag", bsFlag);
    }
}
