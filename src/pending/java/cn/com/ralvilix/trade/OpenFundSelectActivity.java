/*
 * Lets the user pick an open-ended fund from a list chosen by the "fundSelectType" extra, then
 * hands the pick back to the caller. onResume places the first list page in the container once.
 * updateTitle sets the toolbar title from whichever page is showing. onFundSelected either pushes
 * a second list page or ends the activity with the result. Fixed-investment and purchase lists
 * take two steps: a TaListFragment first, then a fund list built from what was picked on it.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.product.ContractItem;
import cn.com.ralvilix.trade.openfund.FixedInvestListFragment;
import cn.com.ralvilix.trade.openfund.OpenFundHelper;
import cn.com.ralvilix.trade.openfund.OpenFundListType;
import cn.com.ralvilix.trade.openfund.PurchaseListFragment;
import cn.com.ralvilix.trade.openfund.RollinListFragment;
import cn.com.ralvilix.trade.openfund.SubscribeListFragment;
import cn.com.ralvilix.trade.openfund.TaListFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class OpenFundSelectActivity extends BaseActivity2 implements BasePageFragment.PageListener, QueryListCallbacks.QueryListCallback {
    private CommonToolBar toolbar;
    private OpenFundListType selectType;
    /**
     * Taken from the "tacode" extra. Only the roll-in list page receives it.
     */
    private String fundCode;

    @Override
    public final void onFundSelected(ArrayList<ContractItem> result) {
        // With no select type, onResume created no page, so a selection is ignored here.
        if (this.selectType != null) {
            // A selection on the first-step TaListFragment narrows the list instead of ending the
            // flow. The next page goes on the back stack, so back returns to the TaListFragment.
            // For any other select type on this page, no fragment is built and nothing happens.
            if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof TaListFragment) {
                Fragment fragment = null;
                if (this.selectType == OpenFundListType.FIXEDINVESTMENTLIST) {
                    fragment = FixedInvestListFragment.newInstance(this.loginType, OpenFundHelper.toFundItems(result));
                } else if (this.selectType == OpenFundListType.PURCHASELIST) {
                    fragment = PurchaseListFragment.newInstance(this.loginType, OpenFundHelper.toFundItems(result));
                }
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack((String) null).commitAllowingStateLoss();
                }
            } else {
                // Every other page returns the selection, converted by OpenFundHelper.toFundItem,
                // under "fundItem" with -1 (RESULT_OK). The activity then closes.
                Intent intent = new Intent();
                intent.putExtra("fundItem", OpenFundHelper.toFundItem(result));
                setResult(-1, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);
        selectType = (OpenFundListType) getIntent().getSerializableExtra("fundSelectType");
        fundCode = getIntent().getStringExtra("tacode");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isReady) {
            // Only an empty container is filled, so a page restored after recreation, or one
            // already shown, is not replaced on each resume.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment fragment = null;
                if (this.selectType != null) {
                    switch (this.selectType) {
                        case FIXEDINVESTMENTLIST:
                        case PURCHASELIST:
                            fragment = new TaListFragment();
                            break;
                        case ROLLINLIST:
                            fragment = RollinListFragment.newInstance(this.loginType, this.fundCode);
                            break;
                        case SUBSCRIBELIST:
                            fragment = new SubscribeListFragment();
                            break;
                    }
                }
                if (fragment != null) {
                    // RollinListFragment.newInstance may already have set arguments. Reusing that
                    // bundle keeps those values and only adds loginType.
                    Bundle bundle = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
                    bundle.putSerializable("loginType", this.loginType);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    public final void updateTitle() {
        if (this.selectType != null) {
            // The title follows the type of page in the container. For a TaListFragment it also
            // depends on selectType, because both two-step flows start with that same page class.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof SubscribeListFragment) {
                this.toolbar.setTitle("可认购列表");
            } else if (f instanceof TaListFragment) {
                if (this.selectType == OpenFundListType.FIXEDINVESTMENTLIST) {
                    this.toolbar.setTitle("可定投列表");
                } else if (this.selectType == OpenFundListType.PURCHASELIST) {
                    this.toolbar.setTitle("可申购列表");
                }
            } else if (f instanceof RollinListFragment) {
                this.toolbar.setTitle("可转入列表");
            }
        }
    }
}
