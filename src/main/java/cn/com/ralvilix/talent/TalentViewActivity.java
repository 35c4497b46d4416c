/*
 * One host for the opinion list, opinion detail, followed consultants, followed portfolios,
 * followed people and stock opinion screens, chosen by the TalentPage in the "TalentFunction"
 * extra (PovList when absent). onCreate sets the title and menu for that page. It then puts the
 * matching fragment in the container, with the "TalentFunctionArgs" bundle as its arguments.
 * Fragment callbacks become navigation to other talent screens. Activity results go to the
 * dispatch presenter while it is requesting, otherwise to the login helper, and then always to
 * callbackHolder.
 */
package cn.com.ralvilix.talent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.talent.callback.NestedCallbackF;
import cn.com.ralvilix.talent.callback.ValueCallbackF;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.ConsultantInfo;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.help.HelpSection;
import cn.com.ralvilix.talent.mine.FindConsultPersonListener;
import cn.com.ralvilix.talent.mine.FocusPersonListFragment;
import cn.com.ralvilix.talent.mine.FocusPortfolioListFragment;
import cn.com.ralvilix.talent.mine.FocusTalentListFragment;
import cn.com.ralvilix.talent.mine.TalentActionListener;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.talent.portfolio.ItemSelectListener;
import cn.com.ralvilix.talent.view.ItemUpdateListener;
import cn.com.ralvilix.talent.view.OnNameClickListener;
import cn.com.ralvilix.talent.view.OnTagClickListener;
import cn.com.ralvilix.talent.view.TalentViewDetailFragment;
import cn.com.ralvilix.talent.view.TalentViewPagerFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.DataCallback;

import java.util.ArrayList;

/**
 * 观点列表、观点详情及关注列表界面
 */
public class TalentViewActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmCallback,
        NestedCallbackF,
        TalentFragmentCallback, FindConsultPersonListener,
        TalentActionListener, ArticleHolder.ArticleActionListener, ItemSelectListener, TalentViewPagerFragment.FocusListener,
        OnTagClickListener, OnNameClickListener, DataCallback {
    /**
     * 结果分发
     */
    private TalentDispatchPresenter activityResultHelper = new TalentDispatchPresenter(this);
    /**
     * On a successful customer selection the container fragment's onResume() is called again; a
     * failed login is ignored.
     */
    private TalentBaseHelper resultHandler = new TalentBaseHelper(this) {
        @Override
        public final void onLoginFailed() {
        }

        @Override
        public final void onCustomerSelected(String accountId, boolean success) {
            if (success) {
                Fragment fragment = currentFragment();
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }
    };
    /**
     * Keeps the ItemUpdateListener of the article being opened from a list, or null when the
     * article was opened through accept().
     */
    private TalentResultHandler callbackHolder = new TalentResultHandler();
    private CommonToolBar toolBar;
    /**
     * The page this instance shows; it is fixed in onCreate and is not null after it.
     */
    private TalentPage function;

    /**
     * Only the Detail page starts for a result, with request code 110, so its onBackPressed can
     * hand back the article counters. args is added only when not null.
     */
    public static void start(Activity activity, TalentPage page, Bundle args) {
        Intent intent = new Intent(activity, TalentViewActivity.class);
        intent.putExtra("TalentFunction", page);
        if (args != null) {
            intent.putExtra("TalentFunctionArgs", args);
        }
        if (page == TalentPage.Detail) {
            activity.startActivityForResult(intent, 110);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public final void accept(Object data) {
        // A null value opens nothing. A non-null article opens its detail with detailView cleared,
        // so no earlier list item is tied to that result.
        ArticleData pov = (ArticleData) data;
        if (pov != null) {
            callbackHolder.detailView = null;
            TalentIntents.openPovDetail(this, pov);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // While the presenter reports requesting, it takes the result instead of the login helper;
        // callbackHolder receives every result either way.
        if (activityResultHelper.requesting) {
            activityResultHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
        callbackHolder.handleResult(requestCode, data);
    }

    final Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        // 选择功能
        function = (TalentPage) getIntent().getSerializableExtra("TalentFunction");
        // An intent without the extra falls back to the opinion list.
        if (function == null) {
            function = TalentPage.PovList;
        }

        // 设置界面标题
        switch (function) {
            case PovList:
                toolBar.setTitle(getString(R.string.talent_detail));
                break;
            case Detail:
                toolBar.setTitle(getString(R.string.talent_detail_text));
                addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
                break;
            case FocusConsult:
                toolBar.setTitle(getString(R.string.focus_talent));
                // edit菜单
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.focus_edit), new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The edit button acts only when the container holds the consultant list;
                        // it passes that list's current data under "data" to the edit screen.
                        Fragment fragment = currentFragment();
                        if (fragment instanceof FocusTalentListFragment) {
                            FocusTalentListFragment talentFragment = (FocusTalentListFragment) fragment;
                            ArrayList<ConsultantInfo> list = talentFragment.getDataList();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", list);
                            TalentViewEditActivity.start(TalentViewActivity.this, TalentPage.FocusConsultEdit, bundle);
                        }
                    }
                });
                break;
            case FocusPortfolio:
                toolBar.setTitle(getString(R.string.focus_portfolio));
                // edit菜单
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.focus_edit), new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Same pattern for followed portfolios, passing the list of TalentItem.
                        Fragment fragment = currentFragment();
                        if (fragment instanceof FocusPortfolioListFragment) {
                            FocusPortfolioListFragment talentFragment = (FocusPortfolioListFragment) fragment;
                            ArrayList<TalentItem> list = talentFragment.getDataList();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", list);
                            TalentViewEditActivity.start(TalentViewActivity.this, TalentPage.FocusPortfolioEdit,
                                    bundle);
                        }
                    }
                });
                break;
            case FocusPerson:
                toolBar.setTitle(getString(R.string.focus_person));
                break;
            case StockTalent:
                // For stockname "X" the title is "X-观点"; a missing extra gives "null-观点".
                toolBar.setTitle(getIntent().getStringExtra("stockname") + "-观点");
                break;
        }

        // 装载功能界面
        Fragment fragment = currentFragment();
        // Only an empty container gets a new fragment; a restored fragment is kept with its own
        // arguments.
        if (fragment == null) {
            if (function == null) {
                fragment = new TalentViewPagerFragment();
            } else {
                switch (function) {
                    case PovList:
                        fragment = new TalentViewPagerFragment();
                        break;
                    case Detail:
                        fragment = new TalentViewDetailFragment();
                        break;
                    case FocusConsult:
                        fragment = new FocusTalentListFragment();
                        break;
                    case FocusPortfolio:
                        fragment = new FocusPortfolioListFragment();
                        break;
                    case FocusPerson:
                        fragment = new FocusPersonListFragment();
                        break;
                    case StockTalent:
                        fragment = new TalentNewsListFragment();
                        break;
                }
            }

            // fragment stays null only for a page with no case here, and then nothing is added. A
            // missing args bundle is replaced by an empty one, so the fragment never receives null
            // arguments.
            if (fragment != null) {
                Bundle extra = getIntent().getBundleExtra("TalentFunctionArgs");
                if (extra == null) {
                    extra = new Bundle();
                }

                fragment.setArguments(extra);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();

        // Only acts when the container holds the detail fragment, whose text size is then updated.
        Fragment fragment = currentFragment();
        if (fragment instanceof TalentViewDetailFragment) {
            TalentViewDetailFragment detailFragment = (TalentViewDetailFragment) fragment;
            detailFragment.updateTextSize();
        }
    }

    @Override
    public final void onSetupDone() {
        resultHandler.checkLogin();
    }

    @Override
    public final void onFocusSelected(TalentPage page) {
        // Opens another instance of this activity for the chosen focus page, without arguments.
        start(this, page, null);
    }

    @Override
    public final void onValue(String code, boolean focus, ValueCallbackF callback) {
        // Handed to the dispatch presenter, which also receives confirm choices through onConfirm.
        activityResultHelper.requestPortfolio(code, focus, callback);
    }

    @Override
    public final void onTagClick(String consultId) {
        TalentIntents.openConsultant(this, consultId);
    }

    @Override
    public final void onCodeSelected(String code) {
        TalentIntents.openPortfolioDetail(this, code);
    }

    @Override
    public final void onFindConsultPerson(String name) {
        TalentIntents.openFindConsultant(this, name);
    }

    @Override
    public final void onTalentRemoved(String code) {
        TalentIntents.openPortfolioList(this, code);
    }

    @Override
    public final void onTalentsCleared() {
        TalentIntents.openHelpPage(this, HelpSection.Help);
    }

    @Override
    public void onBackPressed() {
        // Back from the detail page returns an ArticleData under "item" with RESULT_OK. When the
        // detail is loaded, its gid and view, comment and like counts are copied; otherwise an
        // empty ArticleData is returned. Every other page uses the default back handling.
        Fragment fragment = currentFragment();
        if (fragment instanceof TalentViewDetailFragment) {
            TalentViewDetailFragment detail = (TalentViewDetailFragment) fragment;
            // pov data
            Intent result = new Intent();
            ArticleData data = new ArticleData();
            if (detail.detail != null) {
                data.gid = detail.detail.gid;
                data.viewCount = detail.detail.viewCount;
                data.commentCount = detail.detail.commentCount;
                data.likeCount = detail.detail.likeCount;
            }
            result.putExtra("item", data);

            setResult(RESULT_OK, result);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Nothing is kept here; login checks for this screen run from onSetupDone.
     */
    @Override
    public final void attachFragment(Fragment callback) {
    }

    @Override
    public final void onConfirm(int messageId) {
        activityResultHelper.onOptionSelected(messageId);
    }

    @Override
    public final void onCancel(int messageId) {
    }

    @Override
    public final void onArticleAction(ArticleData pov, ItemUpdateListener holder) {
        // Stored before the detail opens, so callbackHolder holds it when the detail's result
        // reaches onActivityResult.
        callbackHolder.detailView = holder;
        TalentIntents.openPovDetail(this, pov);
    }

    @Override
    public final void onNameClick(String consultantId) {
        Bundle bundle = new Bundle();
        // The consultant id goes under "consultantId", with 1 as the second argument to start.
        bundle.putString("consultantId", consultantId);
        ConsultantMainActivity.start(this, 1, bundle);
    }

}
