/*
 * Hosts a fund position list for picking one holding and returns it to the caller. onResume
 * creates FundPositionFragment once, passing the login type and the tradefixedparam string from
 * the intent. The fragment reports back through onPageResume, which sets the title, and through
 * onItemsSelected with the chosen row's columns. FundModelMapper turns those columns into a fund
 * brief, which is put in the result as positionItem before the activity finishes with RESULT_OK.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.openfund.FundModelMapper;
import cn.com.ralvilix.trade.openfund.FundPositionFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class OpenFundPositionSelectActivity extends LoginRequiredActivity implements BasePageFragment.OnPageResumeListener,
        GroupedItemsAdapter.OnGroupSelectListener {

    private String fixedParam;

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fixedParam = getIntent().getStringExtra("tradefixedparam");
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits for the inherited loginStarted flag; the container check below keeps an existing
        // fragment from being created again.
        if (!loginStarted) {
            return;
        }

        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == contentFragment) {
            contentFragment = new FundPositionFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            args.putString("tradefixedparam", fixedParam);
            contentFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, contentFragment).commit();
        }
    }

    @Override
    public final void onPageResume() {
        if (null != toolBar) {
            toolBar.setTitle("基金持仓列表");
        }
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> items) {
        Intent intent = new Intent();
        // The whole selected column list goes to the mapper, and the caller reads the mapped
        // result under the positionItem key.
        intent.putExtra("positionItem", FundModelMapper.toFundBrief(items));
        setResult(RESULT_OK, intent);
        finish();
    }
}
