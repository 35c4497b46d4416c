/*
 * Shows a consultant list fragment, replaces it with a search fragment when the search box is
 * clicked, and opens a consultant's page when one is tapped. The fragment that reported the tap is
 * kept in a holder, so a result for request 120 can update its focus state and count.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.person.FocusChangeListener;
import cn.com.ralvilix.talent.search.ConsultantClickListener;
import cn.com.ralvilix.talent.search.ConsultantListFragment;
import cn.com.ralvilix.talent.search.SearchConsultantFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class FindConsultantActivity extends BaseActivity implements ConsultantListFragment.ConsultantListListener,
        ConsultantClickListener{
    /**
     * Holds the fragment behind the latest consultant tap until the consultant page returns a
     * result.
     */
    private TalentPersonHolder selection;

    public FindConsultantActivity(){
        super();
        selection = new TalentPersonHolder();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        CommonToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.find_consultant));

        String type = getIntent().getStringExtra("findconsultanttype");
        // The list is added only when the container is empty, so a recreated activity keeps the
        // fragment the system restored.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new ConsultantListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("findconsultanttype", type);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }

    }

    @Override
    public final void onConsultantClick(String userId, FocusChangeListener fragment) {
        selection.personRef = fragment;
        TalentIntents.openConsultant(this, userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TalentPersonHolder selection = this.selection;
        // Results for other codes, or without data, leave the fragment unchanged; it is also
        // skipped if no tap was recorded.
        if (requestCode == 120 && data != null) {
            String result = data.getStringExtra("");
            String count = data.getStringExtra("count");
            if (selection.personRef != null) {
                selection.personRef.onFocusChanged(result, count);
            }
        }
    }

    @Override
    public final void onSearchBoxClick() {
        // The search fragment is pushed onto the back stack, so Back returns to the list.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            SearchConsultantFragment fragment = new SearchConsultantFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
