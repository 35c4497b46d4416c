/*
 * Lets the user pick a fund from one of several tradable lists and returns it to the caller. The
 * FundListType in the fundSelectType extra picks the first fragment: subscribe and roll-in lists
 * show funds directly, while purchase and fixed-investment lists first show a TA list. Selecting a
 * TA pushes the matching fund list onto the back stack. Selecting from any other fragment maps the
 * chosen columns to fund info and finishes with RESULT_OK under fundItem. onPageResume sets the
 * toolbar title from the current fragment and the same type.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.openfund.FixedInvestListFragment;
import cn.com.ralvilix.trade.openfund.FundListType;
import cn.com.ralvilix.trade.openfund.FundModelMapper;
import cn.com.ralvilix.trade.openfund.PurchaseListFragment;
import cn.com.ralvilix.trade.openfund.RollinListFragment;
import cn.com.ralvilix.trade.openfund.SubscribeListFragment;
import cn.com.ralvilix.trade.openfund.TaListFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class OpenFundSelectActivity extends LoginRequiredActivity implements BasePageFragment.OnPageResumeListener, GroupedItemsAdapter.OnGroupSelectListener {

    /**
     * Null when the caller gave no type; then onResume shows nothing and both callbacks return
     * early.
     */
    private FundListType selectType;
    private String taCode;
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        selectType = (FundListType) getIntent().getSerializableExtra("fundSelectType");
        taCode = getIntent().getStringExtra("tacode");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == contentFragment) {
            contentFragment = null;
            if (null != selectType) {
                switch (selectType) {
                    case SUBSCRIBELIST: {
                        contentFragment = new SubscribeListFragment();
                        break;
                    }
                    case PURCHASELIST:
                    case FIXEDINVESTMENTLIST: {
                        // 基金申购列表，基金定投列表同一个页面
                        contentFragment = new TaListFragment();
                        break;
                    }
                    case ROLLINLIST: {
                        // Roll-in is the only list built by a factory, and it receives the TA code
                        // taken from the intent.
                        contentFragment = RollinListFragment.newInstance(loginType, taCode);
                        break;
                    }
                    default:
                        break;
                }
            }

            if (null != contentFragment) {
                // Arguments already set by a factory such as RollinListFragment.newInstance are
                // kept, with the login type added; other fragments get a fresh bundle.
                Bundle args = contentFragment.getArguments();
                if (null == args) {
                    args = new Bundle();
                }
                args.putSerializable("loginType", loginType);

                contentFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, contentFragment).commit();
            }
        }

    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> selectedItems) {
        if (null == selectType) {
            return;
        }
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment nextFragment;
        // The TA list is only the first level, so a selection made there is a TA, not a fund.
        // Example: with FIXEDINVESTMENTLIST, picking a TA opens FixedInvestListFragment for it,
        // and back returns to the TA list.
        if (contentFragment instanceof TaListFragment) {
            if (selectType == FundListType.FIXEDINVESTMENTLIST) {
                nextFragment = FixedInvestListFragment.newInstance(loginType, FundModelMapper.toTaInfo(selectedItems));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, nextFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else if (selectType == FundListType.PURCHASELIST) {
                nextFragment = PurchaseListFragment.newInstance(loginType, FundModelMapper.toTaInfo(selectedItems));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, nextFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } else {
            // Any other fragment, including the subscribe, roll-in and second-level lists, yields
            // a fund, and choosing one ends the activity.
            Intent intent = new Intent();
            intent.putExtra("fundItem", FundModelMapper.toFundInfo(selectedItems));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final void onPageResume() {
        if (null == selectType) {
            return;
        }
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Titles are matched by fragment class; a fragment of none of these classes leaves the
        // title unchanged.
        if (contentFragment instanceof SubscribeListFragment) {
            toolBar.setTitle("可认购列表");
        } else if (contentFragment instanceof TaListFragment) {
            if (selectType == FundListType.FIXEDINVESTMENTLIST) {
                toolBar.setTitle("可定投列表");
            } else if (selectType == FundListType.PURCHASELIST) {
                toolBar.setTitle("可申购列表");
            }
        } else if (contentFragment instanceof RollinListFragment) {
            toolBar.setTitle("可转入列表");
        }
    }
}
