/*
 * Edit base for parcelable items: onCreate reads the initial items from the "data" argument, and
 * onViewCreated puts them into the adapter, shows any cached push tip and resets the bar to zero
 * selected. Each resume asks PortfolioCache to load again. onLoaded stores a non-empty custId in
 * currentId and hands it to the subclass through onFocusIdChanged.
 */
package cn.com.ralvilix.talent.mine;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.consult.PortfolioCache;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.util.ThrottleGate;

import java.util.ArrayList;

public abstract class FocusBaseEditFragment<T extends Parcelable> extends AbsEditFragment<T> implements PortfolioCache.PortfolioCacheCallback {
    private PortfolioCache focusHelper;
    protected InteractivePageHost interactiveHelper = null;
    protected ThrottleGate stateHelper = new ThrottleGate();
    protected String currentId;
    protected ArrayList<T> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        focusHelper = new PortfolioCache();
        final Bundle arguments = getArguments();
        // Requires arguments to be set; dataList is null when the "data" key is missing.
        dataList = arguments.getParcelableArrayList("data");
        interactiveHelper = Interactives.forActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the signed consultant is looked up again after returning to the
        // screen.
        focusHelper.load(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //展示推送提示语
        final Notice tipHolder = TipCache.getTip(getPushTipType());
        if (tipHolder != null) {
            showTip(tipHolder.content);
        }
        // This is the adapter createAdapter just returned, fetched through the list instead of the
        // field.
        final SelectAdapter adapter = (SelectAdapter) recyclerView.getAdapter();
        adapter.setItems(dataList);
        // The items have just been replaced, so the bar is set back to nothing selected.
        onSelectionCountChanged(0);
    }

    @Override
    public final void onLoaded(SignedInfo info) {
        // An empty id leaves currentId at its last value and does not notify the subclass.
        if (info != null && info.custId.length() > 0) {
            currentId = info.custId;
            onFocusIdChanged(currentId);
        }
    }

    /**
     * 展示推送语所需要的类型
     */
    protected abstract TipType getPushTipType();

    /**
     * 当观点或工作室的ConsultID发生变化触发
     *
     * @param focusId 关注的ConsultId
     */
    protected abstract void onFocusIdChanged(String focusId);

}
