/*
 * Hosts the main screen as a set of block views switched by a FrameManager, and routes keys,
 * options menu items, push broadcasts and server replies to the block currently shown. Each resume
 * registers a local push receiver, asks the server for a push id if none is held, and starts a
 * self-rescheduling notice query. It then either forwards a third-party launch to LoginActivity or
 * builds the block named by the intent extras: the main group, the goods pager, the reports or
 * diagnosis page, or the search page. Replies come back through onResponse, which either stores
 * the push id or hands notices to MessageStore and redraws the current frame. onPause removes the
 * receiver and the pending notice query again.
 */
package com.sytenia.stock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.ralvilix.trade.login.LoginActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.callback.ResponseListener;
import com.sytenia.ctrl.PagerControl;
import com.sytenia.f10.ui.yhBlockStockDiagnosis;
import com.sytenia.f10.ui.yhBlockStockReports;
import com.sytenia.frame.FrameManager;
import com.sytenia.info.ui.yhBlockInfoText;
import com.sytenia.stock.data.DataWriter;
import com.sytenia.stock.data.KeyValueDatabase;
import com.sytenia.stock.data.MenuEntry;
import com.sytenia.stock.data.NewsLink;
import com.sytenia.stock.data.QuoteData;
import com.sytenia.stock.ui.BlockView;
import com.sytenia.stock.ui.ItemListAdapter;
import com.sytenia.stock.ui.StockBlockView;
import com.sytenia.stock.ui.yhBlockFrame;
import com.sytenia.stock.ui.yhBlockGoodsPager;
import com.sytenia.stock.ui.yhBlockMainGroup;
import com.sytenia.stock.ui.yhBlockPicCur;
import com.sytenia.stock.ui.yhBlockSearch;
import cn.galvizo.gui.base.PageConstants;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 主页面。
 */
public class GalaxyMainActivity extends BaseActivity2 implements ResponseListener {

    /** Switches the blocks of the screen; created in onCreate. */
    public FrameManager frameManager;
    /** The options menu of the block shown (-1: none) and the block that handles its items. */
    public int menuResId = -1;
    public BlockView optionsDelegate;
    /** The record store the push id is written to (opened only while writing it). */
    private KeyValueDatabase pushIdStore;

    public final FrameManager getFrameManager() {
        return frameManager;
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while this activity is
     * in the foreground. On the message action it marks MessageStore and redraws the current
     * frame's list the same way a notice reply does.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION")) {
                Log.i("PUSH", "Message received...");
                MessageStore.markReceived();
                refreshFrameBar();
            }
        }
    };

    /**
     * Works only when the current block is a yhBlockFrame. Any other block type makes the cast
     * throw, and the catch swallows it, so nothing is redrawn. A null frame manager ends the same
     * way.
     */
    private void refreshFrameBar() {
        try {
            yhBlockFrame frame = (yhBlockFrame) getFrameManager().currentBlock;
            if (frame != null) {
                if (frame.tabBar != null) {
                    // Read before reloadData so the tab the user had open can be selected again
                    // once the reload is done.
                    int position = frame.tabBar.getSelectedBar();

                    if (frame.selectedItem != null && frame.listView != null) {
                        // Every entry whose "item_name" equals the selected title is flagged with
                        // item_isPop, not just the first, so duplicate titles are all marked
                        // before the list is handed back to the adapter.
                        for (int i = 0; i < frame.items.size(); i++) {
                            if (frame.selectedItem.title.equals(frame.items.get(i).get("item_name"))) {
                                frame.items.get(i).put("item_isPop", true);
                            }
                        }
                        ((ItemListAdapter) frame.listView.getAdapter()).setItems(frame.items);
                    }

                    // Reload comes after the list update, and the saved tab position is restored
                    // last, after the reload.
                    frame.reloadData();
                    frame.tabBar.selectBar(position);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MessageStore is set up with the default shared preferences here, before onResume's
        // receiver and notice query read from it.
        MessageStore.init(PreferenceManager.getDefaultSharedPreferences(this));

        // Created only once. onResume repeats the same null check, so a block is never built
        // without a manager.
        if (frameManager == null) {
            frameManager = new FrameManager(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current block is released before the services are stopped.
        releaseFrame();
        stopServices();
    }

    private void releaseFrame() {
        if (getFrameManager() != null) {
            if (getFrameManager().currentBlock != null) {
                getFrameManager().currentBlock.release();
            }
        }
    }

    @Override
    public final void showExitDialog() {
        // Not cancelable, so the user must pick a button. The positive button calls exitApp, and
        // the negative one only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("您确认要退出系统？")
                .setIcon(R.drawable.yh_alert_dialog_icon)
                .setCancelable(false)
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                })
                .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press pushes back the unlock deadline, including keys passed on to the
        // superclass.
        LoginActivity.refreshUnlockDeadline();
        boolean handled;

        // These six keys are always reported as consumed, whatever the block returns.
        // KEYCODE_SEARCH has no case in the inner switch, so it is consumed with no action.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (frameManager.currentBlock != null) {
                            // The block gets the first chance at back. If it declines and nothing
                            // is stacked, the activity finishes unless the block is the main
                            // group. Example: back on a reports page with no stacked block
                            // finishes the activity, while back on the main group opens the exit
                            // dialog.
                            if (!frameManager.currentBlock.onKeyDown(keyCode, event)) {
                                if (frameManager.stackedBlock == null &&
                                        (frameManager.currentBlock instanceof yhBlockGoodsPager ||
                                                frameManager.currentBlock instanceof yhBlockStockReports ||
                                                frameManager.currentBlock instanceof yhBlockStockDiagnosis)) {
                                    frameManager.currentBlock.getActivity().finish();
                                } else if (frameManager.stackedBlock == null &&
                                        frameManager.currentBlock != null &&
                                        !(frameManager.currentBlock instanceof yhBlockMainGroup)) {
                                    frameManager.currentBlock.getActivity().finish();
                                } else {
                                    showExitDialog();
                                }
                            }
                        } else {
                            // With no block shown, back always asks whether to exit.
                            showExitDialog();
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        if (frameManager.currentBlock != null) {
                            frameManager.currentBlock.onKeyDown(keyCode, event);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (frameManager.currentBlock != null) {
                            frameManager.currentBlock.onKeyDown(keyCode, event);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (frameManager.currentBlock != null) {
                            frameManager.currentBlock.onKeyDown(keyCode, event);
                        }
                        break;
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always enables the menu. Its content is built each time it opens, in
        // onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared on every opening so items from a block shown earlier do not pile up.
        if (menu != null) {
            menu.clear();
        }

        boolean prepared = false;
        // A value of -1 means the current block has no menu, and returning false keeps the menu
        // from appearing.
        if (menuResId != -1) {
            getMenuInflater().inflate(menuResId, menu);
            prepared = true;
        }
        return prepared;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The delegate block is asked first. The superclass handles the item only when there is no
        // delegate or the delegate returns false.
        return (optionsDelegate != null && optionsDelegate.onOptionsItemSelected(item)) ||
                super.onOptionsItemSelected(item);
    }

    /**
     * The handler posts to the thread that created the activity. lastNoticeTime starts at 0, so
     * the first scheduleNoticeQuery call sends at once.
     */
    private final Handler mHandler = new Handler();
    private long lastNoticeTime;
    private final Runnable noticeRunnable = new Runnable() {
        @Override
        public final void run() {
            // Calls back into scheduleNoticeQuery, which always posts this runnable again, so the
            // loop keeps running until onPause removes it.
            scheduleNoticeQuery();
        }
    };

    // 每 20 分钟查询一次公告
    private void scheduleNoticeQuery() {
        long now = System.currentTimeMillis();
        // Example: after a query at time T, a resume at T+300000 ms takes the else branch and
        // waits 900000 ms. A resume at T+1300000 ms sends a query at once.
        if (now > lastNoticeTime + 1200000L) {
            // orgid and updatekey are appended only when they are non-null and non-empty.
            StringBuilder pMsg = new StringBuilder("TC_MFUNCNO=505&TC_SFUNCNO=12");
            if (AppState.orgId != null && AppState.orgId.length() > 0) {
                pMsg.append("&orgid=").append(AppState.orgId);
            }
            final String updateKey = MessageStore.getUpdateKey();
            if (updateKey != null && updateKey.length() > 0) {
                pMsg.append("&updatekey=").append(updateKey);
            }
            // The reply comes back through onResponse under the id "QUERY_NOTICE".
            MessageRequester.request("QUERY_NOTICE", pMsg.toString(), GalaxyMainActivity.this);
            // The time is set when the request is sent, not when the reply arrives, so a failed
            // query still waits the full interval.
            lastNoticeTime = now;
            mHandler.postDelayed(noticeRunnable, 1200000L);
        } else {
            long timeout = lastNoticeTime + 1200000L - now;
            mHandler.postDelayed(noticeRunnable, timeout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the pending run stops the loop while paused. Without it, each onResume would
        // start another loop next to the old one.
        mHandler.removeCallbacks(noticeRunnable);
        // 注销推送广播接收器
        androidx.localbroadcastmanager.content.LocalBroadcastManager manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        BroadcastReceiver receiver = pushReceiver;
        // Pairs with the registration in onResume.
        manager.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION"));
        // A push id of 0 means none has been obtained yet. The reply is stored by onResponse under
        // "GET_PUSH_ID", and otherwise the current state is just saved.
        if (AppState.pushId == 0) {
            StringBuilder pMsg = new StringBuilder();
            pMsg.append("TC_MFUNCNO=505&TC_SFUNCNO=1");
            pMsg.append("&utid=").append(AppState.utid);
            pMsg.append("&imei=").append(AppConfig.imei);
            pMsg.append("&imsi=").append(AppConfig.imsi);
            pMsg.append("&soft_name=").append(AppState.softName);
            pMsg.append("&soft_version=").append(getResources().getString(R.string.yh_app_version));
            pMsg.append("&os_version=").append(Build.VERSION.RELEASE);
            pMsg.append("&phone_num=").append(AppState.phoneNum);
            // Brand and model are joined and every space is removed. Example: "Acme" and "X 1"
            // become "AcmeX1".
            String device = (Build.BRAND + Build.MODEL).replaceAll(" ", "");
            pMsg.append("&device=").append(device);
            MessageRequester.request("GET_PUSH_ID", pMsg.toString(), this);
        } else {
            AppState.saveState(this);
        }

        scheduleNoticeQuery();
        startPush();

        // onNewIntent may already have set the flag. The starting intent is read only when it has
        // not.
        if (!thirdCalled) {
            Intent intent = getIntent();
            thirdCalled = intent.getBooleanExtra("thirdCalledFlag", false);
        }

        // A third-party launch is passed on to LoginActivity with its page and URL. The extras and
        // fields are then cleared so the next resume does not forward it again, and the current
        // block is released.
        if (thirdCalled) {
            if (pageId == null) {
                Intent intent = getIntent();
                pageId = (PageConstants) intent
                        .getSerializableExtra("pageID");
            }
            if (cmdUrl == null) {
                Intent intent = getIntent();
                cmdUrl = intent.getStringExtra("cmdUrl");
            }

            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("pageID", pageId);
            intent.putExtra("cmdUrl", cmdUrl);
            intent.putExtra("thirdCalledFlag", true);
            startActivity(intent);
            // getIntent() keeps returning this same intent, because onNewIntent never replaces it.
            // Without these removals, every later resume would launch LoginActivity again.
            getIntent().removeExtra("thirdCalledFlag");
            getIntent().removeExtra("pageID");
            getIntent().removeExtra("cmdUrl");
            pageId = null;
            cmdUrl = null;
            thirdCalled = false;

            releaseFrame();
        } else {
            // Falls back to the main page layout when no "blockid" extra was passed.
            int blockid = getIntent().getIntExtra("blockid", R.layout.yh_page_main);
            String goodsname = "";
            String strsearch = getIntent().getStringExtra("strsearch");
            String _goodsid = getIntent().getStringExtra("goodsid");
            String _market = getIntent().getStringExtra("market");
            String _index = getIntent().getStringExtra("index");
            String _goodsname = getIntent().getStringExtra("goodsname");

            // Missing or empty goods id, market and page index become "0". Non-numeric text makes
            // Integer.valueOf throw out of onResume.
            if (_goodsid == null || _goodsid.length() == 0) {
                _goodsid = "0";
            }
            if (_goodsname != null) {
                goodsname = _goodsname;
            }
            if (_market == null || _market.length() == 0) {
                _market = "0";
            }
            if (_index == null || _index.length() == 0) {
                _index = "0";
            }

            // Example: goodsid "600000" with no market and no index gives goodsid 600000, market 0
            // and page 0.
            int goodsid = Integer.valueOf(_goodsid).intValue();
            int market = Integer.valueOf(_market).intValue();
            int currentPage = Integer.valueOf(_index).intValue();

            QuoteData quote = new QuoteData(_goodsid, goodsname, market);

            if (frameManager == null) {
                frameManager = new FrameManager(this);
            }

            refreshFrameBar();

            // Kept so a newly built block can take over its selection and tab position.
            BlockView prevMainBlock = frameManager.currentBlock;

            // The plain main-screen path: search is enabled and neither a goods id nor search text
            // was passed. If the main group is already shown and the main page is asked for, it is
            // just shown again.
            if (AppState.searchEnabled && goodsid == 0 && strsearch == null) {
                if (frameManager.currentBlock instanceof yhBlockMainGroup &&
                        blockid == R.layout.yh_page_main) {
                    frameManager.currentBlock.show();
                } else {
                    boolean selected = false;
                    BlockView blockMain = null;
                    if (frameManager.currentBlock != null) {
                        frameManager.currentBlock.saveSelection();
                        // A current block with a positive defaultBlockId overrides the requested
                        // block id.
                        if (frameManager.currentBlock.defaultBlockId > 0) {
                            blockid = frameManager.currentBlock.defaultBlockId;
                        }
                    }

                    if (blockid > 0) {
                        // restoreFrom reports whether the new block took over the previous block's
                        // selection. The old block is closed and cleared before the new one can be
                        // installed.
                        blockMain = (BlockView) frameManager.createBlock(blockid);
                        blockMain.prepare();
                        selected = blockMain.restoreFrom(prevMainBlock);
                        if (frameManager.currentBlock != null) {
                            frameManager.currentBlock.close();
                            frameManager.currentBlock = null;
                        }
                    } else {
                        // A block id of zero or less keeps the current block.
                        blockMain = frameManager.currentBlock;
                    }

                    // The new block is kept only if it restored a selection or is the main group.
                    // Otherwise it is closed and no block remains current.
                    if (selected || blockMain instanceof yhBlockMainGroup) {
                        frameManager.currentBlock = blockMain;
                        // The block is prepared and shown again unless it is a main group that
                        // restored a selection from an earlier block. If the previous block is not
                        // a yhBlockFrame, copying the tab position fails and is only logged.
                        if (!(blockMain instanceof yhBlockMainGroup) || prevMainBlock == null || !selected) {
                            blockMain.prepare();
                            blockMain.show();
                            try {
                                if (blockMain instanceof yhBlockFrame && prevMainBlock != null) {
                                    int cursel = ((yhBlockFrame) prevMainBlock).tabBar.getSelectedBar();
                                    ((yhBlockFrame) blockMain).tabBar.selectBar(cursel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        blockMain.close();
                    }
                }
            } else if (!AppState.searchEnabled || goodsid != 0 || strsearch != null) {
                // Reached whenever the branch above does not apply: search is disabled, a goods id
                // was passed, or search text was passed.
                if (goodsid != 0) {
                    if (blockid == R.layout.yh_stock_goods_group) {
                        yhBlockGoodsPager pager = (yhBlockGoodsPager) frameManager
                                .createBlock(blockid);

                        // With a pager view, the pager is cut from its parent, the page indicator
                        // is sized to the child count, and the indicator follows both page changes
                        // and scrolling.
                        if (pager.pagerView != null) {
                            pager.parentBlock = null;
                            final PagerControl control = (PagerControl) pager.pagerView
                                    .findViewById(R.id.yh_pager_control);
                            control.setNumPages(pager.getChildCount());

                            pager.setPageListener(new yhBlockGoodsPager.PageListener() {

                                @Override
                                public final void onPageSelected(int position) {
                                    control.setCurrentPage(position);
                                }

                                @Override
                                public final void onPageScrolled(int offset) {
                                    // The factor is the total page width divided by the indicator
                                    // width. Example: three pages of width 480 (1440) over an
                                    // indicator width of 240 gives factor 6, so a scroll offset of
                                    // 480 moves the indicator to 80.
                                    float factor = (float) (pager.getPageWidth() * pager
                                            .getChildCount())
                                            / (float) control.getWidth();
                                    control.setPosition((int) ((float) offset / factor));
                                }
                            });
                        }

                        pager.prepare();

                        // The picture-curve child is cleared and its autoplay turned off before
                        // the quote is set.
                        yhBlockPicCur piccur = (yhBlockPicCur) pager
                                .findBlockView(R.id.yh_stock_goods_piccur);
                        piccur.setContent(null, false);
                        piccur.autoPlay = false;

                        pager.setQuote(quote);
                        // The page comes from the "index" extra, so page 0 when that extra is
                        // missing.
                        pager.setCurrentPage(currentPage);
                        pager.show();

                    } else if (blockid == R.layout.yh_page_reports || blockid == R.layout.yh_page_diagnosis) {
                        // The block currently in the yh_block view becomes the new frame's parent.
                        // When it is the goods pager, the pager's own parent is used instead.
                        BlockView prev = (BlockView) findViewById(R.id.yh_block);
                        yhBlockFrame frame = (yhBlockFrame) frameManager.createBlock(blockid);

                        if (frame != null) {
                            StockBlockView fe = (StockBlockView) frame;

                            fe.setQuote(quote);
                            fe.prepare();
                            // The diagnosis page is prepared and given the quote, but it is not
                            // shown here.
                            if (!(fe instanceof yhBlockStockDiagnosis)) {
                                fe.show();
                            }

                            if (prev instanceof yhBlockGoodsPager) {
                                fe.parentBlock = prev.parentBlock;
                            } else {
                                fe.parentBlock = prev;
                            }
                        }
                    } else {
                        // Any other block id combined with a goods id falls back to the main page.
                        frameManager.createBlock(R.layout.yh_page_main);
                        yhBlockFrame blockMain = (yhBlockFrame) findViewById(R.id.yh_block);

                        if (blockMain != null) {
                            blockMain.prepare();
                            blockMain.show();
                        }
                    }
                } else {
                    // No goods id: the requested block is built. On the search page, the search
                    // text is also sorted into a search type.
                    frameManager.createBlock(blockid);
                    yhBlockFrame blockMain = (yhBlockFrame) findViewById(R.id.yh_block);

                    if (blockMain != null) {
                        blockMain.prepare();
                        if (blockid == R.layout.yh_page_search) {
                            // Stays -1 unless the text matches one of the prefixes below. Example:
                            // "HK 00700" is trimmed to "00700" and gives 5 if
                            // AppState.checkStockCode accepts it. "H600000" is checked as "600000"
                            // and gives 3.
                            byte searchType = -1;

                            yhBlockSearch blockSearch = (yhBlockSearch) blockMain;
                            // This allocation is replaced further down by a buffer sized to the
                            // encoded bytes.
                            blockSearch.searchBuffer = new byte[strsearch.length()];

                            int id = strsearch.indexOf("HK");
                            if (id == 0) {
                                // The text starts with "HK", so the first "K" is always at index
                                // 1, and the code is everything after "HK".
                                id = strsearch.indexOf("K");
                                if (id > 0 && id < strsearch.length()) {
                                    String ssc = strsearch.substring(id + 1);
                                    if (ssc.length() > 0) {
                                        ssc = ssc.trim();
                                    }
                                    if (AppState.checkStockCode(ssc)) {
                                        searchType = 5;
                                    } else {
                                        searchType = -1;
                                    }
                                } else {
                                    searchType = -1;
                                }
                            } else if (!strsearch.contains("HK") &&
                                    strsearch.indexOf("H") == 0) {
                                String ssc = strsearch.substring(strsearch.indexOf("H") + 1);
                                if (ssc.length() > 0) {
                                    ssc = ssc.trim();
                                }

                                if (AppState.checkStockCode(ssc)) {
                                    searchType = 3;
                                }
                            }

                            blockSearch.searchType = searchType;

                            // Text that is not accepted as a stock code is upper-cased before
                            // encoding. Example: "abc" is searched as "ABC".
                            if (!AppState.checkStockCode(strsearch)) {
                                strsearch = strsearch.toUpperCase();
                            }
                            // The buffer is sized to the default-charset encoding, and all of its
                            // bytes are copied.
                            byte[] buffer = strsearch.getBytes();
                            blockSearch.searchBuffer = new byte[buffer.length];
                            System.arraycopy(buffer, 0, blockSearch.searchBuffer, 0, buffer.length);
                        }
                        blockMain.show();
                    }
                }
            }
        }
    }

    // 第三方调用时传入的跳转参数
    private boolean thirdCalled = false;
    private PageConstants pageId = null;
    private String cmdUrl = null;

    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the values. The onResume that follows acts on them, and setIntent is not
        // called, so getIntent() still holds the original extras.
        thirdCalled = intent.getBooleanExtra("thirdCalledFlag", false);
        pageId = (PageConstants) intent.getSerializableExtra("pageID");
        cmdUrl = intent.getStringExtra("cmdUrl");
    }

    @Override
    public final void onResponse(String id, byte[] notify, String error) {
        // A transport error or an error packet is only logged under the request id. Replies with
        // an unknown id are ignored.
        if (error != null) {
            Log.w(id, error);
        } else {
            EnoPacket response = new EnoPacket(notify);
            if (response.isError()) {
                Log.w(id, response.getErrorMessage());
            } else {
                switch (id) {
                    case "GET_PUSH_ID":
                        // The push id is the integer in the reply's first field. Any stored
                        // "PushID" record is removed and rewritten with the serialized value.
                        if (response.getRowCount() > 0) {
                            Log.v("PUSH_ID", response.toString());
                            AppState.pushId = response.getInt(response.getFieldName(0));
                            // The store is opened only for this write and is closed and nulled in
                            // finally, so every push-id reply opens a fresh one. A write failure
                            // is only logged, and AppState is saved either way.
                            if (pushIdStore == null) {
                                pushIdStore = new KeyValueDatabase(this, "emstock.db", "estock");
                            }
                            try {
                                pushIdStore.table().remove("PushID");
                                DataWriter dos = new DataWriter();
                                dos.write(AppState.pushId);
                                dos.stream.close();
                                pushIdStore.table().write("PushID", dos.stream.toByteArray());
                            } catch (Exception ex) {
                                Log.v("推送ID存储", ex.toString());
                            } finally {
                                if (pushIdStore != null) {
                                    pushIdStore.close();
                                    pushIdStore = null;
                                }
                            }
                            AppState.saveState(this);
                        }
                        break;
                    case "QUERY_NOTICE":
                        // Notices go to MessageStore, then the frame is redrawn just as it is for
                        // a push broadcast.
                        MessageStore.handleNoticeResponse(response);
                        refreshFrameBar();
                        break;
                }
            }
        }
    }

    /**
     * Handles a choice in the "more" dialog. An index past the list opens registration info.
     * Otherwise the entry's key selects a page, and each new page gets the current block as its
     * parent. A key that matches none of the names does nothing.
     */
    public static final class MoreMenuClickListener implements DialogInterface.OnClickListener{

        public MoreMenuClickListener(GalaxyMainActivity mainActivity, Vector vector) {
            activity = mainActivity;
            items = vector;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            BlockView parent = activity.frameManager.currentBlock;

            // Example: with four items, index 4 is the extra registration entry that follows the
            // list.
            if (which >= items.size()) {
                // 注册信息
                yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_registinfo);
                if (blockFrame != null) {
                    blockFrame.prepare();
                    blockFrame.parentBlock = parent;
                    blockFrame.setTitleText("注册信息");
                }
            } else {
                MenuEntry moreItem = (MenuEntry) items.get(which);
                // Keys are compared trimmed and lower-cased, so " Update " matches "update".
                String name = moreItem.key.toLowerCase().trim();
                if (name.equals("update")) {
                    // 版本信息
                    yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_versioninfo);
                    if (blockFrame != null) {
                        blockFrame.prepare();
                        blockFrame.parentBlock = parent;
                        blockFrame.setTitleText(moreItem.title);
                    }
                } else if (name.equals("lltj")) {
                    // 流量统计
                    yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_flowinfo);
                    if (blockFrame != null) {
                        blockFrame.prepare();
                        blockFrame.parentBlock = parent;
                        blockFrame.setTitleText(moreItem.title);
                    }
                } else if (name.equals("cssz")) {
                    // 参数设置说明
                    yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_paramsinfo);
                    if (blockFrame != null) {
                        blockFrame.prepare();
                        blockFrame.parentBlock = parent;
                        blockFrame.setTitleText(moreItem.title);
                    }
                } else if (name.equals("recommend")) {
                    // 推荐页面
                    yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_recommend);
                    if (blockFrame != null) {
                        blockFrame.prepare();
                        blockFrame.parentBlock = parent;
                        blockFrame.setTitleText(moreItem.title);
                    }
                } else if (name.startsWith("newscontent")) {
                    // The prefix check is case-insensitive, but the address passed to
                    // NewsLink.parse keeps its original case.
                    yhBlockInfoText infoText = (yhBlockInfoText) activity.getFrameManager().createBlock(R.layout.yh_page_infotext);

                    if (infoText != null) {
                        // Parsed from the trimmed key after its prefix, keeping the address's case.
                        NewsLink news = NewsLink.parse(moreItem.key.trim().substring(NewsLink.PREFIX.length()));
                        infoText.setParentTitle(moreItem.title);
                        infoText.setRequestURL(news.url);
                        infoText.prepare();
                        infoText.parentBlock = parent;
                    }
                }
            }
        }

        /**
         * Holds MenuEntry objects; onClick casts each chosen element to that type.
         */
        final Vector items;
        final GalaxyMainActivity activity;

    }
}
