/*
 * Turns the one-shot response handling of BaseHqModel into polling. startQuery sends the first
 * request, each successful response schedules the next one through the debounce timer before
 * handing the data to processData, and stopQuery cancels the pending tick. mQuerying keeps a
 * second start from doubling the loop, and mCancelFlag drops responses that arrive after a stop.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.level2.Level2Factory;
import cn.com.ralvilix.model.DebounceTimer;
import cn.com.ralvilix.util.Logger;

import com.drateto.core.response.Response;

public abstract class BaseQueryModel extends BaseHqModel {
    protected boolean mCancelFlag = false;
    protected boolean mQuerying = false;
    /**
     * Timer ticks call sendRequest, which subclasses implement; subscribeNext arms the timer again
     * after each response.
     */
    protected DebounceTimer refreshComponent = new DebounceTimer() {
        @Override
        public final void onTimeout() {
            sendRequest();
        }
    };
    String mToken;

    public BaseQueryModel(BaseListener listener) {
        super(listener);
    }

    public void startQuery() {
        if (!mQuerying) {
            mQuerying = true;
            mCancelFlag = false;
            sendRequest();
        }
    }

    public void stopQuery() {
        if (mQuerying) {
            mQuerying = false;
            refreshComponent.cancelPending();
            mCancelFlag = true;
        }
    }

    @Override
    protected void onFailed(int errorCode, String message) {
        // The flag is set by stopQuery, so failures of requests still in flight do not schedule
        // another tick.
        if (mCancelFlag)
            return;

        // Error -6 ends polling and is handed to Level2Factory.onLimited on the handler thread. Other errors
        // retry on the next tick.
        if (errorCode != -6) {
            Logger.info("Level2", "net error code is " + errorCode + ", msg is " + message);
            subscribeNext();
        } else {
            final int code=errorCode;
            final String msg=message;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Level2Factory.getInstance().onLimited(mMarket, code, msg);
                }
            });

        }


    }

    @Override
    protected void onCallBack(Response response, String token) {
        // A response to a request sent before stopQuery is ignored here, so polling stays stopped.
        if (mCancelFlag)
            return;
        mToken = token;
        // The next tick is scheduled before processing. Listeners are never told about errors
        // along this path, because BaseHqModel.onFailed is not called.
        subscribeNext();
        processData(response);
    }

    protected void subscribeNext() {
        refreshComponent.scheduleDelayed(1.0F);
    }

    protected abstract void sendRequest();

    protected abstract void processData(Response response);
}
