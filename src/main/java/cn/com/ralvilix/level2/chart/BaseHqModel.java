/*
 * Base for quote models that receive network responses and pass them to subclasses on the thread
 * of mHandler. A response reaches callback, or TokenCallback.callback when a token is attached, is
 * posted through onSuccess, and arrives at onCallBack with a null token or the attached one.
 * Failures go through exception to onFailed. Code, market and sub-type are shared state set by
 * setCodeMarket and read by subclasses when they build requests.
 */
package cn.com.ralvilix.level2.chart;

import android.os.Handler;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;

import com.talvirex.net.ErrorKind;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.Response;

import java.util.EnumMap;

public abstract class BaseHqModel extends IResponseInfoCallback<Response> {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the model, so
     * construction must happen on a Looper thread, and every posted callback runs there.
     */
    protected Handler mHandler = new Handler();
    protected BaseListener mListener;
    String mMarket;
    String mSubType;
    String mCode;
    BaseHqModel(BaseListener listener) {
        if (listener != null)
            mListener = listener;
    }

    /**
     * Runs on the handler thread. The token is null for responses received through this object,
     * and is the value given to getTokenCallBack for responses received through a TokenCallback.
     */
    protected abstract void onCallBack(Response response, String token);

    void onSuccess(Runnable r) {
        mHandler.post(r);
    }

    /**
     * BaseQueryModel overrides this without calling super, so for polling models this body does
     * not run.
     */
    protected void onFailed(final int errorCode, final String message) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // the resolved error is not passed on to the listener
                ErrorKind error;
                switch (errorCode) {
                    case -1002:
                        error = ErrorKind.NO_CONNECTION;
                        break;

                    case 444:
                    case -6:
                    case 500:
                    case 401:
                        break;
                    default:
                        error = ErrorKind.NO_RESPONSE;
                        break;
                }
            }
        });
    }

    public void setCodeMarket(String code, String market, String subType) {
        mCode = code;
        mMarket = market;
        mSubType = subType;
    }

    // Child can override
    protected IResponseCallback getTokenCallBack(final String token) {
        TokenCallback callback = new TokenCallback();
        callback.token = token;
        return callback;
    }

    // 需要在设置了mMarket之后调用
    Exchange getStockMarket() {
        if (mMarket == null || mMarket.length() == 0)
            return null;

        if (mMarket.equals("sh")) {
            return Exchange.SHANGHAI;
        } else if (mMarket.equals("sz")) {
            return Exchange.SHENZHEN;
        } else if (mMarket.equals("hk")) {
            return Exchange.HONGKONG;
        } else if (mMarket.equals("bj")) {
            return Exchange.GZ;
        }

        return null;
    }

    @Override
    public void callback(final Response response) {
        onSuccess(new Runnable() {
            @Override
            public void run() {
                onCallBack(response, null);
            }
        });
    }

    /**
     * Reads a quote value as a float: a Float is returned as is and an Amount through floatValue;
     * anything else is parsed from its string, so "12.5" gives 12.5. A missing map, field or
     * entry, or text such as "abc" that does not parse, gives 0.
     */
    float getFloat(QuoteField field, EnumMap<QuoteField, Object> fields) {
        float result = 0;
        if (fields == null || field == null)
            return result;

        Object value = fields.get(field);
        if (value == null)
            return result;

        if (value instanceof Float) {
            return (Float)value;
        } else if (value instanceof Amount) {
            return(((Amount)value).floatValue());
        } else {
            try {
                return Float.parseFloat(value.toString());
            } catch (NumberFormatException e) {

            }
        }
        return result;
    }

    @Override
    public void exception(ErrorInfo errorInfo) {
        onFailed(errorInfo.getErr_code(), errorInfo.getMessage());
    }

    public interface BaseListener {
    }

    /**
     * Inner rather than static, so it calls the enclosing model's onSuccess, onCallBack and
     * onFailed; it differs from the outer callbacks only by the token it carries.
     */
    final class TokenCallback extends IResponseInfoCallback<Response> {
        String token;

        @Override
        public final void callback(final Response response) {
            onSuccess(new Runnable() {
                @Override
                public void run() {
                    onCallBack(response, token);
                }
            });
        }

        @Override
        public final void exception(ErrorInfo errorInfo) {
            onFailed(errorInfo.getErr_code(), errorInfo.getMessage());
        }
    }
}
