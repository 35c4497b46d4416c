/*
 * Hosts one of two fragments inside SingleFragmentActivity, chosen by a string key: "peripheral
 * info" gives IcsPeripheralInfoFragment and "market_warning" gives IcsMarketWarningFragment. The
 * same key sets the toolbar title. When no bundle is passed, the key also decides which intent
 * extras are copied into the fragment arguments. launch passes the key and bundle to start with
 * this class.
 */
package cn.com.ralvilix.ics;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import cn.com.ralvilix.SingleFragmentActivity;
import cn.com.ralvilix.hq.ThemeHelper;

public class IcsMarketAndInfomationActivity extends SingleFragmentActivity{
    @Override
    public Fragment createFragment(Serializable key) {
        // The key must be a String; any other key value returns no fragment, and a null key makes
        // the string switch throw NullPointerException.
        switch ((String)key){
            case "peripheral info":
                return new IcsPeripheralInfoFragment();
            case "market_warning":
                return new IcsMarketWarningFragment();
        }
        return null;
    }

    @Override
    public void onItemReceived(Serializable key) {
        // Unknown keys leave the toolbar title unchanged.
        switch ((String)key){
            case "peripheral info":
                toolBar.setTitle(getString(R.string.peripheral_info));
                break;
            case "market_warning":
               toolBar.setTitle(getString(R.string.market_warning));
                break;
        }
    }

    @Override
    public void showContent(Serializable key, @Nullable Bundle bundle){
        String name = (String) key;
        // Only a bundle created here is filled with the defaults from the intent
        if (bundle == null){
            bundle = new Bundle();
            switch (name){
                case "peripheral info":
                    // The count defaults to 10 when the intent has no "count" extra; missing stock
                    // or market extras are stored as null.
                    bundle.putInt("count",getIntent().getIntExtra("count",10));
                    bundle.putString("stock",getIntent().getStringExtra("stock"));
                    bundle.putString("market",getIntent().getStringExtra("market"));
                    break;
                case "market_warning":
                    // The warning type flag is always false here, and the stock extra is stored
                    // under "stkcode", not "stock".
                    bundle.putBoolean("icsMarketWarningType", false);
                    bundle.putString("stkcode", getIntent().getStringExtra("stock"));
                    bundle.putString("market", getIntent().getStringExtra("market"));
                    break;
            }
        }
        super.showContent(name, bundle);
    }

    public static void launch(Activity activity, String key, Bundle bundle){
        start(activity, key, IcsMarketAndInfomationActivity.class, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeHelper.getThemeStyle());
    }
}
