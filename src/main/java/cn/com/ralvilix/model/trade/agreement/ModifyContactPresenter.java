/*
 * Handles the replies for querying and for modifying a customer's contact details, told apart by
 * the keys "query" and "modify". Each error is reported with a flag that is true for the query and
 * false otherwise, so the caller can tell which step failed. A successful query passes seven
 * fields to onQueried, and a successful modify calls onModified with no data. Other keys are
 * ignored unless they carry a network error.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

/**
 * 修改联系方式
 */
public final class ModifyContactPresenter implements ResultCallback {
    public interface ModifyContactPresenterListener {
        /**
         * The parameters run custCode, userName, zipCode, address, mobile, certType, certCode.
         * This is not the order in which onResult reads the columns, so keep the two aligned by
         * name.
         */
        void onQueried(String custCode, String userName, String zipCode, String address, String mobile, String certType, String certCode);
        void onErrorText(String msg, boolean query);
        void onErrorKind(ErrorKind kind, boolean query);
        void onModified();
    }

    /**
     * These must equal the keys under which the query and modify requests are sent, or their
     * replies are ignored.
     */
    private final String QUERY_TOKEN = "query";
    private final String MODIFY_TOKEN = "modify";
    public ModifyContactPresenterListener listener;

    public ModifyContactPresenter(ModifyContactPresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        if (listener == null) {
            return;
        }
        if (err != null) {
            // A network error counts as a query error only for the key "query". "modify" or any
            // other key gives false.
            listener.onErrorKind(err, key.equals(QUERY_TOKEN));
            return;
        }
        if (key.equals(QUERY_TOKEN)) {
            RecordTable recv;
            try {
                recv = new RecordTable(result);
            } catch (Exception e) {
                listener.onErrorText("结果解析错误", true);
                return;
            }
            if (recv.isError()) {
                listener.onErrorText(recv.getFirstString(), true);
                return;
            }
            // Reads the seven columns from the table's current row, with no moveFirst call.
            String custCode = recv.getString("user_code");
            String userName = recv.getString("user_name");
            String certType = recv.getString("id_type");
            String certCode = recv.getString("id_code");
            String zipCode = recv.getString("zip_code");
            String address = recv.getString("address");
            String mobile = recv.getString("mobile_tel");

            listener.onQueried(custCode, userName, zipCode, address, mobile, certType, certCode);
            return;
        }
        if (key.equals(MODIFY_TOKEN)) {
            RecordTable recv;
            try {
                recv = new RecordTable(result);
            } catch (Exception e) {
                listener.onErrorText("结果解析错误", false);
                return;
            }
            if (recv.isError()) {
                listener.onErrorText(recv.getFirstString(), false);
                return;
            }
            // A successful modify returns nothing but the absence of an error table.
            listener.onModified();
        }
    }

}
