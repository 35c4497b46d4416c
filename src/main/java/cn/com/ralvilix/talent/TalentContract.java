/*
 * Pairs a view and a presenter for the talent main screen. The presenter starts loading and
 * switches tabs, and the view receives lists, messages, errors and loading state.
 */
package cn.com.ralvilix.talent;

import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.consult.TalentSummaryLoader;

import com.talvirex.net.ErrorKind;

import java.util.List;

public interface TalentContract {

    interface TalentView {

        /**
         * TalentMainPresenter passes the default tab index it picked, 0 or 2.
         */
        void setLoadingState(int type);
        void showMessage(String message);
        void showNotice(String info);
        void showError(ErrorKind kind);
        void showPortfolios(List<TalentItem> items);
        void showPortfolioSummaries(List<TalentSummaryLoader.SummaryItem> items);
        void showPovs(List<ArticleData> items);
    }

    interface TalentPresenter {

        void start();
        /**
         * Returns whether a load was started for that tab.
         */
        boolean loadTab(int index);

    }
}
