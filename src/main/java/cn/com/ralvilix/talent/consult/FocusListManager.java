package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

/**
 * 对关注列表的查询请求进行封装
 */
public abstract class FocusListManager implements ResponseCallback {
    /**
     * 关注列表数据
     */
    protected ArrayList<String> items = new ArrayList<>();
    /**
     * 查询是否关注时进行匹配的值
     */
    protected String checkedValue;
    /**
     * 请求列表接口的标识
     */
    private final String listKeyName = "focus_list";
    /**
     * 请求查询选中的值是否为关注的接口标识
     */
    private final String checkKeyName = "focus_list_check";
    /**
     * 数据返回回调
     */
    protected FocusListListener listener;

    /**
     * listener is called without a null check in onError and onData, so it must not be null.
     */
    public FocusListManager(FocusListListener listener) {
        this.listener = listener;
    }

    /**
     * 清空原有数据
     */
    public final void clear() {
        // A new list replaces the old one instead of clearing it, so a list already passed to
        // onListLoaded keeps its contents.
        items = new ArrayList<>();
        checkedValue = null;
    }

    /**
     * 发送查询关注列表请求
     * @param requestTag 请求标识
     * @return 是否发送成功
     */
    public final boolean requestFocusList(String requestTag) {
        return sendRequest(requestTag, getListKey(), null);
    }

    /**
     * 发送查询当前选中项是否在关注列表中的请求
     * @param requestTag    请求标识
     * @param checkedValue  所选的值
     * @return 是否发送成功
     */
    public final boolean requestCheckFocus(String requestTag, String checkedValue) {
        // Stored so onData can match the reply against it. A later call overwrites it even if the
        // earlier reply has not arrived.
        this.checkedValue = checkedValue;
        return sendRequest(requestTag, getCheckKey(), this.checkedValue);
    }

    /**
     * 根据所有关注项，拼接成所需的格式
     * @return 拼接后的字符串，null表示没有关注的项
     */
    public final String joinItems() {
        // Returns null, not an empty string, when there are no items.
        if (!hasItems()) {
            return null;
        }
        String headInfo = "";
        // Every item is followed by "|", the last one included. For example, [a, b] gives "a|b|".
        for (String rangeValue : items) {
            headInfo += rangeValue + "|";
        }
        return headInfo;
    }

    /**
     * 判断是否存在关注的项
     * @return true存在，false不存在
     */
    public final boolean hasItems() {
        return items != null && items.size() > 0;
    }

    /**
     * 发送查询关注列表请求或者是否关注请求
     * @param requestTag    请求标识
     * @param key           对应的key
     * @param value         查询是否关注请求时，值
     * @return 是否发送成功
     */
    protected abstract boolean sendRequest(String requestTag, String key, String value);

    /**
     * 解析关注列表数据
     * @param recordTable   返回的数据
     */
    protected abstract void parseItems(RecordTable recordTable);

    @Override
    public final void onError(String statusText, ErrorKind ek) {
        listener.onNetworkError(ek);
    }

    @Override
    public final void onData(String requestTag, RecordTable[] rta) {
        // A null or empty result array is reported as a parse error, not as a network error.
        RecordTable rt = rta != null && rta.length > 0 ? rta[0] : null;
        if (rt == null) {
            listener.onParseError("结果解析错误");
            return;
        }
        if (rt.isError()) {
            listener.onParseError(rt.getFirstString());
            return;
        }
        // Only replies tagged with the list key or the check key are handled. Any other tag is
        // dropped without a callback.
        if (requestTag.equals(getListKey())) {
            // Both branches refill the same list object, so a check reply also overwrites a list
            // handed out earlier by onListLoaded.
            items.clear();
            parseItems(rt);
            listener.onListLoaded(items);
        } else if (requestTag.equals(getCheckKey())) {
            items.clear();
            parseItems(rt);
            // checkedValue comes from the latest requestCheckFocus call, and null matches only a
            // null item.
            listener.onChecked(items.contains(checkedValue));
        }
    }

    /**
     * 获取列表请求对应的key，默认为focus_list
     * @return key
     */
    protected String getListKey() {
        return listKeyName;
    }

    /**
     * 获取选中项是否关注请求对应的key，默认为focus_list_check
     * @return key
     */
    protected String getCheckKey() {
        return checkKeyName;
    }

    /**
     * 返回数据回调接口
     */
    public interface FocusListListener {
        /**
         * 列表请求返回
         * @param items 列表数据，可能存在列表为空的情况
         */
        void onListLoaded(ArrayList<String> items);

        /**
         * 是否关注返回
         * @param result true表示已关注，false表示未关注
         */
        void onChecked(boolean result);

        /**
         * 网络异常时回调
         * @param ek 异常类型
         */
        void onNetworkError(ErrorKind ek);

        /**
         * 结果解析异常时回调
         * @param msg 异常信息
         */
        void onParseError(String msg);
    }
}
