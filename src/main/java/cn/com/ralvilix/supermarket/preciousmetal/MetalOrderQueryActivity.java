/*
 * Hosts either the precious-metal order list or a single order's detail in one container, chosen
 * by the "Function" intent extra once the inherited login flow has started. onResume adds the
 * fragment once and passes it the "FunctionArgs" bundle plus loginType. A fragment lifecycle
 * callback sets the toolbar title whenever a non-dialog fragment resumes. Clicking an order opens
 * a new instance of this activity in detail mode, and the detail fragment's callbacks either route
 * to the precious-metal product or close the activity.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.supermarket.ProductRouter;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.MetalOrder;
import cn.com.ralvilix.widget.CommonToolBar;

public class MetalOrderQueryActivity extends LoginRequiredActivity implements MetalOrderDetailFragment.Listener, MetalOrderListAdapter.OrderClickListener {

    private CommonToolBar toolbar;
    private String function;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        function = getIntent().getStringExtra("Function");
        // A missing extra means list mode. An unknown value leaves the title unchanged and still
        // gets the list fragment in onResume.
        if (function == null) {
            function = "list";
        }
        // The false flag limits the callback to this manager's own fragments, not their children;
        // dialog fragments are ignored.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                if (!(fragment instanceof DialogFragment)) {
                    switch (function) {
                        case "list":
                            toolbar.setTitle(getString(R.string.preciousmetal_orderlist));
                            break;
                        case "detail":
                            toolbar.setTitle(getString(R.string.preciousmetal_orderdetail));
                            break;
                        default:
                            break;
                    }
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No fragment is added until the inherited loginStarted flag is set.
        if (!loginStarted) {
            return;
        }
        // The container check stops repeated resumes, or fragments restored after recreation, from
        // adding a second fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment;
            switch (function) {
                case "detail":
                    fragment = new MetalOrderDetailFragment();
                    break;
                case "list":
                default:
                    fragment = new MetalOrderListFragment();
            }
            Bundle args = getIntent().getBundleExtra("FunctionArgs");
            if (args == null) {
                args = new Bundle();
            }
            // The caller's bundle is reused, so loginType sits alongside its entries, such as the
            // "data" order put there by onOrderClick.
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onOrderClick(MetalOrder order) {
        // Detail is shown by a fresh instance of this activity, with Function "detail" and the
        // order under "data" inside FunctionArgs, started with request code 4.
        Intent intent = new Intent(this, MetalOrderQueryActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", "detail");
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", order);
        intent.putExtra("FunctionArgs", bundle);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onRepurchaseRequested() {
        ProductRouter.openPreciousMetal(this);
    }

    @Override
    public void onRefreshRequested() {
        finish();
    }

}
