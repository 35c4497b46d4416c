/*
 * Decodes QR codes from luminance frames and sends their content to a server for interpretation.
 * decode binarizes a frame and tries the QR reader; on success it plays feedback through
 * BeepManager and fires an uncached request whose reply ParseResultHandler parses. Those results
 * come back through the ParseCallback methods here and are relayed to the CaptureCallback. The
 * reader, handler and beep manager are reused across frames.
 */
package cn.com.ralvilix.qr;

import cn.com.ralvilix.util.NetMessageKtKt;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;

import com.talvirex.net.ErrorKind;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class QrDecoder implements ParseResultHandler.ParseCallback {
    
    private final CaptureCallback callback;
    private final BeepManager beepManager;
    private final com.google.zxing.qrcode.QRCodeReader decoder;
    private final ParseResultHandler parseHandler;

    QrDecoder(CaptureCallback callback, BeepManager beepManager) {
        this.callback = callback;
        this.beepManager = beepManager;
        
        decoder = new com.google.zxing.qrcode.QRCodeReader();
        parseHandler = new ParseResultHandler(this);
    }
    
    /**
     * Returns true whenever a code was found in the frame, even if its content is neither a URI
     * nor text and no request is sent; false for a null source or a frame with no readable code.
     */
    final boolean decode(LuminanceSource source) {
        Result result = null;
        if (null != source) {
            com.google.zxing.BinaryBitmap bb = new com.google.zxing.BinaryBitmap(new HybridBinarizer(source));
            try {
                result = decoder.decode(bb);
            } catch (ReaderException re) {
                // nothing decoded in this frame
                result = null;
            }
        }
        if (result != null) {
            ParsedResult parsedResult = ResultParser.parseResult(result);

            // Preferences are reread before each beep so changes to the sound or ringer settings
            // take effect without recreating the manager.
            beepManager.updatePreferences();
            beepManager.playBeepAndVibrate();

            String content = null;
            if (parsedResult.getType() == ParsedResultType.URI) {
                content = ((URIParsedResult) parsedResult).getURI();
            } else if (parsedResult.getType() == ParsedResultType.TEXT) {
                content = ((TextParsedResult) parsedResult).getText();
            }
            
            if (null != content) {
                // The content is inserted verbatim between the fixed function codes and the app
                // and phone parameters.
                EnoRequests.requestUncached("QRParse",
                        "tc_mfuncno=1400&tc_sfuncno=1022&" + content + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                        + "&soft_version=" + NoticeConfig.noticeTitle + "&phone_num="
                        + PhoneHolder.getPhoneNum(), parseHandler);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public final void onLinkParsed(TitleTextLink link) {
        callback.onTitleLink(link);
    }

    @Override
    public final void onParseError(String message) {
        callback.showMessage("错误信息", message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        // Network errors become a readable message with a retry hint appended, shown under the
        // same error title as parse errors.
        String msg = NetMessageKtKt.msg(error) + "请稍后重试";
        callback.showMessage("错误信息", msg);
    }
    
}
