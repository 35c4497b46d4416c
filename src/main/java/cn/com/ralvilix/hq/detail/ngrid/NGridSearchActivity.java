/*
 * Hosts the search fragment. When the fragment reports a pick, it turns the search entity into a
 * StockItem, opens the detail screen with the same canChangeLoginType flag it was launched with,
 * and closes itself. A cancel just closes it.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.NGridSearchEntity;

public class NGridSearchActivity extends BaseActivity implements NGridSearchFragment.SearchListener {

    private boolean canChangeLoginType = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notoolbar_activity);

        canChangeLoginType = getIntent().getBooleanExtra("canChangeLoginType", false);

        // On recreation the fragment manager restores the earlier fragment into the container, so
        // adding one only when the container is empty avoids a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            NGridSearchFragment nGridSearchFragment = new NGridSearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, nGridSearchFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onEntitySelected(NGridSearchEntity entity) {
        StockItem stockItem = new StockItem(entity.code, entity.exchid);
        stockItem.stockName = entity.name;
        stockItem.classId = entity.classid;

        NGridNavigator.openDetail(this, stockItem, canChangeLoginType);

        finish();
    }

    @Override
    public final void onCancel() {
        finish();
    }
}
