/*
 * Hosts one of the signal screens as a fragment, chosen by the "Function" string extra. start
 * packs the function name and an optional argument bundle into the intent and launches with or
 * without a request code. If the container is empty, onCreate maps the name to a fragment and
 * hands it the arguments. A cancelled result for the first-risk-tip request closes this activity.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.beacon.BeaconSearchFragment;
import cn.com.ralvilix.beacon.R;

public class DKSignalActivity extends BaseActivity {
    private String function;

    public static void start(Activity activity, String function, Bundle params, int requestId) {
        final Intent intent = new Intent(activity, DKSignalActivity.class);
        intent.putExtra("Function", function);
        if (params != null)
            intent.putExtra("FunctionArgs", params);
        // A result is requested only for a positive requestId; otherwise the activity is started
        // without one.
        if (requestId > 0)
            activity.startActivityForResult(intent, requestId);
        else
            activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dksignal_activity);
        function = getIntent().getStringExtra("Function");
        if (function == null)
            function = "main";

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            int type = -1;
            if (function != null) {
                switch (function) {
                    case "main": type = 0; break;
                    case "warnPool": type = 1; break;
                    // "riskTip" and "firstRiskTip" both open the risk tip fragment; the difference
                    // is carried in the argument bundle.
                    case "riskTip": type = 2; break;
                    case "firstRiskTip": type = 3; break;
                    case "search": type = 4; break;
                }
                if (type ==0)
                    fragment = new DKKLineFragment();
                else if (type == 1)
                    fragment = new WarnPoolViewPagerFragment();
                else if (type == 2 || type == 3)
                    fragment = new DKSignalRiskTipFragment();
                else if (type == 4)
                    fragment = new BeaconSearchFragment();
            }
            Bundle params = getIntent().getBundleExtra("FunctionArgs");
            // A missing bundle becomes an empty one, so the fragment always receives non-null
            // arguments.
            if (params == null){
                params = new Bundle();
            }
            fragment.setArguments(params);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first-risk-tip request matters; any result other than OK, such as backing out,
        // finishes this activity too.
        if (requestCode == DKKLineFragment.firstRiskRequestId && resultCode != Activity.RESULT_OK)
            finish();
    }
}
