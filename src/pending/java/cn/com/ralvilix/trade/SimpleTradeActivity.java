/*
 * Generic trade screen that hosts a fragment named by class in the intent extras. It shows a back
 * button and an optional title from the intent, passes the remaining extras to the fragment as its
 * arguments, and keeps loginType across recreation.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.login.LoginType;

import com.sytenia.stock.R;

public class SimpleTradeActivity extends BaseActivity2 {
    public static String TITLE_KEY = "TITLE";
    public static String FRAGMENT_KEY = "FRAGMENT";
    /**
     * This key is private and used only in the saved-instance bundle, not in intent extras.
     */
    private static String LOGIN_TYPE_KEY = "LoginType";

    private androidx.fragment.app.Fragment fragment;

    // Instantiates the fragment whose class name is passed in the intent extras.
    private androidx.fragment.app.Fragment createFragment() {
        Fragment fragment = null;
        // A missing or unknown class name, a class without an accessible no-argument constructor,
        // or a class that is not a Fragment each throws and lands in the catch.
        String fragmentClsName = getIntent().getStringExtra(FRAGMENT_KEY);
        try {
            Class newsfragmentClass = Class.forName(fragmentClsName);
            fragment = (Fragment)newsfragmentClass.newInstance();
        }
        catch (Exception e) {
            Log.w("Argument Error", e);
            // A null return makes onResume skip the transaction and leave the container empty.
            return null;
        }

        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, loginType is restored from the value onSaveInstanceState stored; on a
        // fresh start it stays as the base class set it.
        if (savedInstanceState != null) {
            loginType = (LoginType) savedInstanceState.getSerializable(LOGIN_TYPE_KEY);
        }
        setContentView(R.layout.simple_activity);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);
        TextView titleView = (TextView)findViewById(R.id.title);
        String title = getIntent().getStringExtra(TITLE_KEY);
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isActive) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                fragment = createFragment();
                if (fragment != null) {
                    // The fragment receives every intent extra, the TITLE included, except the
                    // class name itself.
                    Bundle args = getIntent().getExtras();
                    args.remove(FRAGMENT_KEY);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(LOGIN_TYPE_KEY, loginType);
    }
}
