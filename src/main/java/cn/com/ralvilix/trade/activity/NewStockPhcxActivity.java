/*
 * Shows the NewStockPhcxFragment page once login has started, with a toolbar item that opens
 * NewStockZqdbActivity and passes the same login type.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.newstock.NewStockPhcxFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class NewStockPhcxActivity extends LoginRequiredActivity {

    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        toolbar.setTitle(getString(R.string.newstock_phcx));
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.newstock_zqhdb), zqdbClickListener);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted)
            return;
        // The fragment is added only while the container is empty, so later resumes do not stack
        // copies.
        if(getSupportFragmentManager().findFragmentById(R.id.container) == null){
            NewStockPhcxFragment mFragment = new NewStockPhcxFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            mFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
        }
    }

    /**
     * This field initialiser runs while the activity is being constructed, so the listener already
     * exists when onCreate adds the toolbar item. It reads loginType at click time and starts the
     * screen with request code 4, which this activity does not handle.
     */
    private ThrottledClickListener zqdbClickListener = new ThrottledClickListener(){
        @Override
        public final void dispatchClick(View v) {
            LoginType mCurrentLoginType = loginType;
            Intent mIntent = new Intent(NewStockPhcxActivity.this, NewStockZqdbActivity.class);
            mIntent.putExtra("loginType", mCurrentLoginType);
            startActivityForResult(mIntent, 4);
        }
    };
}
