/*
 * Short-lived service that requests branch bulletins for the account passed as "loginEntity". When
 * at least one bulletin comes back, it opens BulletinPopActivity with them as a list of
 * PushNotice. Every callback, success or failure, stops the service, and a start without an
 * account stops it at once.
 */
package cn.com.ralvilix.trade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import cn.com.ralvilix.BulletinPopActivity;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.BulletinRequest;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.bulletin.PushNotice;

public class BranchBulletinService extends Service implements BulletinRequest.BulletinCallback {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final AccountInfo info = intent.getParcelableExtra("loginEntity");
        if(info != null) {
            BulletinRequest bulletinRequest = new BulletinRequest(this);
            // The request uses the account's comUrl together with a fixed last_read_bulletin_date
            // value.
            EnoRequests.requestCached("BranchBulletin", "tc_mfuncno=1400&tc_sfuncno=1031&"+info.comUrl+"&last_read_bulletin_date=19900101", bulletinRequest);
        } else {
            // stopSelf(startId) stops the service only if no newer start request has arrived
            // since.
            stopSelf(startId);
        }
        // START_NOT_STICKY keeps the system from restarting the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public final void onNetError() {
        stopSelf();
    }

    @Override
    public final void onDataError() {
        stopSelf();
    }

    @Override
    public final void onBulletinsLoaded(ArrayList<Bulletin> bulletins) {
        final ArrayList<PushNotice> pushNotices = new ArrayList<>();
        if(bulletins.size() > 0){
            for(Bulletin bulletin:bulletins){
                // Only the title and content are copied from each bulletin into the notice.
                PushNotice notice = new PushNotice("","");
                notice.title = bulletin.title;
                notice.content = bulletin.content;
                pushNotices.add(notice);
            }
        }
        if(pushNotices.size() > 0) {
            final Intent intent = new Intent(BranchBulletinService.this, BulletinPopActivity.class);
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra("bulletinList", pushNotices);

            startActivity(intent);
        }
        stopSelf();
    }
}
