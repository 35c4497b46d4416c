/*
 * Shows a server query result as a horizontally scrolling table and pages through it as the list
 * is scrolled to its end. load builds the request URL from the page data, the shared trade
 * parameters and any paging suffix. onResponse takes the first returned packet, and loadAndBind
 * reads display options from the URL, turns every packet row into a HashMap in rows, sizes columns
 * by measured text, and has attachScrollView rebuild the table around rows. Rows pile up across
 * paging requests and are cleared only by onDataLoaded, which also drops the paging suffix before
 * reloading. The binding, paging and getFieldValue code all move the same cursor in result.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.com.ralvilix.model.store.UrlParams;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListAdapter;
import com.sytenia.ctrl.TadeScrollView;
import com.sytenia.stock.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CPageQuerybase extends CBasePage implements OnScrollListener
{

    public CPageQuerybase(Context context)
    {
        super(context);
    }

    /**
     * Screen density, read once when the page is constructed; measureTextWidth multiplies the sp
     * font size by it.
     */
    final float density = getResources().getDisplayMetrics().density;
    protected TadeScrollView resultScrollView = null;
    protected LinearLayout resultLayout = null;
    protected String[] fieldKeys = null;
    protected int pageSize = 50;
    protected String[] fieldTitles = null;
    /**
     * Last paging cursor read from a packet's poststr field, reused when the latest packet has no
     * row to read it from.
     */
    protected String postStr;
    protected int queryFlag = 1;
    /**
     * Paging suffix that load appends to queryUrl; set to "&qryflag=...&poststr=..." when the list
     * reaches its bottom and reset to empty by onDataLoaded.
     */
    protected String extraParams = "";
    private int maxCount = 100;
    private int lastScrollLeft = 0;
    private int lastScrollTop = 0;
    protected int resultCount = 0;
    protected final Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
    protected QueryListAdapter adapter;
    /**
     * Each entry is a HashMap from field name to display text, plus "check_status" set to "0" and,
     * for sign fields, "sign" set to "1" or "-1"; the adapter is built on this same list, so
     * changes need notifyDataSetChanged.
     */
    public final ArrayList rows = new ArrayList();
    public String queryUrl = null;
    protected int[] colWidths = null;
    /**
     * Hidden fields are matched as "|name|", so the URL value must wrap each name in pipes;
     * signFields and positionFields are matched by plain substring instead.
     */
    protected String unlistFields = null;
    protected String signFields = null;
    protected String positionFields = null;
    /**
     * Markers that putSign reads in a value's first or second character as a positive or negative
     * sign.
     */
    protected String positiveSigns = "Babcdeq";
    protected String negativeSigns = "Sfghijr";
    protected String pendingValue = null;

    /**
     * Most recent parsed packet; paging and getFieldValue move its cursor.
     */
    protected EnoPacket result = null;
    /** The packet whose rows the table shows (bindResult), which the pages and their menus read at a row. */
    public EnoPacket resultPacket = null;
    /**
     * 某些字段值固定，和某个字段值关联
     */
    protected String fixedFieldName = null;
    protected String leftGravityFields = null;
    protected String centerGravityFields = null;
    /**
     * 合并行所在列的索引
     */
    public int[] multiLineIndexes = null;
    protected int textSize = AppConfig.fontSize;

    /**
     * 是否在multiLineIndexes这个数组中
     */
    private static boolean containsIndex(int[] ia, int i)
    {
        if (ia == null)
            return false;
        for (int j = 0; j < ia.length; j++)
        {
            if (i == ia[j])
                return true;
        }
        return false;
    }

    /**
     * 获取文本步长
     */
    private int measureTextWidth(String text)
    {
        // Rounds to the nearest pixel, e.g. textSize 14 at density 1.5 gives (int)(21.0 + 0.5) =
        // 21 px.
        int textpx = (int) (textSize * density + 0.5f);// sp转px
        Paint paint = new Paint();
        paint.setTextSize(textpx);
        return (int) paint.measureText(text);
    }

    @Override
    public void initLayout()
    {

        super.initFullLayout();
        initContentLayout();
    }

    @Override
    public void load()
    {

        // queryUrl keeps the display-only parameters so loadAndBind can still read them after the
        // request URL drops them.
        queryUrl = (String) getPageData() + "&" + TradeConfig.commonParams;
        String refreshUrl = queryUrl + extraParams;
        // Only these four display parameters are stripped before sending; sign and position stay
        // in the request.
        refreshUrl = removeParam(refreshUrl, "unlist");
        refreshUrl = removeParam(refreshUrl, "leftgravity");
        refreshUrl = removeParam(refreshUrl, "centergravity");
        refreshUrl = removeParam(refreshUrl, "fixedfieldname");
        // 请求查询
        EnoRequest r = new EnoRequest((Activity) getContext(), session);
        r.setShowProgress(true);
        // requestType here is the page's field, not a local; the reply comes back through this
        // page's onResponse.
        r.send(requestType, refreshUrl, this, (byte) 36, false);
    }

    @Override
    public boolean checkInput()
    {
        return super.checkInput();
    }

    @Override
    protected void onDataLoaded()
    {
        // Clearing the paging suffix and rows first makes the reload start from the first page
        // instead of appending to the old result.
        extraParams = "";
        if (rows != null)
        {
            rows.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        load();
    }

    @Override
    public void onResponse(int requestType, byte[] response, boolean error)
    {
        if (error || response == null)
        {
            this.showAlert("请求异常", session.getLastError(), "确定");
            return;
        }
        // Only the first packet is used; an error packet shows its message and leaves rows and the
        // table unchanged.
        EnoPacket[] ps = EnoPacket.parse(response);
        if (ps.length > 0)
        {
            result = ps[0];
            if (result.hasError())
            {
                this.showAlert("提示", result.getErrorMessage(), "确定");
                return;
            }
            else
            {
                this.loadAndBind();
            }
        }
        else
        {
            this.showAlert("请求异常", "没有返回结果集", "确定");
        }

    }

    /**
     * result所代表的数据绑定到本控件
     */
    protected final void bindResult(EnoPacket result)
    {
        this.bindResultFiltered(result, null);
    }

    protected final void bindResultFiltered(EnoPacket result, RowFilter filter)
    {
        resultPacket = result;
        // 结果集移到首行并取字段数
        result.moveToFirst();
        // remain is the packet's field count; both passes below walk field indexes 0 to remain-1.
        int remain = result.getFieldCount();
        resultCount = 0;
        // 保留1帧数据的字段和表头
        String[] tfns = new String[remain];
        String[] tft = new String[remain];
        int[] intColWidth = new int[remain];
        int count = 0;
        // 构建控件的字段锁
        for (int i = 0; i < remain; i++)
        {
            String fname = result.getField(i).name;
            if (unlistFields != null && unlistFields.indexOf("|" + fname + "|") >= 0)
                continue;
            if (positionFields != null && positionFields.indexOf(fname) >= 0)
                continue;
            tft[count] = result.getField(i).title;
            tfns[count] = fname;
            // 列控件所占的宽度
            if (containsIndex(multiLineIndexes, i))
            {
                intColWidth[count] = measureTextWidth((String) tft[count]);
                i++;
            }
            else
                intColWidth[count] = measureTextWidth((String) tft[count]);

            count++;
        }
        this.fieldKeys = new String[count];
        this.fieldTitles = new String[count];
        this.colWidths = new int[count];
        System.arraycopy(tfns, 0, this.fieldKeys, 0, count);
        System.arraycopy(tft, 0, this.fieldTitles, 0, count);
        System.arraycopy(intColWidth, 0, this.colWidths, 0, count);
        // Second pass: one row map per accepted packet row, appended to rows, which is not cleared
        // here.
        while (!result.isAfterLast())
        {

            // 按条件过滤
            if (filter != null && !filter.accept(result))
            {
                result.moveToNext();
                continue;
            }
            // 一行
            HashMap row = new HashMap();
            int valid = 0; // 有效字段的索引
            // 列值
            for (int i = 0; i < remain; i++)
            {
                String fname = result.getFieldName(i);
                String field;
                if (result.getString(i) != null)
                    field = (result.getString(i)).trim();
                else
                    field = "";

                // Empty or null values become a single space, so putSign always has a first
                // character to read.
                if (field.length() == 0)
                    field = " ";

                // 针对无法解析+的单独处理
                if (signFields != null && signFields.indexOf(fname) >= 0)
                {
                    // Runs before the hide checks, so a hidden field can still set the row's sign.
                    this.putSign(fname, field, row);
                }
                if (unlistFields != null && unlistFields.indexOf("|" + fname + "|") >= 0)
                    continue;
                if (positionFields != null && positionFields.indexOf(fname) >= 0)
                    continue;
                int columnWidth;
                // Merged cell: the next field's value goes on a second line under this field's
                // name and the width is the wider line, e.g. "ABC" and "SH" become "ABC\nSH"; a
                // blank second value becomes two spaces.
                if (containsIndex(this.multiLineIndexes, i))
                {
                    String secondLine = result.getString(i + 1);
                    if (secondLine == null || secondLine.length() == 0)
                        secondLine = "  ";
                    // 列宽
                    columnWidth = Math.max(measureTextWidth(field), measureTextWidth(secondLine));
                    field = field + "\n" + secondLine;
                    i++;
                }
                else
                    columnWidth = measureTextWidth(field);
                row.put(fname, field);
                // valid counts kept columns the same way the header pass counted them, so
                // colWidths[valid] is this column; a width only grows, to fit the widest cell.
                this.colWidths[valid] = colWidths[valid] >= columnWidth ? this.colWidths[valid] : columnWidth;
                valid++;
            }
            row.put("check_status", "0");
            rows.add(row);
            result.moveToNext();
        }
        int sumWidth = 0;
        for (int i = 0; i < this.colWidths.length; i++)
            sumWidth += this.colWidths[i];
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 小于屏幕宽度的均分余宽
        if (sumWidth < dm.widthPixels)
        {
            int remainWidth = dm.widthPixels - sumWidth;
            // When fewer pixels remain than there are columns the integer average is zero, so the
            // leftover pixels go one each to the first columns: screen 1080, total 1076 and 6
            // columns give remainWidth 4, so columns 0 to 3 get +1.
            int averagePixels = remainWidth / this.colWidths.length;
            if (averagePixels <= 0)
            {
                for (int i = 0; i < remainWidth; i++)
                    this.colWidths[i] += 1;
            }
            else
            {
                for (int i = 0; i < this.colWidths.length; i++)
                    this.colWidths[i] += averagePixels;
            }
        }

    }

    protected void putSign(String fname, String field, HashMap row)
    {
        if (signFields != null)
        {
            if (signFields.indexOf(fname) >= 0)
            {
                // Checks run in order and the first match wins: a leading '-' or negative marker
                // gives -1, a leading positive marker gives 1, then the second character is tried,
                // and last a leading digit gives 1; e.g. "-3.2" gives -1 and "12.5" gives 1. If
                // nothing matches, no "sign" key is written.
                if (field.charAt(0) == '-')
                    row.put("sign", "-1");
                else if (negativeSigns.indexOf((int) field.charAt(0)) >= 0)
                    row.put("sign", "-1");
                else if ((positiveSigns.indexOf((int) field.charAt(0)) >= 0))
                    row.put("sign", "1");
                else if (field.length() > 1 && negativeSigns.indexOf((int) field.charAt(1)) >= 0)
                    row.put("sign", "-1");
                else if (field.length() > 1 && positiveSigns.indexOf((int) field.charAt(1)) >= 0)
                    row.put("sign", "1");
                else if (field.charAt(0) >= '0' && field.charAt(0) <= '9')
                    row.put("sign", "1");
            }

        }
    }

    /**
     * Returns null for null or empty input. The value is first blanked through
     * UrlParams.replaceParam, then the leftover key is cut. The "name=&" form is looked up in the
     * unmodified url. All matching is by substring.
     */
    private static String removeParam(String url, String fieldname)
    {
        if (url == null || url.length() == 0)
            return null;

        String stripped = url.toString();

        if (stripped.indexOf(fieldname) != -1)
        {
            stripped = UrlParams.replaceParam(stripped, fieldname, "");
            if (url.indexOf(fieldname + "=&") != -1)
                stripped = stripped.replace(fieldname + "=&", "");
            else
                stripped = stripped.replace(fieldname + "=", "");
        }

        return stripped;
    }

    public final String getFieldValue(String fname, int rowIdx)
    {
        // Moves the shared cursor of the latest packet; rowIdx indexes that packet, not the
        // accumulated rows list.
        result.moveTo(rowIdx);
        return result.getString(fname);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // Any scroll state change shows the table's scroll bar.
        if (resultScrollView.getScrollBar() != null)
            resultScrollView.getScrollBar().setVisibility(View.VISIBLE);

        // 滚动停止
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
        {
            // Paging starts only when scrolling stops with the last item visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1) // 到达底部
            {

                // 读取后续数据
                result.moveToLast();
                String poststr;
                // After moveToLast, isAfterLast means the latest packet has no row, so the cursor
                // saved from an earlier page is reused; otherwise the last row's poststr is read
                // and saved.
                if (result.isAfterLast() == true)
                {
                    // 从本地缓存中读取poststr
                    poststr = postStr;
                }
                else
                {
                    poststr = result.getString("poststr");
                    postStr = poststr;
                }

                // A missing or empty cursor ends paging without a request.
                if (poststr == null || poststr.length() <= 0)
                    return;
                extraParams = "&qryflag=" + queryFlag + "&poststr=" + poststr;
                // The next page's rows are appended to rows through onResponse and loadAndBind,
                // which then rebuild the table.
                load();
            }
        }
    }

    /**
     * 创建横向滚动的表格
     */
    protected final void buildScrollView()
    {
        resultScrollView = new TadeScrollView(this.getContext());
        // 填充树结构
        resultScrollView.setupColumns(fieldTitles, colWidths);
        // The adapter shares the rows list and the column arrays set by bindResultFiltered, so it
        // must be built after binding.
        adapter = new QueryListAdapter(this.getContext(), rows, fieldKeys, colWidths, leftGravityFields, centerGravityFields);
        resultScrollView.setAdapter(adapter);
        adapter.itemClickListener = resultScrollView.itemClickListener;

        resultScrollView.setScrollViews(adapter.scrollSync);

        // Table width adds 10 px per column to the column widths, e.g. widths 100 and 200 give
        // 320; colWidths must hold at least one entry.
        int totalWidth = colWidths[0] + 10;
        for (int i = 1; i < colWidths.length; i++)
            totalWidth = totalWidth + colWidths[i] + 10;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        resultScrollView.setLayoutParams(params);
    }

    protected final void buildGridView()
    {
        resultScrollView = new TadeScrollView(this.getContext());
        // 填充树结构
        resultScrollView.setupWithLoading(fieldTitles, colWidths);
        adapter = new QueryListAdapter(this.getContext(), rows, fieldKeys, colWidths, leftGravityFields, centerGravityFields);
        resultScrollView.setAdapter(adapter);
        adapter.itemClickListener = resultScrollView.itemClickListener;

        resultScrollView.setScrollViews(adapter.scrollSync);

        int totalWidth = colWidths[0] + 10;
        for (int i = 1; i < colWidths.length; i++)
            totalWidth = totalWidth + colWidths[i] + 10;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        resultScrollView.setLayoutParams(params);
    }

    /**
     * 按照页面结果集设置滚动树
     */
    protected final void attachScrollView()
    {
        // A new table and adapter are built on every bind, replacing the previous ones.
        this.buildScrollView();
        // resultLayout is detached before being re-added, because adding a view that still has a
        // parent throws IllegalStateException.
        contentLayout.removeView(resultLayout);
        resultLayout.removeAllViews();
        resultLayout.addView(resultScrollView);
        contentLayout.addView(resultLayout);
    }

    public void initContentLayout()
    {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        resultLayout = new LinearLayout(this.getContext());
        resultLayout.setLayoutParams(params);
        resultLayout.setOrientation(LinearLayout.VERTICAL);

        // 如果控件已经实例化则重新绑定结果集
        if (resultScrollView != null)
            this.attachScrollView();

    }

    /**
     * 返回滚动表格的偏移，表格未创建时返回-1
     * */
    public final int getScrollOffset()
    {
        if (this.resultScrollView != null)
            return this.resultScrollView.scrollPosition;
        else
            return -1;
    }

    /**
     * 拿到数据后执行绑定
     */
    protected final void loadAndBind()
    {

        // Display options are read from queryUrl, which still holds the parameters that load
        // stripped from the request.
        unlistFields = this.getUrlParam(this.queryUrl, "unlist");
        signFields = this.getUrlParam(this.queryUrl, "sign");
        positionFields = this.getUrlParam(this.queryUrl, "position");
        leftGravityFields = this.getUrlParam(this.queryUrl, "leftgravity");
        centerGravityFields = this.getUrlParam(this.queryUrl, "centergravity");
        fixedFieldName = this.getUrlParam(this.queryUrl, "fixedfieldname");
        if (fixedFieldName == null || fixedFieldName.equals(""))
            fixedFieldName = "stkname";
        // 多行合并条件：当stkname字段合并
        multiLineIndexes = new int[] { result.getColumnIndex(fixedFieldName) };
        this.bindResultFiltered(result, null);
        this.attachScrollView();
    }
}
