/*
 * Sends focus and unfocus requests for a user and turns the replies into FocusCallback calls.
 * focusUser and unfocusUser build query strings with function numbers 1800/26 and 1800/27, add
 * device parameters from buildCommonParams, and send them under their own tags. onData then
 * dispatches on the tag. The listener passed to the constructor must implement FocusCallback,
 * because onData casts it.
 */
package cn.com.ralvilix.talent.video.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.talent.consult.EnoRequestHelper;
import com.talvirex.table.RecordTable;

public final class FocusRequester extends ParsedResponseHandler {
    public interface FocusCallback extends ParsedResponseListener {
        void setFocusCount(String count);

        void setFocusState(boolean focused);

        void showError(String msg);
    }

    public FocusRequester(FocusCallback listener) {
        super(listener);
    }

    public void focusUser(String custId, String uid) {
        String requestTag = "talent_video_focus";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("tc_mfuncno=").append(1800);
        stringBuilder.append("&tc_sfuncno=").append(26);
        stringBuilder.append("&uid=").append(uid);
        stringBuilder.append("&custid=").append(custId);
        // The common parameters come last; each starts with "&", so they join the query string
        // directly.
        stringBuilder.append(buildCommonParams());
        EnoRequestHelper.sendRequest(requestTag, stringBuilder.toString(), this);
    }

    private static String buildCommonParams() {
        StringBuilder commonBuilder = new StringBuilder();
        commonBuilder.append("&os=Android");
        commonBuilder.append(PhoneInfo.osVersion);
        commonBuilder.append("&soft_name=");
        commonBuilder.append(NoticeConfig.DEFAULT_VALUE);
        commonBuilder.append("&phone_num=");
        commonBuilder.append(PhoneHolder.getPhoneNum());
        commonBuilder.append("&id=");
        String pushId = PushStateManager.getPushId();
        // A missing push id becomes an empty "&id=" value rather than the text "null".
        commonBuilder.append(pushId != null ? pushId : "");
        return commonBuilder.toString();
    }

    public void unfocusUser(String custId, String uid) {
        String requestTag = "talent_video_cancel_focus";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("tc_mfuncno=").append(1800);
        stringBuilder.append("&tc_sfuncno=").append(27);
        stringBuilder.append("&uid=").append(uid);
        stringBuilder.append("&custid=").append(custId);
        stringBuilder.append(buildCommonParams());
        EnoRequestHelper.sendRequest(requestTag, stringBuilder.toString(), this);
    }

    @Override
    public void onData(String queryTag, RecordTable[] recordTables) {
        // An empty table array, or a null first table, is reported through onError4 with the
        // empty-result message.
        if (recordTables.length == 0) {
            listener.onError4("结果为空");
            return;
        }
        RecordTable recordTable = recordTables[0];

        if (recordTable == null) {
            listener.onError4("结果为空");
            return;
        }

        // Error messages for the two focus tags go to showError, and those for any other tag go to
        // the generic onError4; both use the table's first string.
        if (recordTable.isError()) {
            if (queryTag.equals("talent_video_focus") || queryTag.equals("talent_video_cancel_focus")) {
                ((FocusCallback) listener).showError(recordTable.getFirstString());
            } else {
                listener.onError4(recordTable.getFirstString());
            }
            return;
        }

        FocusCallback focusCallback = (FocusCallback) listener;

        // Each success case reads the count from the "zs" column and passes null when it is
        // absent. The focus and cancel tags also set the state to true and false, and an unknown
        // tag does nothing.
        switch (queryTag) {
            case "talent_video_focus_count": {
                Object focusCount = recordTable.getValue("zs");
                focusCallback.setFocusCount(focusCount != null ? focusCount.toString() : null);
                break;
            }
            case "talent_video_focus": {
                Object focusCount = recordTable.getValue("zs");
                focusCallback.setFocusCount(focusCount != null ? focusCount.toString() : null);
                focusCallback.setFocusState(true);
                break;
            }
            case "talent_video_cancel_focus": {
                Object focusCount = recordTable.getValue("zs");
                focusCallback.setFocusCount(focusCount != null ? focusCount.toString() : null);
                focusCallback.setFocusState(false);
                break;
            }
        }
    }

    @Override
    public void handleResult(String queryTag, RecordTable[] recordTables) {
    }
}
