/*
 * Shows the NewStockPhcxFragment under a fixed title, with a toolbar button that opens
 * NewStockZqdbActivity using request code 4. Both the fragment and the opened screen receive this
 * activity's loginType.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.LoginType;
import cn.com.ralvilix.trade.newstock.NewStockPhcxFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

public class NewStockPhcxActivity extends BaseActivity2 {
    private CommonToolBar toolBar;
    /**
     * Reads loginType when the button is clicked, so the opened screen gets the value the activity
     * holds at that moment.
     */
    private OnSafeClickListener zqdbClickListener = new OnSafeClickListener() {
        @Override
        public final void onSafeClick(View v) {
            final Activity activity = NewStockPhcxActivity.this;
            final LoginType loginType = NewStockPhcxActivity.this.loginType;
            final Intent intent = new Intent(activity, NewStockZqdbActivity.class);
            intent.putExtra("loginType", loginType);
            activity.startActivityForResult(intent, 4);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBack(true, showBackButton);
        toolBar.setTitle(getString(R.string.newstock_phcx));
        toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.newstock_zqhdb), zqdbClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(canCommit) {
            // Adds the fragment only when commits are allowed and the container is empty, so
            // resuming after the Zqdb screen keeps the existing one.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                final Fragment fragment = new NewStockPhcxFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }
}
