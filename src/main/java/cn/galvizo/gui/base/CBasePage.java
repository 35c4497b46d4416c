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

	protected static int marginSmall = 8;
	protected static int marginMedium = 8;
	protected static int heightLarge = 50;
	protected static int heightMedium = 50;
	protected static int heightSmall = 50;
	protected static int paddingSmall = 10;
	protected static int paddingMedium = 10;
	protected static int defaultHeight = heightSmall;

	public PageConstants listKey;
	public int requestType;
	protected int pageIndex;
	protected PageConstants currentItem;
	protected AlertDialog dialog; // 对话框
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
	protected int smallFontSize = AppConfig.fontSize - 3;
	protected int smallRowHeight = AppConfig.rowHeight;
	/** 文字颜色（行情档位的名称和数量等） */
	protected int textColor = Color.BLACK;
	/** 数值的默认颜色（无涨跌的价格） */
	protected int valueTextSize = AppConfig.flatColor;
	protected ProgressDialog progressDialog = null;
	public RequestConfig session = null;
	protected String pageTitle = null;
	
	/**
	 * A requestType of -1 means no request type has been chosen yet. resetSelection restores this
	 * value.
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
	 * The dialog cannot be cancelled, so only the single positive button closes it.
	 */
	public static AlertDialog showAlertDialog(String s, String s1, String s2,
			Context context) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setMessage(s1).setTitle(s).setCancelable(false)
				.setPositiveButton(s2, new DialogOkListener());
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
		return alertdialog;

	}

	/**
	 * Each entry must be a list whose elements 0 and 1 are TextViews, as built by createLabelPair.
	 * A null or empty list yields an empty vertical layout.
	 */
	public static LinearLayout createTableLayout(List list, Context context) {
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
				-1, -1);
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setLayoutParams(layoutparams);
		linearlayout.setOrientation(1);
		if (list != null && list.size() > 0) {
			int i = list.size();
			for (int j = 0; j < i; j++) {
				TextView textview = (TextView) ((List) list.get(j)).get(0);
				TextView textview1 = (TextView) ((List) list.get(j)).get(1);
				textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
				textview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
				LinearLayout linearlayout1 = new LinearLayout(context);
				linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
				// The label is right-aligned and the value left-aligned, so each pair meets at the
				// boundary between the two views.
				textview.setGravity(Gravity.RIGHT);
				linearlayout1.addView(textview);
				textview1.setGravity(Gravity.LEFT);
				linearlayout1.addView(textview1);
				linearlayout.addView(linearlayout1);
			}

		}
		return linearlayout;
	}

	/**
	 * ".5" becomes "0.5". Any other string is returned unchanged, and a null argument throws.
	 */
	public static String addLeadingZero(String s) {
		if (s.startsWith("."))
			s = "0" + s;
		return s;
	}

	/**
	 * 
	 * 在字符串左边填充"0",使字符串的长度为nLen,并将带有"0"返回
	 * 
	 * @param s
	 *            需进行填充"0"的字符串
	 * @param nLen
	 *            填充"0",使字符串的长度达到nLen
	 * @return 带有"0"填充的字符串
	 * 
	 */
	public static String padLeft(String s, int nLen) {
		StringBuffer stringBuffer = new StringBuffer();
		// For example ("42", 5) gives "00042". A string already at least nLen long is returned
		// unchanged, and null gives "".
		if (null != s) {
			for (int index = 0; index < (nLen - s.length()); index++) {
				stringBuffer.append("0");
			}
			stringBuffer.append(s);
		}
		return stringBuffer.toString();
	}

	/**
	 * 
	 * 从url地址中通过关键字找到对应的value值，通过&进行分割，如果是后面参数，
	 * 那么就找到最后的位置，以便获取value值
	 * 
	 * @param s
	 *            地址
	 * @param s1
	 *            关键字
	 * @return 和关键字对应的值
	 * 
	 */
	public static String getUrlParam(String s, String s1) {
		String s2 = null;
		// 如果地址不为空
		if (s != null) {
			// 定位在所在地址中的位置
			int nPos = s.indexOf(s1 + "=");
			while (nPos > 0 && s.charAt(nPos - 1) != '&' && s.charAt(nPos - 1) != '?')
				nPos = s.indexOf(s1 + "=", nPos + 1);
			// With s = "a=1&b=2" and key "b" the result is "2". The first parameter named key
			// wins, a missing key gives null, and "b=" followed by "&" gives "".
			if (nPos >= 0) {
				// 参数开始位置
				int nStartPos = nPos + 1 + s1.length();
				// 参数结束位置
				int nEndPos = s.indexOf('&', nStartPos);
				// 获取参数值
				if (nEndPos >= 0)
					s2 = s.substring(nStartPos, nEndPos);
				else
					s2 = s.substring(nStartPos);
			}
		}
		return s2;
	}

	public static List createLabelPair(String s, String s1, Context context) {
		List list = new ArrayList();
		TextView textview = new TextView(context);
		textview.setText(s);
		list.add(textview);
		TextView textview1 = new TextView(context);
		textview1.setText(s1);
		list.add(textview1);
		return list;
	}

	/**
	 * The page's context must be an Activity, because the inflater is taken from it.
	 */
	private void addDivider(LinearLayout linearlayout) {
		android.view.LayoutInflater layoutinflater = ((Activity) getContext())
				.getLayoutInflater();
		View view = layoutinflater.inflate(R.layout.cstock_divier, null);
		linearlayout.addView(view);
	}

	/**
	 * 根据列表页的actions和currentItem更新当前项目索引号 pageIndex
	 */
	private void updateCurrentIndex(CListPage clistpage) {
		// Actions are compared by identity. If currentItem is not in the list, pageIndex keeps its
		// previous value. The list page's actions must not be null.
		if (clistpage != null) {
			Vector vector = clistpage.actions;
			for (int i = 0; i < vector.size(); i++)
				if (vector.get(i) == currentItem) {
					pageIndex = i;
					return;
				}

		}
	}

	/**
	 * A null field name prints every cell. Otherwise the per-cell lines are printed only for the
	 * named field, although each row summary always lists all fields.
	 */
	public static void dumpDataSet(EnoPacket dataSet, String s) {
		dataSet.moveFirst();
		System.out.println((new StringBuilder())
				.append("row=")
				.append(dataSet.getRowCount()).toString());
		int i = dataSet.getFieldCount();
		String s1 = "";
		for (int j = 0; j < i; j++)
			s1 = (new StringBuilder()).append(s1).append("[")
					.append(dataSet.getField(j).title).append("]").append("(")
					.append(dataSet.getField(j).name).append(")").append("(")
					.append(dataSet.getField(j).type).append(")").toString();

		System.out.println((new StringBuilder())
				.append("Field=")
				.append(s1).toString());
		for (int k = 0; !dataSet.isEof(); k++) {
			String s2 = "";
			for (int l = 0; l < i; l++) {
				s2 = (new StringBuilder()).append(s2).append("   ")
						.append(dataSet.getString(l)).toString();
				if (s == null || s.equals(dataSet.getField(l).name))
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
					.append(s2).toString());
			dataSet.moveNext();
		}

		// The cursor is rewound at both ends, so callers always get the dataset back positioned on
		// its first row.
		dataSet.moveFirst();
	}

	/**
	 * This needs contentLayout to exist already, so it is only called after initLayout or
	 * initFullLayout has created it.
	 */
	private void addNaviBar() {
		if (listKey != null) {
			CListPage clistpage = (CListPage) getContentManager().getPage(listKey);
			if (clistpage != null) {
				Vector vector = clistpage.getTitles();
				Vector vector1 = clistpage.actions;
				Vector vector2 = clistpage.getDatas();
				int i = vector1.size();
				// pageIndex has to be refreshed before the title is chosen, and it must be a valid
				// index into the titles.
				updateCurrentIndex(clistpage);
				android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
						-1, -2);
				LinearLayout linearlayout = (LinearLayout) inflate(
						getContext(), R.layout.page_navititle, null);
				linearlayout.setOrientation(0);
				layoutparams.topMargin = 3;
				linearlayout.setLayoutParams(layoutparams);
				TextView textview = (TextView) linearlayout
						.findViewById(R.id.navi_btn_switch);
				textview.setOnClickListener(new SwitchClickListener(this));
				ImageView imageview = (ImageView) linearlayout
						.findViewById(R.id.navi_btn_moveleft);
				// The arrow listeners receive the action count at build time together with the
				// shared action and data vectors.
				imageview.setOnClickListener(new MoveLeftListener(this, i,
						vector1, vector2));
				TextView textview1 = (TextView) linearlayout
						.findViewById(R.id.navi_title);
				textview1.setText((CharSequence) vector.get(pageIndex));
				ImageView imageview1 = (ImageView) linearlayout
						.findViewById(R.id.navi_btn_moveright);
				imageview1.setOnClickListener(new MoveRightListener(this, i,
						vector1, vector2));
				contentLayout.addView(linearlayout);
			}
		}
	}

	public final AlertDialog showAlert(String s, String s1, String s2) {
		return showAlertDialog(s, s1, s2, getContext());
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
		AlertDialog alertdialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(msg)
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton(btnText,
						new ConfirmListener(this, okListener));
		alertdialog = builder.create();
		// The dialog is kept in the field so the page holds a reference to the confirm dialog it
		// showed last.
		dialog = alertdialog;
		alertdialog.show();
		return alertdialog;
	}

	/**
	 * 构造滚动窗口，并且添加到本窗口来
	 */
	protected void initLayout() {
		// The content layout is reused when it already exists. The navigation bar is placed
		// between two dividers at the top of the scrolling content.
		removeAllViewsInLayout();
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setOrientation(1);
		setPadding(2, 0, 2, 0);
		if (contentLayout == null) {
			contentLayout = new LinearLayout(getContext());
			android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
					-1, -2);
			contentLayout.setLayoutParams(layoutparams);
			contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.setOrientation(1);
		} else {
			contentLayout.removeAllViewsInLayout();
		}
		if (scrollView == null) {
			scrollView = new ScrollView(getContext());
			android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(
					-1, -2);
			scrollView.setLayoutParams(layoutparams1);
		} else {
			scrollView.removeAllViews();
		}
		scrollView.addView(contentLayout);
		addView(scrollView);
		addDivider(contentLayout);
		addNaviBar();
		addDivider(contentLayout);
	}

	@Override
	public void onResponse(int i, byte abyte0[], boolean flag) {
	}

	public final void bindDatePicker(Button button, int i) {
		Calendar calendar = Calendar.getInstance();
		java.util.Date date = new java.util.Date();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
		// Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH. Both the dialog
		// and the button start i days before today, so i = 7 shows the date a week back.
		calendar.add(5, 0 - i);
		DatePickedListener datepickedlistener = new DatePickedListener(this,
				button);
		DatePickerDialog datepickerdialog = new DatePickerDialog(getContext(),
				datepickedlistener, calendar.get(1), calendar.get(2), calendar
						.get(5));
		button.setOnClickListener(new DatePickerShowListener(this,
				datepickerdialog));
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date);
		// Setting a day below 1 rolls back into the previous month, because Calendar is lenient by
		// default.
		calendar1
				.set(5, calendar1.get(5) - i);
		button.setText(simpledateformat.format(calendar1.getTime()));
	}

	public final void setCurrentItem(PageConstants pageconstants) {
		currentItem = pageconstants;
	}

	public void setPageData(Object obj) {
		pageData = obj;
	}

	public void addItem(String s, PageConstants pageconstants, Object obj) {
	}

	public final LinearLayout createTable(List list) {
		return createTableLayout(list, getContext());
	}

	public final List createLabelPairView(String s, String s1) {
		List list = new ArrayList();
		// 标签名少于3个字时，在字符串前置两个中文占位空格
		if (s != null && s.length() < 3)
			s = "　　" + s;
		TextView textview = new TextView(getContext());
		textview.setText(s);
		list.add(textview);
		TextView textview1 = new TextView(getContext());
		textview1.setText(s1);
		list.add(textview1);
		return list;
	}

	/**
	 * 
	 * 清除已有布局页面
	 * 
	 */
	public void clearViews() {
		// References are dropped so that the next layout call builds a new scroll view and content
		// layout.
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

	public final void setListKey(PageConstants pageconstants) {
		listKey = pageconstants;
	}

	/**
	 * 设置页面数据，更新当前项目索引号，然后刷新
	 */
	protected void reload(Object obj) {
		// Data is stored first, then the index is updated, then the refresh runs, so onDataLoaded
		// sees both. getContentManager must not return null here.
		setPageData(obj);
		CListPage clistpage = (CListPage) getContentManager().getPage(listKey);
		if (clistpage != null)
			updateCurrentIndex(clistpage);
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

	protected boolean needsRefresh() {
		return false;
	}

	protected void onDataLoaded() {
	}

	/**
	 * Unlike initLayout there is no scroll view and no dividers. The same match-parent parameters
	 * object is shared by this page and contentLayout.
	 */
	public final void initFullLayout() {
		removeAllViewsInLayout();
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setOrientation(1);
		setPadding(2, 0, 2, 0);
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
				-1, -1);
		setLayoutParams(layoutparams);
		if (contentLayout == null) {
			contentLayout = new LinearLayout(getContext());
			contentLayout.setLayoutParams(layoutparams);
			contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			contentLayout.setOrientation(1);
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
			AbstractTradeActivity tradeactivity = (AbstractTradeActivity) context;
			return tradeactivity.getContentManager();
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

	public final void hideKeyboard() {
		InputMethodManager inputmethodmanager = (InputMethodManager) getContext()
				.getSystemService("input_method");
		// Flag 2 is HIDE_NOT_ALWAYS.
		inputmethodmanager.hideSoftInputFromWindow(getWindowToken(), 2);
	}

	public void onHide() {
	}

	/**
	 * 页面类型即当前项目，父页面类型即所在列表页（导航条据此显示标题和左右切换）
	 */
	@Override
	public void setPageType(PageConstants pageconstants) {
		super.setPageType(pageconstants);
		setCurrentItem(pageconstants);
	}

	@Override
	public void setPrarentPageType(PageConstants pageconstants) {
		super.setPrarentPageType(pageconstants);
		setListKey(pageconstants);
	}

	/**
	 * 初始参数即页面数据
	 */
	@Override
	public void setInitialObject(Object obj) {
		super.setInitialObject(obj);
		setPageData(obj);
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
	public void startPage(Object obj) {
		super.setInitialObject(obj);
		reload(obj);
	}

	/**
	 * 释放页面：隐藏后清除布局
	 */
	@Override
	public void releasePage() {
		super.releasePage();
		clearViews();
	}

}
