/*
 * Turns order callbacks into a single JSON LiveData stream. A successful order becomes an object
 * with errorCode 0 and the order fields under data, while network and message errors both become
 * errorCode -5 with an errorMessage.
 */
package cn.com.ralvilix.talent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.talent.model.OrderModel;
import cn.com.ralvilix.util.ErrorUtil;

import com.talvirex.net.ErrorKind;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ExpertProductBuyViewModel extends ViewModel implements OrderModel.OrderCallback {
    /**
     * Registers this view model as the order model's callback, so its results arrive in the
     * methods below.
     */
    final OrderModel orderModel = new OrderModel((OrderModel.OrderCallback) this);
    final MutableLiveData<JSONObject> resultLiveData = new MutableLiveData<>();

    @Override
    public final void onOrderResult(OrderModel.OrderResult result) {
        try {
            Intrinsics.checkParameterIsNotNull(result, "result");
            JSONObject orderObj = new JSONObject()
                    .put("orderno", result.orderNo)
                    .put("ordereffdate", result.orderEffDate)
                    .put("ddzt", result.orderStatus)
                    .put("settlement", result.settlement);
            resultLiveData.setValue(new JSONObject().put("errorCode", 0).put("data", orderObj));
        } catch (Throwable t) {
            // JSONObject.put declares the checked JSONException, which this override cannot
            // declare, so the exception is rethrown unchecked.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onNetError(ErrorKind netError) {
        try {
            Intrinsics.checkParameterIsNotNull(netError, "netError");
            // Network errors are mapped to readable text via ErrorUtil and share code -5 with
            // onError, so observers can tell them apart only by message.
            JSONObject errorObj = new JSONObject().put("errorCode", -5)
                    .put("errorMessage", ErrorUtil.getNetErrorMessage(netError));
            resultLiveData.setValue(errorObj);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onError(String msgError) {
        try {
            Intrinsics.checkParameterIsNotNull(msgError, "msgError");
            JSONObject errorObj = new JSONObject().put("errorCode", -5).put("errorMessage", msgError);
            resultLiveData.setValue(errorObj);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
