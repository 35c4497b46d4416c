/*
 * Shows one consultant page in the container, picked from the intent's funcType and kept across
 * recreation; the summary and title links reopen this activity through start with type 2 or 1.
 * Callbacks from the page fragments and their rows become navigation through TalentIntents or
 * follow requests for a consultant or a portfolio. Activity results reach one of two helpers and
 * then always the result holder, which updates the article row that opened a detail page.
 */
package cn.com.ralvilix.talent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.talent.callback.NestedCallbackD;
import cn.com.ralvilix.talent.callback.NestedCallbackF;
import cn.com.ralvilix.talent.callback.ValueCallbackD;
import cn.com.ralvilix.talent.callback.ValueCallbackF;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.ConsultantInfo2;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.talent.person.ConsultViewAdapter;
import cn.com.ralvilix.talent.person.ConsultantBasicFragment;
import cn.com.ralvilix.talent.person.ConsultantFundFragment;
import cn.com.ralvilix.talent.person.ConsultantMainFragment;
import cn.com.ralvilix.talent.person.ConsultantViewListFragment;
import cn.com.ralvilix.talent.portfolio.ItemSelectListener;
import cn.com.ralvilix.talent.view.ItemUpdateListener;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * A consultant's pages, chosen by the "funcType" extra: 0 the homepage (args "consultId"), 1 the
 * consultant's views (args "consultantId"), 2 the basic information (args "consultantDetail").
 * The page fragments get the "functionArgs" bundle; following goes through the dispatch presenter.
 */
public class ConsultantMainActivity extends BaseActivity implements ConsultantMainFragment.ConsultantMainListener,
        ConsultViewAdapter.ViewAdapterListener, ArticleHolder.ArticleActionListener, ItemSelectListener,
        NestedCallbackD, NestedCallbackF, ConsultantBasicFragment.ConsultantBasicListener,
        ConsultantViewListFragment.ConsultantViewListListener, ConsultantFundFragment.ConsultantFundListener,
        ConfirmDialogFragment.ConfirmCallback {

    /**
     * Carries follow requests; its requesting flag decides which helper gets activity results.
     */
    private final TalentDispatchPresenter dispatcher = new TalentDispatchPresenter(this);
    /** Signs the advisory agreement (the fund list's sign row), then reloads the page. */
    private final TalentBaseHelper signHelper = new TalentBaseHelper(this) {
        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onCustomerSelected(String id, boolean signed) {
            // Only the page in the container is refreshed, and only after a successful signing;
            // calling its onResume again reruns whatever loading it does on resume.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (signed && fragment != null) {
                fragment.onResume();
            }
        }
    };
    /** Holds the list row whose counts the detail page's result updates. */
    private final TalentResultHandler resultHolder = new TalentResultHandler();
    private CommonToolBar toolBar;
    private int funcType;

    /**
     * Each call pushes a new instance, so opening the views or basic info from a homepage stacks a
     * second screen.
     */
    public static void start(Activity activity, int funcType, Bundle args) {
        Intent intent = new Intent(activity, ConsultantMainActivity.class);
        intent.putExtra("funcType", funcType);
        intent.putExtra("functionArgs", args);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        funcType = getIntent().getIntExtra("funcType", 0);
        // Type 1 and any unknown value share the talent_detail title; only type 2 uses
        // talent_detail_text.
        toolBar.setTitle(getString(funcType == 1 ? R.string.talent_detail : funcType == 2 ? R.string.talent_detail_text
                : R.string.talent_detail));
        // After recreation the fragment manager has already restored the page, so a new one is
        // added only on first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = funcType == 1 ? new ConsultantViewListFragment()
                    : funcType == 2 ? new ConsultantBasicFragment() : new ConsultantMainFragment();
            Bundle args = getIntent().getBundleExtra("functionArgs");
            // An empty bundle keeps getArguments non-null in the page fragments when the caller
            // passed none.
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to one of the two helpers: the dispatcher while its request is under
        // way, the sign helper otherwise.
        if (dispatcher.requesting) {
            dispatcher.onActivityResult(requestCode, resultCode, data);
        } else {
            signHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Runs for every result, so an open article row can update its counts whichever helper
        // took the result.
        resultHolder.handleResult(requestCode, data);
    }

    @Override
    public final void onDetailRefresh() {
    }

    @Override
    public final void onFragmentResume() {
    }

    @Override
    public final void onPageResume() {
    }

    @Override
    public final void onMoreRequested() {
        // Hands the request to the sign helper's login check; nothing else is loaded here.
        signHelper.checkLogin();
    }

    @Override
    public final void onSummaryClick(ConsultantInfo2 consultantInfo) {
        Bundle args = new Bundle();
        // The whole consultant info travels serialized under consultantDetail, the key the basic
        // page reads.
        args.putSerializable("consultantDetail", consultantInfo);
        start(this, 2, args);
    }

    @Override
    public final void onTitleClick(String consultId) {
        Bundle args = new Bundle();
        // The views page expects consultantId, while the homepage's own argument key is consultId.
        args.putString("consultantId", consultId);
        start(this, 1, args);
    }

    @Override
    public final void onArticleAction(ArticleData articleData, ItemUpdateListener holder) {
        // Stored before the detail page opens, so the later result can update this row.
        resultHolder.detailView = holder;
        TalentIntents.openPovDetail(this, articleData);
    }

    @Override
    public final void onCodeSelected(String code) {
        TalentIntents.openPortfolioDetail(this, code);
    }

    /** Follows or unfollows the consultant. */
    @Override
    public final void onValue(String consultId, boolean focus, ValueCallbackD callback) {
        // The callback must be in place before the request, so the reply reaches this row.
        dispatcher.dataCallback = callback;
        dispatcher.request(1, consultId, null, focus);
    }

    /** Follows or unfollows a portfolio of the consultant. */
    @Override
    public final void onValue(String code, boolean focus, ValueCallbackF callback) {
        dispatcher.requestPortfolio(code, focus, callback);
    }

    @Override
    public final void onConfirm(int messageId) {
        dispatcher.onOptionSelected(messageId);
    }

    @Override
    public final void onCancel(int messageId) {
    }
}
