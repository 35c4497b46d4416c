/*
 * List of followed consultants on top of FocusBaseFragment. It supplies the adapter, empty tip,
 * footer bar, paged data source and focus-list filter that the base class uses. The hosting
 * context must implement both OnNameClickListener and FindConsultPersonListener. A click on a
 * consultant row with normal status opens that consultant by uid, and footer bar actions are
 * passed up with their bar type.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.consult.ConsultantInfo;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusTalentPage;
import cn.com.ralvilix.talent.consult.TalentFocusList;
import cn.com.ralvilix.talent.view.OnNameClickListener;
import cn.com.ralvilix.widget.BaseListAdapter;

public class FocusTalentListFragment extends FocusBaseFragment {
    protected OnNameClickListener consultClickListener;
    private FindConsultPersonListener findPersonListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting on attach fails at once, with a message naming the missing interface, instead of
        // at the first click.
        try {
            this.consultClickListener = (OnNameClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConsultViewClickListener");
        }
        try {
            findPersonListener = (FindConsultPersonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FindConsultPersonListener");
        }
    }

    @Override
    public final BaseListAdapter<ConsultantInfo, BaseListAdapter.BaseViewHolder> createAdapter() {
        return new FocusTalentAdapter(this);
    }

    @Override
    protected final TalentFocusTip createTopView(Context context) {
        return new NoFocusTalentTip(context);
    }

    @Override
    protected final TalentFindBar createFooterPresenter(Context context) {
        // This fragment is the bar's OnBarActionListener, so onBarAction below receives the bar's
        // type.
        return new PublishedTalentBar(context, this);
    }

    @Override
    public final PagedListLoader<ConsultantInfo> createDataSource() {
        return new FocusTalentPage(this);
    }

    @Override
    public final FocusListManager createFilter() {
        return new TalentFocusList(this);
    }

    @Override
    public final boolean fetchByUidList(String type) {
        // The cast holds while dataSource comes from createDataSource above; the result is
        // whatever queryByUidList returns.
        return ((FocusTalentPage) dataSource).queryByUidList(type);
    }

    @Override
    public final void hideList() {
        super.hideList();
    }

    @Override
    public final void showEmptyState() {
        super.showEmptyState();
    }

    @Override
    public final void onBarAction(String barType) {
        // The bar type is passed on unchanged, e.g. "1" or "2" from the bars shown here.
        findPersonListener.onFindConsultPerson(barType);
    }

    @Override
    public final void accept(Object item) {
        ConsultantInfo info = (ConsultantInfo) item;
        // Null items and consultants whose status is not normal ignore clicks.
        if (info==null || !info.isStatusNormal()) return;
        consultClickListener.onNameClick(info.uid);
    }
}
