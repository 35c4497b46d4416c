/*
 * Shows order-book depth for one stock inside a Level2Frame, choosing a Level-1 depth page or a
 * Level-2 page from whether the exchange and security class support Level-2 and from the level the
 * manager reports. onCreate reads the arguments set by newInstance, onCreateView builds the frame,
 * and onViewCreated picks the first level. While the page is visible (onResume, or
 * setUserVisibleHint(true)) it syncs the level, resumes updates, registers with Level2Manager2 and
 * reports a stat event; when paused or hidden it pauses updates and unregisters. Manager callbacks
 * rebuild the frame through initLevelFrame, while upgrade, access and expand requests go to the
 * host context, which must implement StockLevelExpandListener.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.l2perms.permission.Level2PermissionManager;
import cn.com.ralvilix.level2.Level2Frame;
import cn.com.ralvilix.level2.SecurityType;
import cn.com.ralvilix.level2.Level2ViewFactory;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.depth.DepthPageFactory;
import cn.com.ralvilix.level2.view.Level2Factory;
import cn.com.ralvilix.level2.view.StandardLevel2Factory;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.DoubleClickFrame;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as frame listener, double-click listener, manager view and action listener at once, so
 * frame, gesture, manager and host callbacks all come back into this one fragment.
 */
@Secured(enabled = false)
public class StockLevelFragment extends Fragment implements Level2Actions.Level2ActionListener, Level2View, Level2Frame.Level2FrameListener, DoubleClickFrame.DoubleClickListener {
    /**
     * The host context, cast in onAttach; it receives expand and collapse, upgrade and access
     * requests.
     */
    private StockLevelExpandListener expandListener;
    /**
     * Created in onCreateView; most lifecycle methods return early while it is still null.
     */
    protected Level2Frame level2Frame;
    protected LayoutMode style;
    protected LevelChangeListener levelChangeListener;
    protected StockItem stockItem;
    /**
     * True only when the manager supports Level-2 for the stock's exchange and
     * SecurityType.fromType recognises its class id; stays false when no stock item was passed.
     */
    protected boolean levelEnabled;
    /**
     * Given to each frame that initLevelFrame configures, when non-null.
     */
    private StockBS5View.BS5Listener bs5Listener;
    /**
     * Created in onCreate; every toast and dialog dismissal in this class goes through it.
     */
    protected InteractivePageHost dialogHelper;

    /**
     * Called with the new type on every initLevelFrame run, including the first setup.
     */
    public interface LevelChangeListener {
        void onLevelChanged(Level2Type type);
    }

    /**
     * Implemented by the host context; expandLevel and collapseLevel receive the frame's selected
     * page index.
     */
    public interface StockLevelExpandListener {
        void requestStockLevel(int market, Level2Actions.Level2ActionListener listener);
        void requestUpgrade(Level2Actions.Level2ActionListener listener);
        void expandLevel(int count);
        void collapseLevel(int count);
    }

    /**
     * The two listeners are set on the instance and not in the arguments, so a fragment the system
     * rebuilds from its Bundle has none; only style, stock item and tab offset survive there.
     */
    public static StockLevelFragment newInstance(LayoutMode style, StockItem stockItem, LevelChangeListener listener, int level2ViewOffset, StockBS5View.BS5Listener bs5Listener) {
        StockLevelFragment instance = new StockLevelFragment();
        instance.levelChangeListener = listener;
        instance.bs5Listener = bs5Listener;
        Bundle args = new Bundle();
        args.putSerializable("style", style);
        args.putParcelable("item", stockItem);
        args.putInt("tab", level2ViewOffset);
        instance.setArguments(args);
        return instance;
    }

    public final void setLevelChangeListener(LevelChangeListener listener) {
        this.levelChangeListener = listener;
    }

    /**
     * Does nothing before onCreateView; otherwise it keeps the data on the frame as well as giving
     * it to the selected page.
     */
    public final void setLevel2Data(Level2Data data) {
        Level2Frame frame = this.level2Frame;
        if(frame != null) {
            frame.pageData = data;
            // forward the data to the page currently shown
            if (frame.pages[frame.selectedIndex] != null) {
                frame.pages[frame.selectedIndex].setData(data);
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rethrows with a message naming the needed interface, so a wrong host fails at attach
        // time instead of on the first expand or upgrade request.
        try {
            expandListener = (StockLevelExpandListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements StockLevelExpandListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters only once a frame exists.
        if(level2Frame != null) {
            Level2Manager2.getInstance().removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(level2Frame == null) {
            return;
        }
        // Only a visible page syncs and registers; the same steps run when setUserVisibleHint
        // turns the page visible.
        if(getUserVisibleHint()) {
            // Syncing before resuming means a level change made while paused rebuilds the frame
            // before updates restart.
            syncLevelType();
            level2Frame.resumeUpdates();
            Logger.i("Level2", "setControlListener onResume " + (stockItem == null?"null":stockItem.stockName));
            Level2Manager2.getInstance().addListener(this);
            // Checked on each activation, so the offline notice shows again whenever the page
            // returns.
            if (Level2Manager2.getInstance().isLoginElsewhere()) {
                showOfflineNotice();
            }
            reportQuoteDetailStat();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (level2Frame != null) {
            level2Frame.pauseUpdates();
            Level2Manager2.getInstance().removeListener(this);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then only the hint is stored and onResume
        // acts on it later.
        if(level2Frame == null) {
            return;
        }
        if(isVisibleToUser) {
            syncLevelType();
            level2Frame.resumeUpdates();
            Logger.i("Level2", "setControlListener setUserVisibleHint " + (stockItem == null?"null":stockItem.stockName));
            Level2Manager2.getInstance().addListener(this);
            if (Level2Manager2.getInstance().isLoginElsewhere()) {
                showOfflineNotice();
            }
            reportQuoteDetailStat();
        } else {
            // Hiding mirrors onPause: updates stop and manager callbacks are no longer delivered
            // here.
            level2Frame.pauseUpdates();
            Level2Manager2.getInstance().removeListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding these keys, as newInstance provides; the fragment depends on
        // them.
        this.style = (LayoutMode) getArguments().getSerializable("style");
        this.stockItem = getArguments().getParcelable("item");
        if(this.stockItem != null) {
            // Both checks must pass, e.g. a supported exchange with a class id SecurityType does
            // not know leaves Level-2 disabled.
            this.levelEnabled = Level2Manager2.getInstance().isLevel2Supported(stockItem.exchangeId)
                && SecurityType.fromType(stockItem.classId) != null;
        }

        dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DoubleClickFrame rootView = new DoubleClickFrame(container.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Short and Land modes fill the parent's height with weight 1; every other mode wraps its
        // content.
        switch (this.style) {
            case Short:
            case Land:
                rootLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                rootLayoutParams.weight = 1;
                break;
            default:
                break;
        }
        rootView.setLayoutParams(rootLayoutParams);
        rootView.setOnDoubleClickListener(this);

        rootView.setBackgroundColor(ThemeUtils.getThemeColor(container.getContext(), R.attr.global_background_fg));
        // The tab offset defaults to -1 when the argument is absent.
        this.level2Frame = new Level2Frame(rootView, this.style, this.getArguments().getInt("tab", -1));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Level-2 enabled and already LEVEL2 for the exchange gives a Level-2 frame with expand
        // state GONE; enabled but any other type gives Level-1 with expand state VISIBLE; disabled
        // gives Level-1 with GONE.
        if(levelEnabled) {
            Level2Type type = Level2Manager2.getInstance().getLevelType(this.stockItem.exchangeId);
            if(type == Level2Type.LEVEL2) {
                initLevelFrame(Level2Type.LEVEL2, false);
            } else {
                initLevelFrame(Level2Type.LEVEL1, true);
            }
        } else {
            initLevelFrame(Level2Type.LEVEL1, false);
        }
    }

    /**
     * Rebuilds only when the manager's type for the exchange differs from the frame's current
     * level; with Level-2 disabled the frame keeps its first setup.
     */
    private void syncLevelType() {
        if (level2Frame == null || stockItem == null) {
            return;
        }
        if (levelEnabled) {
            Level2Type type = Level2Manager2.getInstance().getLevelType(stockItem.exchangeId);
            if (type != level2Frame.getCurrentLevel()) {
                initLevelFrame(type, levelEnabled);
            }
        }
    }

    /**
     * LEVEL1 gets a DepthPageFactory; LEVEL2 gets Level2Factory for stocks where isHkStock is true
     * and StandardLevel2Factory otherwise, which needs stockItem; a type matching neither case
     * returns null. Protected, so a subclass may override it.
     */
    protected Level2ViewFactory createLevelHandler(Level2Type type) {
        Level2ViewFactory view = null;
        switch (type) {
            case LEVEL1:
                view = new DepthPageFactory();
                break;
            case LEVEL2:
                if(stockItem.isHkStock()) {
                    view = new Level2Factory();
                } else {
                    view = new StandardLevel2Factory();
                }
                break;
        }
        return view;
    }

    /**
     * Pauses the old frame and clears its listener before swapping factory and stock, so no frame
     * callbacks arrive mid-change; only a LEVEL2 frame gets this fragment back as listener. It
     * does not resume updates: onLevelChanged, onResume and setUserVisibleHint do that afterwards.
     */
    private void initLevelFrame(final Level2Type type, final boolean isLevelEnable) {
        if(level2Frame != null) {
            level2Frame.pauseUpdates();
            level2Frame.setFrameListener(null);
        }
        Logger.i("Level2", "initLevelFrame change to " + (type==Level2Type.LEVEL1?"Level1":"Level2"));
        Level2ViewFactory viewFactory = createLevelHandler(type);
        if(type == Level2Type.LEVEL2) {
            level2Frame.setFrameListener(this);
        }

        // Read before setViewFactory, so the log shows the level being replaced.
        Level2Type current = level2Frame.getCurrentLevel();
        Logger.i("Level2", "initLevelFrame current = " + (current==null?"null":(current==Level2Type.LEVEL1?"Level1":"Level2")));
        level2Frame.setViewFactory(viewFactory);
        level2Frame.setStockItem(this.stockItem);
        if(bs5Listener != null) {
            level2Frame.setBs5Listener(bs5Listener);
        }
        // levelChangeListener is absent when the system recreates the fragment from its arguments.
        if (levelChangeListener != null) {
            levelChangeListener.onLevelChanged(type);
        }

        // Visible only for a Level-1 frame whose stock could use Level-2: (LEVEL1, true) gives
        // VISIBLE, while (LEVEL2, false) or (LEVEL1, false) give GONE.
        if(isLevelEnable && type != Level2Type.LEVEL2) {
            level2Frame.setExpandState(View.VISIBLE, this);
        } else {
            level2Frame.setExpandState(View.GONE, this);
        }
    }
    /**
     * After the in-progress toast, a stored phone number that passes LoginUtil.isMobileNumber lets
     * the manager request access for this exchange directly; otherwise the host handles the
     * upgrade and gets this fragment for retry and hide callbacks.
     */
    @Override
    final public void onUpgrade() {
        dialogHelper.showToastCode("升级中，请稍后...", 0);
        String phoneNum = PhoneHolder.getPhoneNum();
        if(LoginUtil.isMobileNumber(phoneNum)) {
            Level2Manager2.getInstance().requestLevelAccess(stockItem.exchangeId);
        } else {
            expandListener.requestUpgrade(this);
        }
    }
    /**
     * A Long layout asks the host to expand and a Short layout asks it to collapse, each with the
     * frame's selected page index; other modes ignore the request.
     */
    @Override
    final public void toggleExpand() {
        switch (style) {
            case Long:
                expandListener.expandLevel(level2Frame.selectedIndex);
                break;
            case Short:
                expandListener.collapseLevel(level2Frame.selectedIndex);
                break;
            default:
                break;
        }
    }
    /**
     * Only delegates to the manager; this method does not touch the frame itself.
     */
    @Override
    final public void switchToLevel1() {
        Level2Manager2.getInstance().switchLevel(Level2Type.LEVEL1);
    }

    @Override
    final public Exchange getStockTypeInfo() {
        if (stockItem == null) {
            return null;
        }
        return Exchange.findById(stockItem.exchangeId);
    }
    /**
     * Dialogs are dismissed even when the type matches the current level and nothing else happens.
     * Without Level-2 support any type falls back to Level-1: a LEVEL2 event for an unsupported
     * stock showing LEVEL1 still rebuilds it as LEVEL1 with expand state GONE.
     */
    @Override
    final public void onLevelChanged(Level2Type levelType) {
        dialogHelper.dismissDialogs();
        if (level2Frame.getCurrentLevel() == levelType) {
            return;
        }
        if(!levelEnabled) {
            initLevelFrame(Level2Type.LEVEL1, false);
        } else {
            if(levelType == Level2Type.LEVEL2) {
                initLevelFrame(Level2Type.LEVEL2, false);
            } else {
                initLevelFrame(Level2Type.LEVEL1, true);
            }
        }
        // A hidden page stays paused until it becomes visible.
        if(getUserVisibleHint()) {
            level2Frame.resumeUpdates();
        }
    }

    @Override
    final public void onConnectError(final String msg) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(getString(R.string.level2_error_title), msg, 0);
        Logger.i("Level2", "ConnectLevel2 failed " + msg);
    }

    /**
     * Shows only while visible and with a stored phone number; it sets Level2PermissionManager's
     * active state to 0 before the toast, and the number is masked with TradeTextUtils.maskText.
     */
    @Override
    final public void showOfflineNotice() {
        if (!getUserVisibleHint()) {
            return;
        }
        String phoneNum = PhoneHolder.getPhoneNum();
        if (phoneNum.length() > 0) {
            String title = "下线通知";
            final String msg = "您的手机号" + TradeTextUtils.maskText(phoneNum) + "已在其他设备登录，Level-2暂不可用，您可以重新验证登录";
            Level2PermissionManager.INSTANCE.setActiveStat(0);

            dialogHelper.showToastWithTitle(title, msg, 0);
        }
    }
    /**
     * Passes this fragment so the host can call the retry and hide methods below.
     */
    @Override
    final public void onRequestLevel() {
        dialogHelper.dismissDialogs();
        if (stockItem != null) {
            expandListener.requestStockLevel(stockItem.exchangeId, this);
        }
    }

    /**
     * A null or empty message only dismisses dialogs.
     */
    @Override
    final public void showMessage(String message) {
        dialogHelper.dismissDialogs();
        if (message != null && message.length() > 0) {
            dialogHelper.showToastWithTitle(null, message, 0);
        }
    }

    @Override
    final public void onNetError(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(error);
    }

    /**
     * Unlike showMessage, it neither dismisses dialogs nor skips empty text.
     */
    @Override
    final public void showDialogMessage(String message) {
        dialogHelper.showToastWithTitle(null, message, 0);
    }
    @Override
    final public void dismissProgress() {
        dialogHelper.dismissDialogs();
    }
    /**
     * Both retry callbacks request access again for the stock's exchange, so stockItem must be
     * set.
     */
    @Override
    final public void onRetryRequest() {
        Level2Manager2.getInstance().requestLevelAccess(stockItem.exchangeId);
    }

    /**
     * Both hide callbacks dismiss every dialog shown through dialogHelper.
     */
    @Override
    public final void onHideProgress() {
        dialogHelper.dismissDialogs();
    }

    @Override
    final public void onRetryLevel2Request() {
        Level2Manager2.getInstance().requestLevelAccess(stockItem.exchangeId);
    }

    @Override
    final public void onHideLoading() {
        dialogHelper.dismissDialogs();
    }

    /**
     * Applies to the current frame and is kept for frames initLevelFrame configures later; before
     * onCreateView the call has no effect.
     */
    final public void setBs5Listener(StockBS5View.BS5Listener listener) {
        if(level2Frame != null) {
            level2Frame.setBs5Listener(listener);
            this.bs5Listener = listener;
        }
    }

    /**
     * A double-click on the root view expands or collapses just like toggleExpand.
     */
    @Override
    final public void onDoubleClick() {
        toggleExpand();
    }

    /**
     * Sends access_stock_quote_detail with the device field from NoticeConfig.noticeContent, stock
     * code and exchange id when a stock exists, level type "0" for LEVEL1 and "1" otherwise, and
     * orientation "1" for landscape; it runs on every activation.
     */
    private void reportQuoteDetailStat() {
        Map<String, String> map = new HashMap<>();
        map.put("access_stock_quote_detail_device_id", NoticeConfig.noticeContent);
        if (stockItem != null) {
            map.put("access_stock_quote_detail_stock_code", stockItem.stockCode);
            map.put("access_stock_quote_detail_exchange_id", String.valueOf(stockItem.exchangeId));
        }
        map.put("access_stock_quote_detail_level_type", level2Frame.getCurrentLevel() == Level2Type.LEVEL1 ? "0" : "1");
        map.put("access_stock_quote_detail_screen_orientation", isLandscapeScreen() ? "1" : "0");
        getContext();
        UacReportKt.reportStringEvent("access_stock_quote_detail", map);
    }

    /**
     * Reports portrait here; a subclass may override it to change the orientation field.
     */
    protected boolean isLandscapeScreen() {
        return false;
    }
}
