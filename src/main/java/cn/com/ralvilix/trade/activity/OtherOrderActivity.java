/*
 * Hosts the "other order" trade screens in one activity, choosing a fragment and a toolbar from
 * the "Function" intent extra, which falls back to "main". onCreate settles the function,
 * preferring the one stored on a fragment restored after recreation, and inflates the toolbar
 * once: a plain title for the menu, password and warrants screens, or a two-tab segment bar for
 * the zz and yy pairs. onResume places the fragment for that function once loginStarted is set and
 * the container is empty, and tab taps swap fragments in the same container. Picking an item in
 * the menu fragment launches a new instance of this activity for that function.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.otherorder.OtherOrderMenuFragment;
import cn.com.ralvilix.trade.otherorder.PasswordServiceFragment;
import cn.com.ralvilix.trade.otherorder.WarrantsFragment;
import cn.com.ralvilix.trade.otherorder.YYCancelFragment;
import cn.com.ralvilix.trade.otherorder.YYPurchaseFragment;
import cn.com.ralvilix.trade.otherorder.ZZBackFragment;
import cn.com.ralvilix.trade.otherorder.ZZTransFragment;
import cn.com.ralvilix.widget.SegmentTabs;

import com.google.android.material.tabs.TabLayout;

public class OtherOrderActivity extends LoginRequiredActivity implements OtherOrderMenuFragment.OtherOrderInteractionListener {
    /**
     * Key that picks both the fragment and the toolbar; a key createFragment does not know still
     * gets the default toolbar but no fragment.
     */
    private String function;
    private ViewStub toolbarStub;
    /**
     * Non-null once the stub has been inflated; the show methods check it because a ViewStub can
     * only be inflated once.
     */
    private View toolbarView;
    private TextView titleView;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        function = it.getStringExtra("Function");
        // A missing or empty extra both become "main".
        if (function == null || function.length() == 0) {
            function = "main";
        }
        // After recreation the restored fragment may be the other tab, so its function wins.
        if (savedInstanceState != null) {
            // The restored fragment's arguments carry the "Function" key written in onResume or by
            // a tab tap. For example, a start with "zztrans" where the user then tapped the second
            // tab comes back as "zzback", and the toolbar below marks tab 1 to match.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored != null && restored.getArguments() != null) {
                String restoredFunction = restored.getArguments().getString("Function");
                if (restoredFunction != null && restoredFunction.length() > 0) {
                    function = restoredFunction;
                }
            }
        }

        // The layout must be set before looking up the stub it contains.
        setContentView(R.layout.flexible_toolbar_activity);
        toolbarStub = (ViewStub)findViewById(R.id.toolbarStub);
        // The zz and yy functions share a segment toolbar, and the index picks which of its two
        // tabs is marked; for example, "yycancel" marks index 1.
        switch (function) {
            case "main":
                showSimpleToolbar(getString(R.string.otherorder));
                break;
            case "zztrans":
                showZzTabs(0);
                break;
            case "zzback":
                showZzTabs(1);
                break;
            case "yypurchase":
                showYyTabs(0);
                break;
            case "yycancel":
                showYyTabs(1);
                break;
            case "password":
                showSimpleToolbar("密码服务");
                break;
            case "warrants":
                showSimpleToolbar(getString(R.string.warrants));
                break;
            // Unknown keys get the menu title, but createFragment returns null for them, so
            // onResume adds nothing.
            default:
                showSimpleToolbar(getString(R.string.otherorder));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Builds a fragment only when the container is still empty, so a fragment restored by the
        // FragmentManager or added by an earlier resume is kept.
        if (loginStarted) {
            Fragment fra = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fra == null) {
                fra = createFragment(function);
                if (fra != null) {
                    // Caller-supplied FunctionArgs become the fragment's arguments, with Function
                    // and loginType written on top, replacing same-named keys.
                    Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putSerializable("Function", function);
                    bundle.putSerializable("loginType", loginType);
                    fra.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container, fra).commit();
                }
            }
        }
    }

    /**
     * Inflates the plain title toolbar and wires its back button on first use; later calls only
     * change the title text.
     */
    private void showSimpleToolbar(String caption) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);
            titleView = (TextView)toolbarView.findViewById(R.id.title);
        }
        titleView.setText(caption);
    }

    /**
     * Inflates the segment toolbar with two labelled tabs, marks the requested one, then attaches
     * a listener that swaps the container fragment on each tap.
     */
    private void showZzTabs(int selectIndex) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);
            tabLayout = toolbarView.findViewById(R.id.tabLayout);
            SegmentTabs.populateTabs(tabLayout, new String[] {getString(R.string.otherorder_zg), getString(R.string.otherorder_hs)}, 0);
        }
        // The tab is marked before the listener exists, so this selection does not create a
        // fragment; onResume does that.
        tabLayout.getTabAt(selectIndex).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String func = null;
                // Position 0 maps to zztrans and position 1 to zzback; any other position changes
                // nothing.
                if (tab.getPosition() == 0) {
                    func = "zztrans";
                } else if (tab.getPosition() == 1) {
                    func = "zzback";
                }

                if (func != null) {
                    Fragment setting = createFragment(func);
                    if (setting != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Function", func);
                        bundle.putSerializable("loginType", loginType);
                        setting.setArguments(bundle);
                        // Replaces the current fragment if there is one, otherwise adds, for
                        // example when a tab is tapped before onResume has placed the first
                        // fragment. State loss is allowed, so a switch made after state was saved
                        // is not kept in that saved state.
                        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, setting)
                                    .commitAllowingStateLoss();
                        } else {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container, setting)
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Same flow as showZzTabs, with tab 0 mapped to yypurchase and tab 1 to yycancel.
     */
    private void showYyTabs(int selectIndex) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);
            tabLayout = toolbarView.findViewById(R.id.tabLayout);
            SegmentTabs.populateTabs(tabLayout, new String[] {getString(R.string.otherorder_sb), getString(R.string.otherorder_jc)}, 0);
        }
        tabLayout.getTabAt(selectIndex).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String func = null;
                if (tab.getPosition() == 0) {
                    func = "yypurchase";
                } else if (tab.getPosition() == 1) {
                    func = "yycancel";
                }

                if (func != null) {
                    Fragment setting = createFragment(func);
                    if (setting != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Function", func);
                        bundle.putSerializable("loginType", loginType);
                        setting.setArguments(bundle);
                        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, setting)
                                    .commitAllowingStateLoss();
                        } else {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container, setting)
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps a function key to a new fragment instance, or returns null for unknown keys, which
     * every caller treats as nothing to show.
     */
    private static Fragment createFragment(String type) {
        switch (type) {
            case "main":
                return new OtherOrderMenuFragment();
            case "zztrans":
                return new ZZTransFragment();
            case "zzback":
                return new ZZBackFragment();
            case "yypurchase":
                return new YYPurchaseFragment();
            case "yycancel":
                return new YYCancelFragment();
            case "password":
                return new PasswordServiceFragment();
            case "warrants":
                return new WarrantsFragment();
            default:
                return null;
        }
    }

    @Override
    public void onMenuItemSelected(String func) {
        // Each menu pick opens a fresh instance of this activity instead of swapping fragments
        // here, carrying loginType along, and is started for a result with request code 4.
        Intent it = new Intent(this, OtherOrderActivity.class);
        it.putExtra("loginType", loginType);
        it.putExtra("Function", func);
        startActivityForResult(it, 4);
    }
}
