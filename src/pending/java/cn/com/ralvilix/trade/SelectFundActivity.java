/*
 * Shows SelectFundFragment in a window pinned to the bottom of the screen and forwards the fund
 * list and current selection it received through its intent.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.modifypassword.SelectFundFragment;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class SelectFundActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_fund_activity);
        // Changing the window attributes after setContentView makes the window full width, only as
        // tall as its content, and anchored at the bottom edge.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wlp);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isActive) {
            androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                // Both extras are copied under the same keys into the fragment arguments, so a
                // missing extra is passed on as null.
                Intent in = getIntent();
                ArrayList fundInfos = in.getParcelableArrayListExtra("fundlist");
                String select = in.getStringExtra("select");
                fragment = new SelectFundFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("fundlist", fundInfos);
                args.putString("select", select);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }
}
