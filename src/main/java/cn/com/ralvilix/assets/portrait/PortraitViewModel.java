/*
 * Gathers the portrait screen's request results into LiveData fields for the UI to observe. Two
 * response handlers call back into this object. The overview handler delivers the top 3 arrays in
 * a map together with a date, and the synthetic ability handler delivers the ability detail. Both
 * report network errors and error messages through the same two methods. Three InfoMsgQuery
 * instances each forward a notice's content to their own field, and nothing shown here starts a
 * request.
 */
package cn.com.ralvilix.assets.portrait;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.assets.profit.OverviewResponseHandler;
import cn.com.ralvilix.assets.profit.ProfitDetail;
import cn.com.ralvilix.assets.profit.SyntheticAbilityResponseHandler;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;

import org.json.JSONArray;

public final class PortraitViewModel extends ViewModel
        implements OverviewResponseHandler.OverviewCallback, SyntheticAbilityResponseHandler.SyntheticAbilityCallback {
    public MutableLiveData<ProfitDetail> abilityInfo = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, JSONArray>> top3Data = new MutableLiveData<>();
    public MutableLiveData<String> messageText = new MutableLiveData<>();
    public MutableLiveData<String> dateText = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();
    public MutableLiveData<String> abilityContent = new MutableLiveData<>();
    public MutableLiveData<String> styleContent = new MutableLiveData<>();
    public MutableLiveData<String> tipContent = new MutableLiveData<>();

    /**
     * Both handlers are built with this ViewModel as their callback.
     */
    SyntheticAbilityResponseHandler abilityRepository = new SyntheticAbilityResponseHandler(this);
    OverviewResponseHandler portraitRepository = new OverviewResponseHandler(this);

    /**
     * Each subscriber keeps only info.content and drops the rest of the NoticeInfo.
     */
    InfoMsgQuery abilitySubscriber = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public final void onInfo(NoticeInfo info) {
            // LiveData.setValue must run on the main thread, so each of these callbacks has to
            // arrive there.
            abilityContent.setValue((info.content));
        }
    });
    InfoMsgQuery styleSubscriber = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public final void onInfo(NoticeInfo info) {
            styleContent.setValue((info.content));
        }
    });
    InfoMsgQuery tipSubscriber = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public final void onInfo(NoticeInfo info) {
            tipContent.setValue((info.content));
        }
    });

    @Override
    public final void onNetError(ErrorKind errorKind) {
        // Both handlers share this method and onError, so an observer cannot tell which request
        // failed.
        netError.setValue(errorKind);
    }

    @Override
    public final void onError(String error) {
        messageText.setValue(error);
    }

    @Override
    public final void onSyntheticAbility(ProfitDetail info) {
        abilityInfo.setValue(info);
    }

    @Override
    public final void onLoaded(HashMap<String, JSONArray> result, String date) {
        // setValue dispatches immediately, so by the time observers of dateText run, top3Data
        // already holds the new map.
        top3Data.setValue(result);
        dateText.setValue(date);
    }
}
