/*
 * Requests a captcha of a given size through the cached legacy path and, when the reply decodes,
 * hands the image and its token to a listener. Every failure is dropped silently, so the caller
 * gets either onCaptchaLoaded or nothing.
 */
package cn.com.ralvilix.model.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class CaptchaRequest implements ResultCallback {

    /**
     * The listener must be set before the reply arrives; while it is null, the reply is ignored.
     */
    public CaptchaCallback listener;

    public final void requestCaptcha(int captchaWidth, int captchaHeight) {
        // For example, 120 by 40 sends "...&format=png&width=120&height=40".
        EnoRequests.requestCachedLegacy("CAPTCHA", "tc_mfuncno=1400&tc_sfuncno=1004&format=png&width=" + captchaWidth + "&height=" + captchaHeight, this);
    }

    @Override
    public final void onResult(String funcName, byte[] data, ErrorKind errorKind) {
        switch (funcName) {
            case "CAPTCHA":
                // A network error, unparseable bytes, a server error, a missing image or bytes
                // that BitmapFactory can't decode all end without any callback.
                if (listener != null && errorKind == null) {
                    RecordTable rt;
                    try {
                        rt = new RecordTable(data);
                    } catch (Exception e) {
                        break;
                    }
                    if (rt.isError()) {
                        rt.getFirstString();
                        break;
                    }
                    rt.moveFirst();
                    // Only the first row is read; its captcha column is passed as the token that
                    // goes with the image.
                    byte[] captcha = rt.getBytes(rt.getColumnIndex("image"));
                    String code = rt.getString("captcha");
                    if (captcha != null) {
                        Bitmap img = BitmapFactory.decodeByteArray(captcha, 0, captcha.length);
                        if (img != null) {
                            listener.onCaptchaLoaded(img, code);
                        }
                    }
                }
        }
    }

    public interface CaptchaCallback {
        void onCaptchaLoaded(Bitmap captcha, String captchaToken);
    }

}
