/*
 * Runs one screen of the fortune-star product flow per activity instance, chosen by the "Function"
 * intent extra. onCreate settles which function to show and inflates the matching toolbar. Once
 * login has started, onResume places the matching fragment in the container. Fragment callbacks
 * open a further instance of this same activity with a new function and arguments. A result from
 * such a child can tick the agreement box on the signing screen.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.ProductItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class FortuneStarActivity extends LoginRequiredActivity implements
        FortuneStarDetailFragment.FortuneStarDetailListener,
        FortuneStarExplanatoryFragment.FortuneStarExplanatoryListener,
        FortuneStarListFragment.FortuneStarListListener,
        FortuneStarNewPositionFragment.FortuneStarNewPositionListener,
        Refreshable {

    private String function;

    private ViewStub toolbarStub;
    private TextView titleView;

    private ImageView settingButton;

    private View divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the launcher passes no extra; the empty check below covers both null
        // and "".
        function = getIntent().getStringExtra("Function");
        setContentView(R.layout.flexible_toolbar_activity);
        toolbarStub = findViewById(R.id.toolbarStub);
        // 未指定功能时默认为产品列表；CFX_FIRST_ENTER 不为 "1" 时先显示说明页
        if (TextUtils.isEmpty(function)) {
            function = "product_list";
        }
        // Only these two entry points are redirected to the explanatory screen; signing, history
        // and unknown functions are shown as requested.
        if (function.equals("product_list") || function.equals("product_detail")) {
            final String showExplanation = LegacyPrefs.getString("pref_fortune", "CFX_FIRST_ENTER");
            final boolean isExpl = showExplanation != null && showExplanation.equals("1");
            if (!isExpl) {
                function = "explanatory";
            }
        }
        // A ViewStub can be inflated only once, so each branch inflates at most one toolbar
        // layout; an unknown function inflates none and the screen has no toolbar.
        switch (function) {
            case "explanatory":
                showSimpleToolbar(getString(R.string.fortune_star_info));
                break;
            case "signing_account":
                Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
                showSimpleToolbar(bundle.getString("prdName"));
                break;
            case "product_detail":
                // Only this branch fills titleView, settingButton and divider; on every other
                // screen they stay null, which updateSignState checks before using them.
                toolbarStub.setLayoutResource(R.layout.inc_toolbar_fortunestar_detail);
                View stubView = toolbarStub.inflate();
                View backBtn = stubView.findViewById(R.id.backBtn);
                titleView = stubView.findViewById(R.id.title);
                backBtn.setOnClickListener(backListener);

                divider = stubView.findViewById(R.id.divider);
                settingButton = stubView.findViewById(R.id.setting);

                // The current fragment is looked up at click time, so the bottom sheet opens only
                // while the detail fragment is in the container. Each of the three options gets
                // both the fragment and the dialog, so its listener can act on the fragment and
                // close the sheet.
                settingButton.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (currentFragment instanceof FortuneStarDetailFragment) {
                            FortuneStarDetailFragment detailFragment = (FortuneStarDetailFragment) currentFragment;
                            BottomSheetDialog dialog = new BottomSheetDialog(detailFragment.getActivity());
                            View dialogView = LayoutInflater.from(detailFragment.getActivity())
                                    .inflate(R.layout.fortunestar_detail_settingdialog, null);
                            dialog.setContentView(dialogView);
                            ((View) dialogView.getParent())
                                    .setBackgroundColor(detailFragment.getResources().getColor(android.R.color.transparent));
                            dialog.show();
                            ((LinearLayout) dialogView.findViewById(R.id.wechatLL))
                                    .setOnClickListener(new FortuneStarDetailFragment.WechatTipsClickListener(detailFragment, dialog));
                            ((LinearLayout) dialogView.findViewById(R.id.cancelLL))
                                    .setOnClickListener(new FortuneStarDetailFragment.CancelSignClickListener(detailFragment, dialog));
                            ((LinearLayout) dialogView.findViewById(R.id.serviceLL))
                                    .setOnClickListener(new FortuneStarDetailFragment.AgreementAddressClickListener(detailFragment, dialog));
                        }
                    }
                });
                ImageView infoButton = stubView.findViewById(R.id.info);
                // Asks the detail fragment's quote loader for the info text stored under the key
                // "cfx_gssm"; any other fragment in the container makes the click do nothing.
                infoButton.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (currentFragment instanceof FortuneStarDetailFragment) {
                            ((FortuneStarDetailFragment) currentFragment).viewModel.quoteLoader.queryInfo("cfx_gssm");
                        }
                    }
                });
                break;
            case "history_records":
                showSimpleToolbar(getString(R.string.fortune_star_history));
                break;
            case "product_list":
                showSimpleToolbar(getString(R.string.fortune_star));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the login flow from LoginRequiredActivity has started, no fragment is added; a
        // later onResume adds it.
        if (!this.loginStarted) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Adding only into an empty container keeps repeated resumes, and a fragment restored by
        // the system, from being replaced.
        if (null == fragment) {
            Fragment newFragment = null;
            if (null != function) {
                // "explanatory" can come from the redirect in onCreate, so the fragment follows
                // the final function, not the raw extra; values with no case leave newFragment
                // null and nothing is added.
                switch (function) {
                    case "product_list":
                        newFragment = new FortuneStarListFragment();
                        break;
                    case "explanatory":
                        newFragment = new FortuneStarExplanatoryFragment();
                        break;
                    case "signing_account":
                        newFragment = new FortuneStarSigningAccountFragment();
                        break;
                    case "product_detail":
                        newFragment = new FortuneStarDetailFragment();
                        break;
                    case "history_records":
                        newFragment = new FortuneStarHistoryFragment();
                }
            }
            if (newFragment != null) {
                // The arguments from launchFunction are passed on to the fragment with loginType
                // added; with no arguments, a fresh Bundle still carries loginType.
                Bundle args = getIntent().getBundleExtra("FunctionArgs");
                if (args == null) {
                    args = new Bundle();
                }
                args.putSerializable("loginType", loginType);
                newFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 4 is the request code launchFunction uses.
        if (requestCode == 4 && resultCode == RESULT_OK) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (fragment == null) {
                return;
            }

            // Only the signing screen reacts: when the child returns "fortune_star_sign" as true,
            // the agreement box is checked and the confirm button is refreshed to match.
            if (fragment instanceof FortuneStarSigningAccountFragment) {
                if (data != null && data.getBooleanExtra("fortune_star_sign", false)) {
                    FortuneStarSigningAccountFragment signingAccountFragment = (FortuneStarSigningAccountFragment) fragment;
                    signingAccountFragment.agreeCheckBox.setChecked(true);
                    signingAccountFragment.updateConfirmButton();
                }
            }
        }
    }

    @Override
    public final void onExplanatoryClick() {
        launchFunction("product_list", null);
        finish();
    }

    @Override
    public final void onHistoryClick(String productCode) {
        // The key is lower case "prdcode", unlike the "prdCode" that onSignRequested uses; the
        // receiving fragment reads it by exact name.
        Bundle the_Data = new Bundle();
        the_Data.putString("prdcode", productCode);
        launchFunction("history_records", the_Data);
    }

    @Override
    public final void onItemSelected(ProductItem item, boolean backToPrev) {
        if (null == item) {
            return;
        }

        Bundle the_Data = new Bundle();
        the_Data.putString("prdcode", item.productCode);
        the_Data.putString("prdname", item.productName);
        launchFunction("product_detail", the_Data);
        // With backToPrev the detail screen takes this screen's place instead of stacking on top
        // of it.
        if (backToPrev) {
            finish();
        }
    }

    @Override
    public final void onSignRequested(String prdCode, String prdName, String srvcms, ArrayList<String> fundList) {
        Bundle the_Data = new Bundle();
        // onCreate's signing_account branch reads "prdName" from these arguments for the toolbar
        // title, so this key must keep its spelling.
        the_Data.putString("prdCode", prdCode);
        the_Data.putString("prdName", prdName);
        the_Data.putString("srvcms", srvcms);
        the_Data.putStringArrayList("fundList", fundList);
        launchFunction("signing_account", the_Data);
    }

    @Override
    public final void refresh() {
        // Opens the explanatory screen as a new instance on top; this instance stays open
        // underneath.
        launchFunction("explanatory", null);
    }

    @Override
    public final void onSignCancel() {
        finish();
    }

    /**
     * Uses up the toolbar stub, so it may run only once per activity and never after the detail
     * toolbar was inflated.
     */
    private void showSimpleToolbar(String title) {
        toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
        View stubView = toolbarStub.inflate();
        View backBtn = stubView.findViewById(R.id.backBtn);
        TextView tv = stubView.findViewById(R.id.title);

        backBtn.setOnClickListener(backListener);
        tv.setText(title);
    }

    private void launchFunction(String function, Bundle dataBundle) {
        // Always opens a new instance of this activity with request code 4, so the instance that
        // launched it receives the result in onActivityResult. loginType is carried so the new
        // instance uses the same login. When dataBundle is null, no FunctionArgs are set and
        // onResume falls back to an empty Bundle.
        Intent the_Intent = new Intent(this, FortuneStarActivity.class);
        the_Intent.putExtra("loginType", loginType);
        the_Intent.putExtra("Function", function);
        if (dataBundle != null) {
            the_Intent.putExtra("FunctionArgs", dataBundle);
        }
        startActivityForResult(the_Intent, 4);
    }

    @Override
    public final void updateSignState(boolean signState, String prdName) {
        // On any screen but the detail screen the toolbar views are null, so this call does
        // nothing there.
        if (titleView == null || settingButton == null) {
            return;
        }

        titleView.setText(prdName);
        if (signState) {
            divider.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space of the hidden views, so the title stays in place whether
            // or not the product is signed.
            divider.setVisibility(View.INVISIBLE);
            settingButton.setVisibility(View.INVISIBLE);
        }
    }
}
