/*
 * Generic host that builds its fragment by reflection from the class name in the "FRAGMENT" extra
 * and shows the "TITLE" extra in a simple back-and-title bar. The login type is saved with
 * instance state and restored in onCreate. The fragment is created only once login has started and
 * the container is empty.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.R;

public class SimpleTradeActivity extends LoginRequiredActivity {
    public static String titleKey = "TITLE";
    public static String fragmentKey = "FRAGMENT";

    private static String loginTypeKey = "LoginType";
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the saved login type replaces whatever value the superclass set in its
        // onCreate.
        if (savedInstanceState != null)
            loginType = (LoginType) savedInstanceState.getSerializable(loginTypeKey);

        setContentView(R.layout.simple_activity);

        findViewById(R.id.backBtn).setOnClickListener(backListener);

        TextView title = findViewById(R.id.title);
        String titleValue = getIntent().getStringExtra(titleKey);
        // Without a title extra, the layout's default text remains.
        if (titleValue != null)
            title.setText(titleValue);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!loginStarted)
            return;
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == currentFragment) {
            currentFragment = createFragment();

            if (currentFragment != null) {
                // The fragment receives every intent extra, title and login data included, except
                // the class name itself.
                Bundle args = getIntent().getExtras();
                args.remove(fragmentKey);

                currentFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(loginTypeKey, loginType);
    }

    private Fragment createFragment() {
        String fragmentName = getIntent().getStringExtra(fragmentKey);

        try {
            // The class must exist, be a Fragment and have a public no-argument constructor; any
            // failure, including a null name, is logged and gives null, which leaves the container
            // empty.
            Class<?> fragmentClass = Class.forName(fragmentName);
            return (Fragment)fragmentClass.newInstance();
        } catch (Exception e) {
            Log.w("Argument Error", e);
            return null;
        }
    }
}
