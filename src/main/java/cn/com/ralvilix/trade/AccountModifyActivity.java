/*
 * Activity that shows the account-update tips under a toolbar with a back button. start() passes
 * the LoginType as the "loginType" extra. Once login has started, onResume adds
 * AccountModifyFragment with the same key under the arguments that BaseTradeFragment requires.
 */
package cn.com.ralvilix.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.widget.CommonToolBar;

public class AccountModifyActivity extends LoginRequiredActivity {

    private CommonToolBar toolBar;

    public static void start(final Context context, LoginType type) {
        final Intent intent = new Intent(context, AccountModifyActivity.class);
        intent.putExtra("loginType", type);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle("账户信息更新提示");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking the container first stops a second fragment from being added on every resume,
        // or after recreation when the fragment manager has already restored one.
        if (loginStarted && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = new AccountModifyFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
