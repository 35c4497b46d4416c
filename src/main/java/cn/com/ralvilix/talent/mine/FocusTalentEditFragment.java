/*
 * Edit screen for followed consultants, built on FocusBaseEditFragment. Three request objects
 * drive it. A change of focus id loads its push list. Deleting the selected rows sends one
 * unfollow request with the IDs joined by "|". Flipping an item's push switch sends a push
 * request. Each request shows a loading indicator, and every callback, success or error, hides it.
 * Results go back into FocusTalentEditAdapter: the push ID list is replaced on load and edited in
 * place on each push result, and deleted rows leave the adapter only when the unfollow call
 * reports back.
 */
package cn.com.ralvilix.talent.mine;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.consult.ConsultantInfo;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusTalentToggle;
import cn.com.ralvilix.talent.consult.TalentPushListRequest;
import cn.com.ralvilix.talent.consult.TalentPushRequest;

import java.util.ArrayList;

public class FocusTalentEditFragment
        extends FocusBaseEditFragment<ConsultantInfo>
        implements FocusListManager.FocusListListener,
        TalentPushRequest.TalentPushCallback,
        FocusTalentToggle.FocusTalentCallback, FocusTalentEditAdapter.OnFocusCheckedListener {
    private TalentPushListRequest removePresenter;
    private FocusTalentToggle focusPresenter;
    private TalentPushRequest followPresenter;
    private ArrayList<ConsultantInfo> selectedTalents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter takes this fragment as its callback, which is why the class implements
        // all their callback interfaces.
        removePresenter = new TalentPushListRequest(this);
        focusPresenter = new FocusTalentToggle(this);
        followPresenter = new TalentPushRequest(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final void onFocusIdChanged(String focusId) {
        // Loading is shown only when requestFocusList reports that a request went out.
        if (removePresenter.requestFocusList(focusId)) {
            interactiveHelper.showLoading(null, 0);
        }
    }

    @Override
    protected final TipType getPushTipType() {
        return TipType.ZX_YG_PUSHTIPS;
    }

    @Override
    protected final SelectAdapter<ConsultantInfo> createAdapter() {
        return new FocusTalentEditAdapter(this, this);
    }

    @Override
    protected final void onItemsDeleted(ArrayList<ConsultantInfo> items) {
        // An empty or null deletion sends no request and leaves selectedTalents unchanged.
        if (items==null || items.size()==0) return;
        // Kept until onFocusListToggled so the same rows can be removed from the adapter once the
        // server answers.
        selectedTalents = items;
        // IDs are joined with "|" and no leading separator; e.g. uids a, b, c build "a|b|c".
        String uids = "";
        for (ConsultantInfo info : items) {
            if (uids.length()!=0) {
                uids += "|";
            }
            uids += info.uid;
        }

        // false asks to unfollow every listed ID under currentId in a single call.
        focusPresenter.toggleFocusList(currentId, uids, false);
        interactiveHelper.showLoading(null, 0);
    }

    @Override
    public final void onNetFailure(com.talvirex.net.ErrorKind error) {
        interactiveHelper.hideLoading();
        // hideLoading always runs, but the network error is shown only when stateHelper.tryAcquire
        // returns true.
        if (!stateHelper.tryAcquire()) return;
        interactiveHelper.showNetError(error);
    }

    @Override
    public final void onNetworkError(com.talvirex.net.ErrorKind e) {
        interactiveHelper.hideLoading();
        if (!stateHelper.tryAcquire()) return;
        interactiveHelper.showNetError(e);
    }

    @Override
    public final void onParseError(String err) {
        // Parse and server messages are shown without the tryAcquire gate used for network errors.
        interactiveHelper.hideLoading();
        interactiveHelper.showMessage(null, err, 0);
    }

    @Override
    public final void onErrorMessage(String errMsg) {
        interactiveHelper.hideLoading();
        interactiveHelper.showMessage(null, errMsg, 0);
    }

    @Override
    public final void onListLoaded(ArrayList<String> uids) {
        interactiveHelper.hideLoading();
        FocusTalentEditAdapter adapter = (FocusTalentEditAdapter) recyclerView.getAdapter();
        // The loaded list replaces the adapter's push IDs, and every row is rebound so the toggles
        // match it.
        adapter.selectedUids = uids;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onChecked(boolean checked) {
    }

    @Override
    public final void onFocusListToggled(boolean focus, String uid, String errMsg) {
        interactiveHelper.hideLoading();
        FocusTalentEditAdapter adapter = (FocusTalentEditAdapter) recyclerView.getAdapter();
        // Removes the rows saved in onItemsDeleted whatever focus, uid or errMsg hold, then drops
        // the reference.
        adapter.removeItems(selectedTalents);
        selectedTalents = null;
    }

    @Override
    public final void onPushResult(String uid, boolean push) {
        interactiveHelper.hideLoading();
        FocusTalentEditAdapter adapter = (FocusTalentEditAdapter) recyclerView.getAdapter();
        // No list may have loaded yet, so one is created on the first result.
        if (adapter.selectedUids == null) {
            adapter.selectedUids = new ArrayList<String>();
        }
        // A push adds the uid only if it is absent, and a non-push removes it; only the list
        // changes, and no rebind follows.
        if (push) {
            if (!adapter.selectedUids.contains(uid)) {
                adapter.selectedUids.add(uid);
            }
        } else {
            adapter.selectedUids.remove(uid);
        }
    }

    @Override
    public final void onFocusChanged(ConsultantInfo item, boolean focus) {
        // Sends the push change for this consultant under currentId; the adapter's list changes
        // only in onPushResult.
        followPresenter.pushTalent(currentId, item.uid, focus);
        interactiveHelper.showLoading(null, 0);
    }
}
