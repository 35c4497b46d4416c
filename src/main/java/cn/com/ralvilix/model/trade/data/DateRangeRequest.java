/*
 * Base for date-range trade queries. send checks the login string, reports a failure to the
 * callback, and otherwise records the direction flag and post string before handing off to the
 * subclass's query. Subclasses build URLs with buildDateRange and buildPageParams and send them
 * under tags from urlConfig. onResult drops any reply whose tag is not the latest and passes the
 * rest to handleResponse. The saved directFlag and postString are handed back with the parsed data
 * by the list subclasses.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class DateRangeRequest implements ResultCallback
{
    public static final class SortFlags
    {
        protected SortFlags() {}
        /**
         * buildPageParams maps SORT_FLAG_DIRECT (or 0) to directflag=1; SORT_FLAG_DEFAULT and any
         * other value map to 0.
         */
        public static final int SORT_FLAG_DEFAULT = 1;
        public static final int SORT_FLAG_DIRECT = 2;
        private static final int[] SORT_FLAG_VALUES = new int[] {SORT_FLAG_DEFAULT, SORT_FLAG_DIRECT};
    }
    
    /**
     * Issues sequence tags for outgoing requests; onResult checks each reply's tag against it, so
     * a reply to an older request is ignored.
     */
    protected RequestTagger urlConfig;
    private OrderCallback callback;
    /**
     * Set by send just before query runs and read in handleResponse; a later send overwrites them.
     */
    protected int directFlag;
    protected String postString;
    
    public DateRangeRequest(OrderCallback callback) {
        this.urlConfig = new RequestTagger();
        this.callback = callback;
    }
    
    public boolean send(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        String comurl = account == null ? "" : account.comUrl;
        String err = LoginUtil.checkLoginInfo(comurl);
        // Any non-empty message from the login check stops the request; the callback, if present,
        // gets the message and send returns false.
        if (err != null && err.length() > 0) {
            OrderCallback cb = this.callback;
            if (cb != null)
                cb.onFail(err);
            return false;
        }
        
        this.directFlag = directflag;
        this.postString = poststring;
        // The result comes from the subclass, which returns false when it sends nothing, for
        // example on a next-page request that it does not support.
        return this.query(account, start, end, nextPage, directflag, count, poststring);
    }
    
    protected abstract boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring);
    protected abstract void handleResponse(byte[] bytes, ErrorKind err);
    public abstract boolean isPaged();
    
    /**
     * True only when start and end both fall on the current year and day of year; a start of today
     * with an end of yesterday gives false.
     */
    public static boolean isToday(Calendar start, Calendar end) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_YEAR);
        return year == start.get(Calendar.YEAR) && day == start.get(Calendar.DAY_OF_YEAR)
            && year == end.get(Calendar.YEAR) && day == end.get(Calendar.DAY_OF_YEAR);
    }
    
    /**
     * Null gives an empty string, so buildDateRange still emits the parameter name with no value.
     */
    protected static String formatDate(Calendar date) {
        if (date == null)
            return "";
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the eight digits ASCII.
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return formater.format(date.getTime());
    }
    
    /**
     * Gives "&strdate=" and "&enddate=" each followed by an eight-digit yyyyMMdd date, ready to
     * append after comUrl.
     */
    protected static String buildDateRange(Calendar start, Calendar end) {
        String sb = "";
        sb += "&strdate=" + formatDate(start);
        sb += "&enddate=" + formatDate(end);
        return sb;
    }
    
    /**
     * Example: directflag 2, count 20, poststr "abc" gives
     * "&sortflag=0&directflag=1&count=20&poststr=abc"; directflag 1 gives "&directflag=0" in the
     * same place.
     */
    protected static String buildPageParams(int directflag, int count, String poststr) {
        String sb = "";
        sb += "&sortflag=0";
        
        // directflag 为 0 或 SORT_FLAG_DIRECT 时取 1，其余取 0
        boolean isForward = directflag == 0
            || directflag == SortFlags.SORT_FLAG_DIRECT;
        sb += "&directflag=" + (isForward ? "1" : "0");
        
        sb += "&count=" + count;
        sb += "&poststr=" + poststr;
        return sb;
    }
    
    @Override
    public void onResult(String senderName, byte[] bytes, ErrorKind err) {
        // Replies carrying any tag other than the most recent one from urlConfig are dropped, so
        // handleResponse only sees the current request's result.
        if (!this.urlConfig.isLatestTag(senderName))
            return;
        
        this.handleResponse(bytes, err);
    }
}
