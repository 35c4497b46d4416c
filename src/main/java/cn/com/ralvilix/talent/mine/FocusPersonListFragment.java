/*
 * List of followed consultants. It supplies FocusPersonPage as data source, FocusTalentCheck as
 * filter, FocusPersonAdapter as adapter, NoFocusConsultPage as the empty tip and AddConsultBar as
 * the footer. The host activity must implement OnTagClickListener and FindConsultPersonListener.
 * Follow state lives in the adapter's focusedIds. onListLoaded installs that list, the
 * (Consultant, boolean) onFocusToggled sends a toggle through FocusPersonToggle, and the (boolean,
 * String, String) overload updates focusedIds and redraws the rows.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.consult.Consultant;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusPersonPage;
import cn.com.ralvilix.talent.consult.FocusPersonToggle;
import cn.com.ralvilix.talent.consult.FocusTalentCheck;
import cn.com.ralvilix.talent.view.OnTagClickListener;
import cn.com.ralvilix.widget.BaseListAdapter;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class FocusPersonListFragment extends FocusBaseFragment<Consultant> implements FocusPersonToggle.FocusPersonCallback, FocusPersonAdapter.FocusClickListener {

    private FocusPersonToggle focusService;
    private FindConsultPersonListener findListener;
    private OnTagClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, after the base onCreate, so the toggle callbacks always have a
        // service to come from.
        focusService = new FocusPersonToggle(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Each cast fails separately with a message naming the missing interface, so a wrong
            // host fails at attach time.
            clickListener = (OnTagClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConsultPersonClickListener");
        }
        try {
            findListener = (FindConsultPersonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FindConsultPersonListener");
        }
    }

    @Override
    public final PagedListLoader<Consultant> createDataSource() {
        return new FocusPersonPage(this);
    }

    @Override
    public final FocusListManager createFilter() {
        return new FocusTalentCheck(this);
    }

    @Override
    public final BaseListAdapter<Consultant, BaseListAdapter.BaseViewHolder> createAdapter() {
        return new FocusPersonAdapter(this);
    }

    @Override
    public final boolean fetchByUidList(String uidList) {
        // The id list is appended as a uidlist query parameter; the boolean tells the caller
        // whether loadNext accepted the request.
        return ((FocusPersonPage) dataSource).loadNext("&uidlist=" + uidList) ;
    }

    @Override
    public final void onListLoaded(ArrayList ids) {
        super.onListLoaded(ids);
        ((FocusPersonAdapter) recyclerView.getAdapter()).focusedIds = ids;
    }

    @Override
    protected final TalentFocusTip createTopView(Context context) {
        return new NoFocusConsultPage(context);
    }

    @Override
    protected final TalentFindBar createFooterPresenter(Context context) {
        return new AddConsultBar(context, this);
    }

    /**
     * 底部查找栏回调
     */
    @Override
    public final void onBarAction(final String keyword) {
        findListener.onFindConsultPerson(keyword);
    }

    @Override
    public final void onNetFailure(ErrorKind err) {
        interactiveHelper.dismissDialogs();
        // The error view appears only when stateHelper.tryAcquire() returns true; otherwise only
        // the dialogs are dismissed.
        if (stateHelper.tryAcquire()) {
            interactiveHelper.showNetError(err);
        }
    }

    @Override
    public final void onErrorMessage(final String errMsg) {
        interactiveHelper.dismissDialogs();
        interactiveHelper.showToastWithTitle(null, errMsg, 0);
    }

    @Override
    public final void onFocusToggled(boolean status, String pId, String msg) {
        interactiveHelper.dismissDialogs();
        final FocusPersonAdapter focusPersonAdapter = (FocusPersonAdapter) recyclerView.getAdapter();
        // Created on demand in case a toggle result arrives before onListLoaded has supplied a
        // list.
        if (focusPersonAdapter.focusedIds == null) {
            focusPersonAdapter.focusedIds = new ArrayList<>();
        }
        // true adds pId; false removes one occurrence of it.
        if (status) {
            focusPersonAdapter.focusedIds.add(pId);
        } else {
            focusPersonAdapter.focusedIds.remove(pId);
        }
        // Redraws every row, because the changed row's position is not tracked.
        focusPersonAdapter.notifyDataSetChanged();
    }

    @Override
    public final void accept(Consultant o) {
        final Consultant consultant = (Consultant) o;
        // Consultants whose status is not normal ignore taps.
        if (consultant.isStatusNormal()) {
            clickListener.onTagClick(consultant.consultantId);
        }
    }

    @Override
    public final void onFocusToggled(final Consultant consultant, final boolean focus) {
        // A null row is ignored, so no request is sent and no prompt is shown.
        if (consultant == null) {
            return;
        }
        //关注取关业务
        focusService.toggleFocus(currentCode, consultant.consultantId, focus);
        //调用关注接口并提示处理中
        interactiveHelper.showToastCode(null, 0);
    }

}
