/*
 * Polls the bulletin channel on a timer and merges the response into the shared message and push
 * state. poll() throttles calls and sends a list request with the current update keys and last
 * push id. It schedules itself again through a Handler. onData sorts the returned tables by status
 * name and passes the notice tables to MessageManager. New announcement rows are added to
 * PushManager's list, and the last push id is saved. After that it calls the listener.
 */
package cn.com.ralvilix.model.bulletin;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;

import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class BulletinPoller implements ResponseCallback {
    private final BulletinListener listener;
    /**
     * This Handler is built with the no-argument constructor, so it posts to the looper of the
     * thread that creates the poller. That thread must have a looper.
     */
    private final Handler handler = new Handler();

    /**
     * Uptime in milliseconds of the last accepted poll. It starts at zero, so the first call
     * passes once device uptime is over 15 seconds.
     */
    private long lastPollTime;

    public BulletinPoller(BulletinListener listener) {
        this.listener = listener;
    }

    public final void poll() {
        long now = SystemClock.uptimeMillis();
        // A poll is accepted only if more than 15 s have passed since the last accepted one.
        // Otherwise the call does nothing, and nothing is rescheduled. Removing the pending task
        // before posting a new one keeps only one timer alive, so manual polls do not stack up.
        // The next automatic poll runs 15 minutes later.
        if (lastPollTime + 15 * 1000 < now) {
            lastPollTime = now;
            handler.removeCallbacks(pollTask);
            String softName = NoticeConfig.DEFAULT_VALUE;
            String softVersion = NoticeConfig.noticeTitle;
            String keyReq = MessageManager.getPrimaryUpdateKey();
            String keyOp = MessageManager.getSecondaryUpdateKey();
            String lastId = PushManager.getPushId();
            String input = "tc_mfuncno=1200&tc_sfuncno=16&soft_name=" + softName +
               "&soft_version=" + softVersion + "&updatekey=" + keyReq +
               "&updatekey_op=" + keyOp + "&lastid=" + lastId;
            BulletinRequest.postRequest("BulletinList", input, this);
            handler.postDelayed(pollTask, 15 * 60 * 1000);
        }
    }

    private final Runnable pollTask = new Runnable() {
        @Override
        public final void run() {
            poll();
        }
    };

    @Override
    public final void onData(String channelId, RecordTable[] tables) {

        // An empty response, or an error in the first table, ends processing without calling the
        // listener.
        if (tables.length == 0) {
            return;
        }
        if (tables[0].isError()) {
            return;
        }

        RecordTable sysNotice = null;
        RecordTable sysNoticeOp = null;
        RecordTable deleteTable = null;
        RecordTable announcementList = null;

        // Each table is matched by its status name. If two tables share a name, the later one
        // wins. A name that is missing stays null when passed to applyResults.
        for (RecordTable table: tables) {
            switch(table.status) {
                case "sys_notice":
                    sysNotice = table;
                    break;
                case "sys_notice_op":
                    sysNoticeOp = table;
                    break;
                case "deletenotice":
                    deleteTable = table;
                    break;
                case "tzxxlist":
                    announcementList = table;
                    break;
            }
        }

        // 处理提示和通知
        MessageManager.applyResults(sysNotice, sysNoticeOp, deleteTable);

        // 处理公告
        if (announcementList != null && !announcementList.isError()) {
            ArrayList<BulletinEntry> newEntries = new ArrayList<BulletinEntry>();
            announcementList.moveFirst();
            boolean lastIdChanged = false;
            while (!announcementList.isAfterLast()) {
                // Rows whose id PushManager already knows are skipped. A parsed entry is kept only
                // if its type is supported and its sourceCode equals the one accepted value. Kept
                // entries go to the front of the shared list.
                if (PushManager.findById(String.valueOf(announcementList.getInt("id"))) == null) {
                    BulletinEntry entry = PushManager.parsePush(announcementList);
                    if (entry.isSupportedType()) {
                        if (entry.sourceCode != null && entry.sourceCode.equals("XGSG")) {
                            PushManager.pushList.add(0, entry);
                            newEntries.add(entry);
                        }
                    }
                }
                // This runs for every row, skipped ones included, so the lastid of the last row
                // that has one becomes the push id. The id is saved to PrefStore once, after the
                // loop.
                String lastId = announcementList.getString("lastid");
                if (lastId != null && lastId.length() > 0) {
                    PushManager.pushId = lastId;
                    lastIdChanged = true;
                }
                announcementList.moveNext();
            }
            if (lastIdChanged) {
                PrefStore.putString(PushManager.pushIdKey, PushManager.getPushId());
            }
            // Re-sorting by date moves the front-inserted entries to their place. Only the newly
            // accepted entries are handed to the background runnable.
            if (newEntries.size() > 0) {
                Collections.sort(PushManager.pushList, PushManager.dateComparator);
                PushManager.executor.execute(new PushManager.PushListRunnable(newEntries));
            }
        }

        // 通知监听者
        listener.onBulletinsChanged();
    }

    @Override
    public final void onError(String channelId, ErrorKind error) {
    }
}
