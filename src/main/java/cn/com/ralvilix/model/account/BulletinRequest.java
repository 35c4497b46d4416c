/*
 * Parses a branch bulletin reply into a list of Bulletin objects for a callback. It sends no
 * request itself and reacts only to replies whose funcName is "BranchBulletin". A transport
 * failure calls onNetError, and unparseable bytes or a server error call onDataError.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class BulletinRequest implements ResultCallback {

    private BulletinCallback listener;

    public BulletinRequest(BulletinCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String funcName, byte[] data, ErrorKind errorKind) {
        // Replies under any other funcName are ignored without a callback.
        switch (funcName) {
            case "BranchBulletin":
                if (listener != null) {
                    if (errorKind != null) {
                        listener.onNetError();
                    } else {
                        RecordTable rt;
                        try {
                            rt = new RecordTable(data);
                        } catch (Exception e) {
                            listener.onDataError();
                            // The break leaves the switch after the parse failure has been
                            // reported.
                            break;
                        }
                        if (rt.isError()) {
                            // The server's error text is read but not passed on; onDataError
                            // carries no detail.
                            rt.getFirstString();
                            listener.onDataError();
                        } else {
                            // Bulletins are kept in row order, and a reply with no rows gives an
                            // empty list.
                            ArrayList<Bulletin> bulletins = new ArrayList<>();
                            rt.moveFirst();
                            while (!rt.isAfterLast()) {
                                Bulletin bulletin = new Bulletin();
                                bulletin.title = rt.getString("TITLE");
                                bulletin.content = rt.getString("CONTENT");
                                bulletin.baseDate = rt.getString("BASE_DATE");
                                bulletin.modifyDate = rt.getString("MODIFY_DATE");
                                bulletins.add(bulletin);
                                rt.moveNext();
                            }
                            listener.onBulletinsLoaded(bulletins);
                        }
                    }
                }
        }
    }

    public interface BulletinCallback {
        void onBulletinsLoaded(ArrayList<Bulletin> bulletins);

        void onNetError();

        void onDataError();
    }

}
