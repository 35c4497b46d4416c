/*
 * Runs one "other order" function per activity instance, chosen by the "Function" extra, with MAIN
 * when it is absent. The toolbar is inflated once from a ViewStub. MAIN and PASSWORD get a plain
 * title bar. The YY and ZZ functions get a two-tab bar, and each tab swaps the container between
 * the two fragments of that group. onResume places the first page when the container is empty. The
 * menu page opens other functions as new instances of this activity. Each page created here
 * receives its function and loginType as arguments, which lets onCreate pick the matching tab
 * after recreation.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.otherorder.OtherOrderFunction;
import cn.com.ralvilix.trade.otherorder.OtherOrderMenuFragment;
import cn.com.ralvilix.trade.otherorder.PasswordServiceFragment;
import cn.com.ralvilix.trade.otherorder.YYCancelFragment;
import cn.com.ralvilix.trade.otherorder.YYPurchaseFragment;
import cn.com.ralvilix.trade.otherorder.ZZBackFragment;
import cn.com.ralvilix.trade.otherorder.ZZTransFragment;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

public class OtherOrderActivity extends BaseActivity2 implements OtherOrderMenuFragment.OtherOrderMenuListener {
    private ViewStub toolbarStub;
    private View toolbarView;
    private TextView titleView;
    private TabLayout tabLayout;
    private OtherOrderFunction function;

    /**
     * Returns null for any function not listed, and every caller skips a null page.
     */
    private static Fragment createFragment(OtherOrderFunction targetFunction) {
        BaseTradeFragment fragment;
        switch (targetFunction) {
            case MAIN:
                fragment = new OtherOrderMenuFragment();
                break;
            case PASSWORD:
                fragment = new PasswordServiceFragment();
                break;
            case YYCANCEL:
                fragment = new YYCancelFragment();
                break;
            case YYPURCHASE:
                fragment = new YYPurchaseFragment();
                break;
            case ZZBACK:
                fragment = new ZZBackFragment();
                break;
            case ZZTRANS:
                fragment = new ZZTransFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    private void showSimpleToolbar(String title) {
        // A ViewStub can be inflated only once. The layout is chosen on the first call, and later
        // calls only change the title.
        if (this.toolbarView == null) {
            this.toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            this.toolbarView = this.toolbarStub.inflate();
            this.toolbarView.findViewById(R.id.backBtn).setOnClickListener(this.backClickListener);
            this.titleView = (TextView) this.toolbarView.findViewById(R.id.title);
        }
        this.titleView.setText(title);
    }

    private void showZzTabs(int initpos) {
        if (this.toolbarView == null) {
            this.toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            this.toolbarView = this.toolbarStub.inflate();
            this.toolbarView.findViewById(R.id.backBtn).setOnClickListener(this.backClickListener);
            this.tabLayout = (TabLayout) this.toolbarView.findViewById(R.id.tabLayout);
            // Tab 0 and tab 1 match the ZZTRANS and ZZBACK positions that onCreate passes as
            // initpos.
            TabHelper.setTabs(this.tabLayout, new String[]{getString(R.string.otherorder_zg), getString(R.string.otherorder_hs)});
        }
        // The initial tab is selected before the listener is attached, so selecting it creates no
        // page. onResume supplies the first page instead.
        this.tabLayout.getTabAt(initpos).select();
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                OtherOrderFunction tFunction = null;
                // Example: tapping tab 1 builds a ZZBACK page whose arguments name ZZBACK. After
                // recreation, onCreate reads that and reopens on tab 1.
                if (tab.getPosition() == 0) {
                    tFunction = OtherOrderFunction.ZZTRANS;
                } else if (tab.getPosition() == 1) {
                    tFunction = OtherOrderFunction.ZZBACK;
                }
                if (tFunction != null) {
                    Fragment fragment = OtherOrderActivity.createFragment(tFunction);
                    if (fragment != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Function", tFunction);
                        bundle.putSerializable("loginType", OtherOrderActivity.this.loginType);
                        fragment.setArguments(bundle);
                        // Replace when a page is present, otherwise add. Neither goes on the back
                        // stack, so tab changes swap pages in place.
                        if (OtherOrderActivity.this.getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                            OtherOrderActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                        } else {
                            OtherOrderActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showYyTabs(int initpos) {
        if (this.toolbarView == null) {
            this.toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            this.toolbarView = this.toolbarStub.inflate();
            this.toolbarView.findViewById(R.id.backBtn).setOnClickListener(this.backClickListener);
            this.tabLayout = (TabLayout) this.toolbarView.findViewById(R.id.tabLayout);
            // Here tab 0 is YYPURCHASE and tab 1 is YYCANCEL, matching the positions onCreate
            // passes.
            TabHelper.setTabs(this.tabLayout, new String[]{getString(R.string.otherorder_sb), getString(R.string.otherorder_jc)});
        }
        this.tabLayout.getTabAt(initpos).select();
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                OtherOrderFunction tFunction = null;
                // The tab position picks the fragment, and the same function is stored in its
                // arguments so recreation restores this tab.
                if (tab.getPosition() == 0) {
                    tFunction = OtherOrderFunction.YYPURCHASE;
                } else if (tab.getPosition() == 1) {
                    tFunction = OtherOrderFunction.YYCANCEL;
                }
                if (tFunction != null) {
                    Fragment fragment = OtherOrderActivity.createFragment(tFunction);
                    if (fragment != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Function", tFunction);
                        bundle.putSerializable("loginType", OtherOrderActivity.this.loginType);
                        fragment.setArguments(bundle);
                        if (OtherOrderActivity.this.getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                            OtherOrderActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                        } else {
                            OtherOrderActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public final void openFunction(OtherOrderFunction targetFunction) {
        // Each function opens in a new instance that gets loginType and the target function.
        // Request code 4 marks these launches.
        Intent intent = new Intent(this, OtherOrderActivity.class);
        intent.putExtra("loginType", this.loginType);
        intent.putExtra("Function", targetFunction);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.function = (OtherOrderFunction) getIntent().getSerializableExtra("Function");
        if (this.function == null) {
            this.function = OtherOrderFunction.MAIN;
        }
        // After recreation the restored page decides which tab is selected.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        // The instanceof check means a missing or foreign value leaves the intent's function in
        // place.
        if (restored != null && restored.getArguments() != null
                && restored.getArguments().getSerializable("Function") instanceof OtherOrderFunction) {
            this.function = (OtherOrderFunction) restored.getArguments().getSerializable("Function");
        }
        // The stub is looked up before the switch because every branch inflates it.
        setContentView(R.layout.flexible_toolbar_activity);
        this.toolbarStub = (ViewStub) findViewById(R.id.toolbarStub);
        switch (this.function) {
            case MAIN:
                showSimpleToolbar(getString(R.string.otherorder));
                return;
            case PASSWORD:
                showSimpleToolbar("密码服务");
                return;
            case YYCANCEL:
                // Cancel and back sit on the second tab, purchase and transfer on the first.
                showYyTabs(1);
                return;
            case YYPURCHASE:
                showYyTabs(0);
                return;
            case ZZBACK:
                showZzTabs(1);
                return;
            case ZZTRANS:
                showZzTabs(0);
                return;
            default:
                showSimpleToolbar(getString(R.string.otherorder));
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty container gets a page, so a restored page, or one already added by a tab
        // change, stays.
        if (this.isReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = createFragment(this.function);
            if (fragment != null) {
                // Any "FunctionArgs" bundle from the intent is kept, with Function and loginType
                // added to it.
                Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("Function", this.function);
                bundle.putSerializable("loginType", this.loginType);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }
}
