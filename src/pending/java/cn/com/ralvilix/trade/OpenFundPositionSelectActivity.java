/*
 * Lets the user pick one fund position and returns it to the caller. Once the user is logged in,
 * onResume shows FundPositionFragment. A selected row is converted to a PositionItem and sent back
 * as "positionItem" with RESULT_OK, which OpenFundActivity reads under request code 8.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.trade.query.ContractItem;
import cn.com.ralvilix.trade.openfund.FundPositionFragment;
import cn.com.ralvilix.trade.openfund.OpenFundHelper;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.QueryList;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class OpenFundPositionSelectActivity extends BaseActivity2 implements BasePageFragment.PageListener, QueryList.QueryListCallback {

    private CommonToolBar toolBar;

    /**
     * Ends the activity on the first selection; the row list becomes a PositionItem through
     * OpenFundHelper.
     */
    @Override
    public final void onQueryResultSelected(final ArrayList<ContractItem> list) {
        final Intent intent = new Intent();
        intent.putExtra("positionItem", OpenFundHelper.toPositionItem(list));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

    }

    /**
     * The fragment is created only when the container is empty, so a restored one survives
     * recreation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loggedIn) {
            return;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment section = new FundPositionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            section.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, section).commit();
        }
    }

    @Override
    public final void updateTitle() {
        if (toolBar != null) {
            toolBar.setTitle("基金持仓列表");
        }
    }
}
