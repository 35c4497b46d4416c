/*
 * Common base for scrolling trade pages. It builds a vertical layout with a scroll view, dividers
 * and an optional navigation bar. The bar takes its titles and neighbour actions from a CListPage
 * that is looked up through the hosting activity's content manager using listKey. The lifecycle
 * hooks inherited from BasePage map onto this class: setPageType sets currentItem,
 * setPrarentPageType sets listKey, initViews builds the layout, startPage calls reload, and
 * releasePage calls clearViews. reload stores the page data, recomputes pageIndex from the list
 * page and then calls onDataLoaded, where subclasses start their requests. The class also offers
 * static helpers for dialogs, label/value tables, URL parameters and dumping a data set.
 */
package cn.galvizo.gui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 
 * 基本页面，定义所有页面的基本方法。
 * 
 */
public class CBasePage extends BasePage implements ResponseListener {

	/**
	 * Shared layout sizes. defaultHeight copies heightSmall once, when the class is initialised,
	 * so later changes to heightSmall do not reach it.
	 */
	protected static int marginSmall = 8;
	protected static int marginMedium = 8;
	protected static int heightLarge = 50;
	protected static int heightMedium = 50;
	protected static int heightSmall = 50;
	protected static int paddingSmall = 10;
	protected static int paddingMedium = 10;
	protected static int defaultHeight = heightSmall;

	/**
	 * Key of the parent list page. When it is null, or that page is not found, no navigation bar
	 * is built.
	 */
	public PageConstants listKey;
	public int requestType;
	/**
	 * Position of currentItem within the list page's actions, set by updateCurrentIndex. It picks
	 * the navigation title.
	 */
	protected int pageIndex;
	protected PageConstants currentItem;
	protected AlertDialog dialog; // 对话框
	/**
	 * -1 means nothing has been selected yet.
	 */
	protected int lastSelected;

	private Object pageData;

	protected LinearLayout contentLayout = null;
	protected ScrollView scrollView = null;
	protected int itemPadding = 2;
	protected int itemSpacing = 1;
	protected int sectionSpacing = 5;
	protected int cellPaddingLeft = 2;
	protected int cellPaddingTop = 2;
	protected int cellPaddingRight = 2;
	protected int rowHeight = 38;
	protected int labelHeight = 30;
	protected int labelWidth = 100;
	protected int inputWidth = 200;
	protected Handler handler = new Handler();
	protected int labelFontSize = AppConfig.fontSize;
	public int labelRowHeight = AppConfig.rowHeight;
	protected int valueFontSize = AppConfig.fontSize;
	protected int valueRowHeight = AppConfig.rowHeight;
	/**
	 * Read from AppConfig when the page is constructed, so later AppConfig changes do not resize
	 * existing pages.
	 */
	protected int smallFontSize = AppConfig.fontSize - 3;
	protected int smallRowHeight = AppConfig.rowHeight;
	/** 文字颜色（行情档位的名称和数量等） */
	protected int textColor = Color.BLACK;
	/** 数值的默认颜色（无涨跌的价格） */
	protected int valueColor = AppConfig.flatColor;
	protected ProgressDialog progressDialog = null;
	/**
	 * Taken from the login activity when the page is created. Subclasses use it for sending
	 * requests and for reading the last error.
	 */
	public RequestConfig session = null;
	protected String pageTitle = null;
	
	/**
	 * requestType starts at -1, the same value that resetSelection restores.
	 */
	public CBasePage(Context context) {
		super(context);
		lastSelected = -1;
		dialog = null;
		requestType = -1;
		session = LoginActivity.getSession(context);
	}

	public CBasePage(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		lastSelected = -1;
		dialog = null;
		requestType = -1;
		session = LoginActivity.getSession(context);
	}

	/**
	 * The dialog cannot be dismissed with the back key, only through its button, which is handled
	 * by DialogOkListener. The dialog is already shown when it is returned.
	 */
	public static AlertDialog showAlertDialog(String title, String message, String buttonText,
			Context context) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setMessage(message).setTitle(title).setCancelable(false)
				.setPositiveButton(buttonText, new DialogOkListener());
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;

	}

	/**
	 * Each element of list must itself be a List whose first two entries are TextViews, as
	 * createLabelPair builds. Each pair becomes one row with the label right-aligned and the value
	 * left-aligned. A null or empty list gives an empty vertical layout.
	 */
	public static LinearLayout createTableLayout(List list, Context context) {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout table = new LinearLayout(context);
		table.setLayoutParams(params);
		table.setOrientation(LinearLayout.VERTICAL);
		if (list != null && list.size() > 0) {
			int rowCount = list.size();
			for (int j = 0; j < rowCount; j++) {
				TextView label = (TextView) ((List) list.get(j)).get(0);
				TextView value = (TextView) ((List) list.get(j)).get(1);
				label.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
				value.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
				LinearLayout row = new LinearLayout(context);
				row.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				label.setGravity(Gravity.RIGHT);
				row.addView(label);
				value.setGravity(Gravity.LEFT);
				row.addView(value);
				table.addView(row);
			}

		}
		return table;
	}

	/**
	 * ".5" becomes "0.5", and other strings come back as they are. value must not be null, because
	 * startsWith is called on it.
	 */
	public static String addLeadingZero(String value) {
		if (value.startsWith("."))
			value = "0" + value;
		return value;
	}

	/**
	 * 
	 * 在字符串左边填充"0",使字符串的长度为nLen,并将带有"0"返回
	 * 
	 * @param value
	 *            需进行填充"0"的字符串
	 * @param nLen
	 *            填充"0",使字符串的长度达到nLen
	 * @return 带有"0"填充的字符串
	 * 
	 */
	public static String padLeft(String value, int nLen) {
		// padLeft("7", 3) gives "007". A value already at least nLen long is returned unchanged,
		// and null gives "".
		StringBuffer stringBuffer = new StringBuffer();
		if (null != value) {
			for (int index = 0; index < (nLen - value.length()); index++) {
				stringBuffer.append("0");
			}
			stringBuffer.append(value);
		}
		return stringBuffer.toString();
	}

	/**
	 * 
	 * 从url地址中通过关键字找到对应的value值，通过&进行分割，如果是后面参数，
	 * 那么就找到最后的位置，以便获取value值
	 * 
	 * @param url
	 *            地址
	 * @param key
	 *            关键字
	 * @return 和关键字对应的值
	 * 
	 */
	public static String getUrlParam(String url, String key) {
		String value = null;
		// 如果地址不为空
		if (url != null) {
			// 定位在所在地址中的位置
			int nPos = url.indexOf(key + "=");
			// This skips matches that sit inside a longer name. For "uid=1&id=2" with key "id",
			// the match at index 1 follows 'u', so the search moves on and stops at index 6, after
			// '&'. A match at index 0 is accepted as it is.
			while (nPos > 0 && url.charAt(nPos - 1) != '&' && url.charAt(nPos - 1) != '?')
				nPos = url.indexOf(key + "=", nPos + 1);
			// With url = "a=1&b=2" and key "b" the result is "2". The first parameter named key
			// wins, a missing key gives null, and "b=" followed by "&" gives "".
			if (nPos >= 0) {
				// 参数开始位置
				int nStartPos = nPos + 1 + key.length();
				// 参数结束位置
				int nEndPos = url.indexOf('&', nStartPos);
				// 获取参数值
				if (nEndPos >= 0)
					value = url.substring(nStartPos, nEndPos);
				else
					value = url.substring(nStartPos);
			}
		}
		return value;
	}

	/**
	 * Returns [label TextView, value TextView], the row shape that createTableLayout expects.
	 */
	public static List createLabelPair(String label, String value, Context context) {
		List list = new ArrayList();
		TextView labelView = new TextView(context);
		labelView.setText(label);
		list.add(labelView);
		TextView valueView = new TextView(context);
		valueView.setText(value);
		list.add(valueView);
		return list;
	}

	/**
	 * getContext() must be an Activity, since its inflater is used for the divider.
	 */
	private void addDivider(LinearLayout layout) {
		android.view.LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		View divider = inflater.inflate(R.layout.cstock_divier, null);
		layout.addView(divider);
	}

	/**
	 * 根据列表页的actions和currentItem更新当前项目索引号 pageIndex
	 */
	private void updateCurrentIndex(CListPage listPage) {
		// Items are matched by reference (==), not equals. If currentItem is not among the
		// actions, pageIndex keeps its previous value.
		if (listPage != null) {
			Vector actions = listPage.actions;
			for (int i = 0; i < actions.size(); i++)
				if (actions.get(i) == currentItem) {
					pageIndex = i;
					return;
				}

		}
	}

	/**
	 * Prints the row count and every field's title, name and type, then one line per row. When
	 * fieldName is null every cell is also printed on its own line; otherwise only cells of that
	 * field are. The cursor is moved to the first row both before and after, so a caller's
	 * position is reset.
	 */
	public static void dumpDataSet(EnoPacket dataSet, String fieldName) {
		dataSet.moveFirst();
		System.out.println((new StringBuilder())
				.append("row=")
				.append(dataSet.getRowCount()).toString());
		int fieldCount = dataSet.getFieldCount();
		String fields = "";
		for (int j = 0; j < fieldCount; j++)
			fields = (new StringBuilder()).append(fields).append("[")
					.append(dataSet.getField(j).title).append("]").append("(")
					.append(dataSet.getField(j).name).append(")").append("(")
					.append(dataSet.getField(j).type).append(")").toString();

		System.out.println((new StringBuilder())
				.append("Field=")
				.append(fields).toString());
		for (int k = 0; !dataSet.isEof(); k++) {
			String rowText = "";
			for (int l = 0; l < fieldCount; l++) {
				rowText = (new StringBuilder()).append(rowText).append("   ")
						.append(dataSet.getString(l)).toString();
				if (fieldName == null || fieldName.equals(dataSet.getField(l).name))
					System.out.println((new StringBuilder())
							.append(k)
							.append("___")
							.append(l)
							.append(" ")
							.append(dataSet.getString(l))
							.append("\t").toString());
			}

			System.out.println((new StringBuilder())
					.append(k)
					.append("___")
					.append(rowText).toString());
			dataSet.moveNext();
		}

		dataSet.moveFirst();
	}

	/**
	 * The move listeners get the action count together with the actions and datas vectors, so they
	 * can open neighbouring items. The title is read at pageIndex, which is why updateCurrentIndex
	 * must run first.
	 */
	private void addNaviBar() {
		if (listKey != null) {
			CListPage listPage = (CListPage) getContentManager().getPage(listKey);
			if (listPage != null) {
				Vector titles = listPage.getTitles();
				Vector actions = listPage.actions;
				Vector datas = listPage.getDatas();
				int actionCount = actions.size();
				updateCurrentIndex(listPage);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Inflated without a parent, so the layout params are set explicitly below. The
				// 3-pixel top margin separates the bar from the divider above it.
				LinearLayout naviBar = (LinearLayout) inflate(
						getContext(), R.layout.page_navititle, null);
				naviBar.setOrientation(LinearLayout.HORIZONTAL);
				params.topMargin = 3;
				naviBar.setLayoutParams(params);
				TextView switchButton = (TextView) naviBar
						.findViewById(R.id.navi_btn_switch);
				switchButton.setOnClickListener(new SwitchClickListener(this));
				ImageView moveLeftButton = (ImageView) naviBar
						.findViewById(R.id.navi_btn_moveleft);
				moveLeftButton.setOnClickListener(new MoveLeftListener(this, actionCount,
						actions, datas));
				TextView titleView = (TextView) naviBar
						.findViewById(R.id.navi_title);
				titleView.setText((CharSequence) titles.get(pageIndex));
				ImageView moveRightButton = (ImageView) naviBar
						.findViewById(R.id.navi_btn_moveright);
				moveRightButton.setOnClickListener(new MoveRightListener(this, actionCount,
						actions, datas));
				contentLayout.addView(naviBar);
			}
		}
	}

	public final AlertDialog showAlert(String title, String message, String buttonText) {
		return showAlertDialog(title, message, buttonText, getContext());
	}

	/**
	 * 
	 * 显示带有按钮的提示消息
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            显示消息
	 * @param btnText
	 *            按钮名称
	 * @return 提示消息框
	 * @see DialogCallback
	 * 
	 */
	public final AlertDialog showConfirmDialog(String title, String msg,
			String btnText, DialogCallback okListener) {
		// The dialog is kept in the dialog field so the page can reach it later. ConfirmListener
		// receives this page and okListener for the button press.
		AlertDialog confirmDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(msg)
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton(btnText,
						new ConfirmListener(this, okListener));
		confirmDialog = builder.create();
		dialog = confirmDialog;
		confirmDialog.show();
		return confirmDialog;
	}

	/**
	 * 构造滚动窗口，并且添加到本窗口来
	 */
	protected void initLayout() {
		// contentLayout and scrollView are reused between calls and only emptied, which keeps
		// references held by subclasses valid. The content order is divider, navigation bar,
		// divider.
		removeAllViewsInLayout();
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(2, 0, 2, 0);
		if (contentLayout == null) {
			contentLayout = new LinearLayout(getContext());
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentLayout.setLayoutParams(params);
			contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			contentLayout.removeAllViewsInLayout();
		}
		if (scrollView == null) {
			scrollView = new ScrollView(getContext());
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(params);
		} else {
			scrollView.removeAllViews();
		}
		// scrollView was emptied above, so contentLayout ends up as its only child, as a
		// ScrollView allows just one.
		scrollView.addView(contentLayout);
		addView(scrollView);
		addDivider(contentLayout);
		addNaviBar();
		addDivider(contentLayout);
	}

	/**
	 * No-op by default. Pages that send requests override this to handle the reply.
	 */
	@Override
	public void onResponse(int requestType, byte data[], boolean failed) {
	}

	/**
	 * The picker dialog opens on the date daysBack days before today. Clicking the button shows
	 * the dialog, and the button shows the same date as yyyyMMdd.
	 */
	public final void bindDatePicker(Button button, int daysBack) {
		Calendar calendar = Calendar.getInstance();
		java.util.Date date = new java.util.Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// MONTH is zero-based. Both the dialog and the button start daysBack days before today, so
		// daysBack = 7 shows the date a week back.
		calendar.add(Calendar.DAY_OF_MONTH, 0 - daysBack);
		DatePickedListener pickedListener = new DatePickedListener(this,
				button);
		DatePickerDialog pickerDialog = new DatePickerDialog(getContext(),
				pickedListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
		button.setOnClickListener(new DatePickerShowListener(this,
				pickerDialog));
		Calendar buttonDate = Calendar.getInstance();
		buttonDate.setTime(date);
		// A lenient Calendar carries a day below 1 back into the previous month. On 3 March with
		// daysBack 7, day -4 becomes 24 February.
		buttonDate
				.set(Calendar.DAY_OF_MONTH, buttonDate.get(Calendar.DAY_OF_MONTH) - daysBack);

		button.setText(format.format(buttonDate.getTime()));
	}

	public final void setCurrentItem(PageConstants item) {
		currentItem = item;
	}

	public void setPageData(Object data) {
		pageData = data;
	}

	/**
	 * Ignored here. CListPage overrides it to collect its entries.
	 */
	public void addItem(String title, PageConstants item, Object data) {
	}

	public final LinearLayout createTable(List list) {
		return createTableLayout(list, getContext());
	}

	public final List createLabelPairView(String label, String value) {
		List list = new ArrayList();
		// 标签名少于3个字时，在字符串前置两个中文占位空格
		if (label != null && label.length() < 3)
			label = "　　" + label;
		TextView labelView = new TextView(getContext());
		labelView.setText(label);
		list.add(labelView);
		TextView valueView = new TextView(getContext());
		valueView.setText(value);
		list.add(valueView);
		return list;
	}

	/**
	 * 
	 * 清除已有布局页面
	 * 
	 */
	public void clearViews() {
		if (scrollView != null) {
			scrollView.removeAllViews();
			scrollView.removeAllViewsInLayout();
			scrollView = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.removeAllViewsInLayout();
			contentLayout = null;
		}
		removeAllViews();
		removeAllViewsInLayout();
	}

	public final void setListKey(PageConstants key) {
		listKey = key;
	}

	/**
	 * 设置页面数据，更新当前项目索引号，然后刷新
	 */
	protected void reload(Object data) {
		// The data must be stored before onDataLoaded runs, because subclasses read it back
		// through getPageData there.
		setPageData(data);
		CListPage listPage = (CListPage) getContentManager().getPage(listKey);
		if (listPage != null)
			updateCurrentIndex(listPage);
		onDataLoaded();
	}

	public void resetSelection() {
		requestType = -1;
	}

	/**
	 * 
	 * 加载子窗口中的数据，默认不做任何处理
	 * 
	 */
	public void load() {
	}

	public Object getPageData() {
		return pageData;
	}

	/**
	 * Returns false unless a subclass overrides it with real validation.
	 */
	protected boolean checkInput() {
		return false;
	}

	protected void onDataLoaded() {
	}

	/**
	 * Unlike initLayout, this adds no scroll view and no dividers. The page and contentLayout
	 * share one params object that fills the parent.
	 */
	public final void initFullLayout() {
		removeAllViewsInLayout();
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(2, 0, 2, 0);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		if (contentLayout == null) {
			contentLayout = new LinearLayout(getContext());
			contentLayout.setLayoutParams(params);
			contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			contentLayout.removeAllViewsInLayout();
		}
		addView(contentLayout);
		addNaviBar();
	}

	/**
	 * This returns null unless the page is hosted by an AbstractTradeActivity, in which case it
	 * returns its content manager.
	 */
	public final CContentManager getContentManager() {
		Context context = getContext();
		if (context instanceof AbstractTradeActivity) {
			AbstractTradeActivity activity = (AbstractTradeActivity) context;
			return activity.getContentManager();
		} else {
			return null;
		}
	}

	public final PageConstants getCurrentItem() {
		return currentItem;
	}

	public final PageConstants getListKey() {
		return listKey;
	}

	public void onShow() {
	}

	/**
	 * Uses this page's window token, so the keyboard closes only while the page is attached to a
	 * window.
	 */
	public final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void onHide() {
	}

	/**
	 * 页面类型即当前项目，父页面类型即所在列表页（导航条据此显示标题和左右切换）
	 */
	@Override
	public void setPageType(PageConstants pageType) {
		super.setPageType(pageType);
		setCurrentItem(pageType);
	}

	@Override
	public void setPrarentPageType(PageConstants parentPageType) {
		super.setPrarentPageType(parentPageType);
		setListKey(parentPageType);
	}

	/**
	 * 初始参数即页面数据
	 */
	@Override
	public void setInitialObject(Object data) {
		super.setInitialObject(data);
		setPageData(data);
	}

	/**
	 * 构造页面布局
	 */
	@Override
	public void initViews() {
		initLayout();
	}

	/**
	 * 打开页面：设置页面数据并加载
	 */
	@Override
	public void startPage(Object data) {
		// This calls the superclass setInitialObject directly. reload stores the page data itself
		// and then starts loading.
		super.setInitialObject(data);
		reload(data);
	}

	/**
	 * 释放页面：隐藏后清除布局
	 */
	@Override
	public void releasePage() {
		// The superclass release runs first, and only then are the views removed.
		super.releasePage();
		clearViews();
	}

}
