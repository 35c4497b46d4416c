/*
 * Hosts either the new-requirement form or the requirement history in one container, chosen by the
 * "function" extra, which defaults to "newReq". A fragment is added only when the container is
 * empty, so a fragment restored after recreation is kept. A fragment lifecycle callback sets the
 * toolbar title and right menu entry each time a fragment resumes. In "newReq" mode that menu
 * entry starts a second instance of this activity in "query" mode.
 */
package cn.com.ralvilix.ics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class IcsRequirementActivity extends BaseActivity {
    private CommonToolBar toolbar;
    private String functionName = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        functionName = getIntent().getStringExtra("function");
        // A missing extra means the new-requirement form.
        if (null == functionName) {
            functionName = "newReq";
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The container is already filled after recreation, and adding again would stack a
        // duplicate fragment.
        if (fragment == null) {
            // Any other function value matches no case, leaves fragment null and adds nothing.
            switch (functionName) {
                case "newReq":
                    fragment = new IcsRequirementFragment();
                    break;
                case "query":
                    fragment = new IcsHistoryRequirementFragment();
                    break;
            }
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }

        // The false flag limits the callback to fragments of this manager, not their child
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                switch (functionName) {
                    case "newReq":
                        toolbar.setTitle("我的需求");
                        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1 , "历史需求", historyClickListener);
                        break;
                    case "query":
                        toolbar.setTitle("历史需求");
                        // In history mode the right slot gets no text and no listener.
                        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1 , null, null);
                        break;
                }
            }
        }, false);
    }
    private ThrottledClickListener historyClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            // Starts a new instance of this same activity on top, rather than swapping fragments
            // here.
            Intent intent = new Intent(IcsRequirementActivity.this, IcsRequirementActivity.class);
            intent.putExtra("function", "query");
            startActivity(intent);
        }
    };
}
