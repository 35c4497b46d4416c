/*
 * Hosts one 优顾 page in the container, chosen from the intent's TalentPage extra, and serves as the
 * TalentNavigator for its fragments. openPage maps each requested page to another screen:
 * TalentViewActivity, a TalentIntents helper, the expert web view or the video list. Any page it
 * does not list goes to a new EliconsActivity that carries the page and its arguments, which
 * onCreate then turns into a fragment and title.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.help.HelpSection;
import cn.com.ralvilix.talent.message.EliconsPortfolioMsgFragment;
import cn.com.ralvilix.talent.message.EliconsPovMsgFragment;
import cn.com.ralvilix.talent.mine.EliconsContractFragment;
import cn.com.ralvilix.talent.mine.FindConsultPersonListener;
import cn.com.ralvilix.talent.video.MyVideoActivity;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * The 优顾 home and its own pages, chosen by the "EliconsFunction" extra (the home when absent):
 * the home, my 优顾, the portfolio and view messages, my agreements and one agreement's text. The
 * other pages its fragments ask for open in their own screens.
 */
public class EliconsActivity extends BaseActivity implements TalentNavigator, FindConsultPersonListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        CommonToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        // A missing or null extra falls back to the home page.
        TalentPage page = (TalentPage) getIntent().getSerializableExtra("EliconsFunction");
        if (page == null) {
            page = TalentPage.Main;
        }
        // The fragment and title are set on every creation, but the fragment is attached only when
        // the container is empty, so after recreation the restored page stays and the new one is
        // dropped.
        Fragment fragment;
        switch (page) {
            case MyProfile:
                toolBar.setTitle(getString(R.string.elicons_my_profile));
                fragment = new EliconsMyProfileFragment();
                break;
            case MsgPortfolio:
                toolBar.setTitle(getString(R.string.elicons_msg_portfolio));
                fragment = new EliconsPortfolioMsgFragment();
                break;
            case MsgPov:
                toolBar.setTitle(getString(R.string.elicons_msg_pov));
                fragment = new EliconsPovMsgFragment();
                break;
            case EliconsContractList:
                toolBar.setTitle(getString(R.string.elicons_contract));
                fragment = new EliconsContractFragment();
                break;
            case EliconsContract:
                toolBar.setTitle(getString(R.string.elicons_contract));
                fragment = new ContentFragment();
                break;
            default:
                toolBar.setTitle(getString(R.string.elicons_main));
                fragment = new EliconsMainFragment();
                break;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // Arguments from openPage's default branch arrive here; with none, the page gets an
            // empty bundle.
            Bundle args = getIntent().getBundleExtra("EliconsFunctionArgs");
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onClose() {
        // Ends only this screen; earlier screens on the stack stay.
        finish();
    }

    @Override
    public final void openPage(TalentPage page, Bundle params) {
        switch (page) {
            // Both requests open the same view list page with the given params.
            case ConsultantPov:
            case PovList:
                TalentViewActivity.start(this, TalentPage.PovList, params);
                break;
            case Detail:
                // Expects an ArticleData under "Pov"; params must not be null here, nor for the
                // portfolio and expert URL cases.
                TalentIntents.openPovDetail(this, (ArticleData) params.getParcelable("Pov"));
                break;
            case WatchedConsultant:
                TalentViewActivity.start(this, TalentPage.FocusConsult, params);
                break;
            case WatchedPortfolio:
                TalentViewActivity.start(this, TalentPage.FocusPortfolio, params);
                break;
            case WatchedPov:
                TalentViewActivity.start(this, TalentPage.FocusPerson, params);
                break;
            case PortfolioList:
                // No filter is passed, so the full list opens; FindConsultant does the same, while
                // onFindConsultPerson passes a type.
                TalentIntents.openPortfolioList(this, null);
                break;
            case FindConsultant:
                TalentIntents.openFindConsultant(this, null);
                break;
            case FollowExpert:
            case MyExpert:
                Intent expert = new Intent(this, ExpertWebActivity.class);
                // MyExpert asks the web page for the user's own list, and FollowExpert for the
                // general list.
                expert.putExtra("PageType", page == TalentPage.MyExpert ? "PageTypeMine" : "PageTypeList");
                startActivity(expert);
                break;
            case PortfolioDetail:
                TalentIntents.openPortfolioDetail(this, params.getString("portid"));
                break;
            case ExpertURL:
                TalentIntents.openExpertWeb(this, params.getString("PageURL"));
                break;
            case MyVideo:
                startActivity(new Intent(this, MyVideoActivity.class));
                break;
            case AboutElicons:
                TalentIntents.openHelpPage(this, HelpSection.ABOUT);
                break;
            // Any other page, including the ones onCreate handles, relaunches this activity:
            // openPage(MsgPov, b) starts a new screen whose onCreate shows the view messages with
            // b as arguments.
            default:
                Intent intent = new Intent(this, EliconsActivity.class);
                intent.putExtra("EliconsFunction", page);
                intent.putExtra("EliconsFunctionArgs", params);
                startActivity(intent);
                break;
        }
    }

    @Override
    public final void onFindConsultPerson(String type) {
        TalentIntents.openFindConsultant(this, type);
    }
}
