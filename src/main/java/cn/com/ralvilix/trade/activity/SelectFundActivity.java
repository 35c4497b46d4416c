/*
 * Shows a fund picker as a panel docked to the bottom of the screen. Once login has started and
 * the container is empty, a SelectFundFragment is added, and it receives the caller's fund list
 * and the id of the fund already selected.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.modifypassword.SelectFundFragment;

import java.util.ArrayList;

public class SelectFundActivity extends LoginRequiredActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_fund_activity);
        // Bottom gravity, full width and content height make the window sit along the bottom edge,
        // sized to the list rather than filling the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted)
            return;
        if (null == getSupportFragmentManager().findFragmentById(R.id.container)) {
            // The "fundlist" and "select" extras go to the fragment under the same keys; if the
            // caller omitted them, null values are passed on.
            ArrayList infos = getIntent().getParcelableArrayListExtra("fundlist");
            String fundId = getIntent().getStringExtra("select");
            Fragment fragment = new SelectFundFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("fundlist", infos);
            args.putString("select", fundId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
