/*
 * Backs a native secure keyboard for web password fields. JS opens a numeric or character keyboard
 * for a field id, each key press is buffered per id in maps, and only asterisks of the same length
 * are echoed back to the page. currentId and isCharType, set by open or openAllChar, decide which
 * buffer later key callbacks edit and how long it may grow. getContent encrypts a field's buffer
 * with the SM2 public key that setEccKey stored for that id and returns hex, while isEqual
 * compares two buffers without sending their text. Show and close calls go through a Handler, and
 * onClean clears all state.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.keyboard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.crypto.HexCodec;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.crypto.KeyStreamCipher;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.crypto.Sm2Context;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.math.BigInteger;
import java.util.HashMap;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;
import org.bouncycastle.math.ec.WNafUtil;

/**
 * 安全键盘插件
 */
public class EUExKeyboard extends Plugin implements SoftKeyboardManager.KeyboardListener {
    private final SoftKeyboardManager mKeyboard;
    /**
     * 输入内容组合
     */
    private HashMap<String, StringBuilder> maps = new HashMap<>();
    /**
     * 密码加密用的key
     */
    private HashMap<String, String> keys = new HashMap<>();
    /**
     * The field id that key callbacks write to. It is set by the latest open or openAllChar, so
     * one of them must run before any key press.
     */
    private String currentId;
    /**
     * Chooses the length cap in onKeyPressed: 10 characters when true, 6 digits when false.
     */
    private boolean isCharType; //是否是输入字符类型

    public EUExKeyboard(Context context, WebView view) {
        super(context, view);
        // The context must be an Activity, because it is cast for the keyboard manager.
        mKeyboard = new SoftKeyboardManager((Activity) context);
    }

    /**
     * 弹出数字密码键盘
     *
     * @param id 输入框ID
     */
    @JavascriptInterface
    public void open(String id) {
        isCharType = false;
        currentId = id;
        // A field's buffer is kept across close and reopen, so reopening the field continues its
        // earlier input.
        if (maps.get(id) == null) {
            maps.put(id, new StringBuilder());
        }
        handler.sendEmptyMessage(TYPE_OPEN_NUM);
    }

    private final static int TYPE_OPEN_NUM = 1;
    private final static int TYPE_OPEN_CHAR = 2;
    private final static int TYPE_CLOSE = 101;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this plugin.
     * JavascriptInterface calls arrive on a WebView background thread, so showing and hiding the
     * keyboard is posted to that looper. Message code 1 opens numeric mode, 2 opens character mode
     * and 101 closes the keyboard through a back press.
     */
    private Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TYPE_OPEN_NUM) {
                mKeyboard.show(KeyboardMode.MODE_7, EUExKeyboard.this);
            } else if (msg.what == TYPE_OPEN_CHAR) {
                mKeyboard.show(KeyboardMode.MODE_8, EUExKeyboard.this);
            } else if (msg.what == TYPE_CLOSE) {
                mKeyboard.handleBackPressed();
            }
        }
    };

    /**
     * 弹出字符密码键盘
     *
     * @param id 输入框ID
     */
    @JavascriptInterface
    public void openAllChar(String id) {
        isCharType = true;
        currentId = id;
        if (maps.get(id) == null) {
            maps.put(id, new StringBuilder());
        }
        handler.sendEmptyMessage(TYPE_OPEN_CHAR);
    }

    @JavascriptInterface
    public void close() {
        handler.sendEmptyMessage(TYPE_CLOSE);
    }

    /**
     * 清除输入框内容
     *
     * @param id 输入框ID
     */
    @JavascriptInterface
    public void clearText(String id) {
        StringBuilder builder = maps.get(id);
        if (builder == null || builder.length() == 0) {
            return;
        }
        builder.delete(0, builder.length());
    }

    /**
     * 获取输入框的加密内容
     *
     * @param id 输入框ID
     */
    @JavascriptInterface
    public void getContent(String id) {
        StringBuilder builder = maps.get(id);
        if (builder == null || builder.length() == 0) {
            callBackPluginJs("uexSecurityKeyboardcbGetContent", "");
            return;
        }
        String content = null;
        try {
            content = builder.toString();
            String key = keys.get(id);
            if (!isWhitespace(content)) {
                byte[] data = content.getBytes();
                // The key is the hex string that setEccKey saved for this id. An empty decode
                // leaves content null, and an invalid point encoding throws from decodePoint into
                // the catch, which answers with an empty string.
                byte[] publicKey = HexCodec.hexToBytes(key);
                if (publicKey.length == 0 || data == null || data.length == 0) {
                    content = null;
                } else {
                    byte[] source = new byte[data.length];
                    System.arraycopy(data, 0, source, 0, data.length);
                    KeyStreamCipher cipher = new KeyStreamCipher();
                    Sm2Context sm2 = Sm2Context.getInstance();
                    ECPoint userKey = sm2.curve.decodePoint(publicKey);
                    // 生成临时密钥对
                    org.bouncycastle.crypto.generators.ECKeyPairGenerator generator = sm2.keyPairGenerator;
                    // Each call makes a fresh ephemeral key pair. Its private scalar k times the
                    // user's public point gives the shared point, and its public point is sent as
                    // C1.
                    org.bouncycastle.crypto.AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
                    org.bouncycastle.crypto.params.ECPrivateKeyParameters privateKey = (org.bouncycastle.crypto.params.ECPrivateKeyParameters) keyPair.getPrivate();
                    ECPublicKeyParameters ephemeralKey = (ECPublicKeyParameters) keyPair.getPublic();
                    BigInteger k = privateKey.getD();
                    ECPoint c1 = ephemeralKey.getQ();
                    // 加密：异或密钥流，并计算摘要
                    cipher.sharedPoint = userKey.getCurve().getMultiplier().multiply(userKey, k);
                    cipher.reset();
                    cipher.digest.update(source, 0, source.length);
                    // XORs each byte with the keystream. When keyOffset reaches the end of the
                    // current block, nextKey runs before the next byte, so messages of any length
                    // are covered.
                    for (int index = 0; index < source.length; index++) {
                        if (cipher.keyOffset == cipher.keyStream.length) {
                            cipher.nextKey();
                        }
                        source[index] ^= cipher.keyStream[cipher.keyOffset++];
                    }
                    // After the plaintext, the digest also takes the shared point's affine Y
                    // coordinate, and its 32-byte output forms the tail of the result.
                    byte[] c3 = new byte[32];
                    byte[] coordinate = HexCodec.toBytes(cipher.sharedPoint.normalize().getAffineYCoord().toBigInteger());
                    cipher.digest.update(coordinate, 0, coordinate.length);
                    cipher.digest.doFinal(c3, 0);
                    cipher.reset();
                    // The output is hex of the uncompressed C1 point, then the masked bytes, then
                    // the digest. For example, a 6-digit entry adds 12 hex characters between C1
                    // and the 64-character digest.
                    content = HexCodec.bytesToHex(c1.getEncoded(false)) + HexCodec.bytesToHex(source) + HexCodec.bytesToHex(c3);
                }
            }
        } catch (Exception e) {
            callBackPluginJs("uexSecurityKeyboardcbGetContent", "");
            e.printStackTrace();
            return;
        }
        callBackPluginJs("uexSecurityKeyboardcbGetContent", Uri.encode(content, "UTF-8"));
    }

    /**
     * 设置公钥，传入sm2的publickey
     *
     * @param id              输入框ID
     * @param encodedECCKeys
     */
    @JavascriptInterface
    public void setEccKey(String id, String encodedECCKeys) {
        try {
            // A later call for the same id replaces the earlier key.
            keys.put(id, encodedECCKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较两个输入框里面的内容是否一致
     *
     * @param id1 输入框1
     * @param id2 输入框2
     */
    @JavascriptInterface
    public void isEqual(String id1, String id2) {
        StringBuilder b1 = maps.get(id1);
        StringBuilder b2 = maps.get(id2);
        boolean isEqual = false;
        // Compares the plaintext buffers, so no key is needed; a missing field on either side
        // gives false.
        if (b1 != null && b2 != null) {
            isEqual = b1.toString().equals(b2.toString());
        }
        callBackPluginJs("uexSecurityKeyboardcbEqual", String.valueOf(isEqual));
    }

    @Override
    public void onClean() {
        // Releases the keyboard and drops every buffer and key, so after cleanup fields must be
        // reopened and keys set again.
        super.onClean();
        mKeyboard.destroy();
        maps.clear();
        keys.clear();
    }

    @Override
    public void onKeyPressed(String value) {
        StringBuilder builder = maps.get(currentId);
        // Keys past the cap are dropped without notice; for example, a seventh digit in numeric
        // mode never reaches the buffer or the page.
        if (isCharType && builder.length() >= 10) {
            return;
        }
        if (!isCharType && builder.length() >= 6) {
            return;
        }
        builder.append(value);
        // Echoes only the length. For example, field pwd holding three characters sends "pwd:***"
        // to uexSecurityKeyboardonKeyPress.
        addText(currentId, getStarTxt(builder));
    }

    @Override
    public void onClearKeyPressed() {

    }

    @Override
    public void onFinishKeyPressed() {

    }

    @Override
    public void onDelKeyPressed() {
        StringBuilder builder = maps.get(currentId);
        // Delete on an empty field sends nothing; otherwise the shorter star string is echoed to
        // the page.
        if (builder.length() == 0) {
            return;
        }
        builder.deleteCharAt(builder.length() - 1);
        addText(currentId, getStarTxt(builder));
    }

    /**
     * 往js端回调输入文字
     */
    private void addText(String id, String text) {
        String payload = id + ":" + text;
        callBackPluginJs("uexSecurityKeyboardonKeyPress", payload);
    }

    /**
     * 输入的内容通过*显示到页面
     */
    private String getStarTxt(StringBuilder builder) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < builder.length(); i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否是空格串
     */
    private static boolean isWhitespace(String string) {
        // Null and the empty string also count as whitespace and return true.
        if (string != null) {
            int len = string.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    if (!Character.isWhitespace(string.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    public boolean closeKeyboard() {
        // Unlike close(), this runs on the caller's thread and returns the manager's result
        // directly.
        return mKeyboard.handleBackPressed();
    }

}
