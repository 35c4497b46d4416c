/*
 * Builds a read-and-confirm page. It inflates a fixed layout and fills it with either plain text
 * in a scroll view or a loaded web page, plus optional tips, an optional "already read" checkbox
 * and an optional countdown. createView must run before bindContent, because bindContent writes to
 * the views that createView looks up. The static helpers take the page as an argument and read or
 * change the same shared fields: countdownTimer, countdownMillis and the checkbox row. Subclasses
 * decide what confirming and cancelling do.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CBaseACLInfoShow extends CBasePage {

	protected Context context;

	protected TextView titleView;
	protected Button okButton;
	protected Button cancelButton;
	/**
	 * Only the constructor sets this, and it sets it to true. bindContent shows the cancel button
	 * only when it is true.
	 */
	private boolean hasCancel = false;
	protected LinearLayout rootLayout;
	protected LinearLayout contentLayout4;
	// intent extra parameters
	String contentType;// W url, T text
	String readHint;// read titleView
	String contentText;// text content
	String url;// content type is URL
	/**
	 * bindContent parses this. Null, empty, non-numeric or non-positive text means no countdown;
	 * "10" gives 10000 ms.
	 */
	String countdownSeconds;// countdown seconds, formatted in String
	String checkText;// check hint text
	String tipsText;// tips
	
	// page elements
	protected TextView contentView;
	protected WebView webView;
	
	protected LinearLayout tipsLayout;
	protected TextView tipsView;
	protected LinearLayout timerLayout;
	protected TextView timerView;
	protected LinearLayout readCheckLayout;
	protected CheckBox readCheck;
	
	// load status control
	protected boolean loading = false;
	
	// calculate countdown time
	long countdownMillis = 0;// total counts
	/**
	 * Non-null means a countdown is running. confirm treats that as "not finished reading", so
	 * stopTimer must null it as well as cancel it.
	 */
	private Timer countdownTimer = null;// timer scheduler
	Handler timerHandler = null;

	public CBaseACLInfoShow(Context context, String contentType, String readHint, String contentText,
			String url, String timer, String checkText, String tipsText) {
		// The strings are stored unchecked. bindContent handles null or empty values by hiding the
		// matching area.
		super(context);
		this.context = context;
		this.contentType = contentType;
		this.readHint = readHint;
		this.contentText = contentText;
		this.url = url;
		this.countdownSeconds = timer;
		this.checkText = checkText;
		this.tipsText = tipsText;
		hasCancel = true;
	}

	// OK pressed: the "already read" box must be checked while it is shown
	static void confirm(CBaseACLInfoShow show) {
		// OK is blocked while the countdown runs, or while the "already read" box is visible and
		// unchecked. Otherwise onConfirm is called directly.
		if (show.countdownTimer != null
				|| (show.readCheckLayout.getVisibility() == View.VISIBLE && !show.readCheck.isChecked())) {
			show.showAlert("提示", "请确认您已认真阅读并理解全部内容！", "确定");
		} else {
			show.onConfirm();
		}
	}

	// shows the remaining countdown and hides the "already read" box
	static void showCountdown(CBaseACLInfoShow show) {
		show.timerLayout.setVisibility(View.VISIBLE);
		// Integer division truncates. With readHint "X" and countdownMillis 9500 the text reads
		// "请阅读X，倒计时：9秒". A null hint is shown as nothing.
		show.timerView.setText("请阅读" + (show.readHint == null ? "" : show.readHint) + "，倒计时："
				+ show.countdownMillis / 1000 + "秒");
		show.readCheckLayout.setVisibility(View.GONE);
	}

	// countdown finished: hides the timer and shows the "already read" box
	static void endCountdown(CBaseACLInfoShow show) {
		show.timerLayout.setVisibility(View.GONE);
		show.readCheckLayout.setVisibility(View.VISIBLE);
	}
	
//1 初始页面
	public final LinearLayout createView() {

		// Every view the later methods use is looked up here, so bindContent before createView
		// would hit null fields.
		rootLayout = (LinearLayout) View.inflate(
				context, R.layout.ctrade_acl_sign, null);
		
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(rootParams);
		
		titleView = (TextView) rootLayout.findViewById(R.id.ydstitle);
		tipsLayout=(LinearLayout)rootLayout.findViewById(R.id.showTipsLL);
		readCheckLayout=(LinearLayout)rootLayout.findViewById(R.id.readCheckLL);
		tipsView = (TextView) rootLayout.findViewById(R.id.showTipsTV);
		timerLayout = (LinearLayout)rootLayout.findViewById(R.id.showTimerLL);
		timerView = (TextView) rootLayout.findViewById(R.id.showTimerTV);
		contentLayout4=(LinearLayout) rootLayout.findViewById(R.id.ydsContentScroll);
		okButton = (Button) rootLayout.findViewById(R.id.econyds_ok);
		OkClickListener okclick=new OkClickListener(this);
		okButton.setOnClickListener(okclick);
		
		cancelButton = (Button) rootLayout.findViewById(R.id.econyds_cancel);
		CancelClickListener2 cancelclick=new CancelClickListener2(this);
		cancelButton.setOnClickListener(cancelclick);

		readCheck = (CheckBox) rootLayout.findViewById(R.id.readCheck);
		ReadCheckListener myCheckListener = new ReadCheckListener(this);
		readCheck.setOnCheckedChangeListener(myCheckListener);
				
		return rootLayout;
	}

// initialize bottom
	public final void bindContent() {
		
		timerHandler = new TimerHandler(this);
		
		//	Tips Area
		if (tipsText != null && tipsText.trim().length() > 0) {
			tipsLayout.setVisibility(View.VISIBLE);
			tipsView.setText(tipsText);	
			tipsView.setTextSize(AppConfig.fontSize);
		} else
			tipsLayout.setVisibility(View.GONE);
		
		//	"Already Read" Checkbox Area
		if (checkText != null && checkText.trim().length() > 0) {
			readCheckLayout.setVisibility(View.VISIBLE);
			readCheck.setText(checkText);
			// When a checkbox text is given, OK starts greyed and unclickable.
			okButton.setClickable(false);
			okButton.setTextColor(Color.GRAY);
		}else
			readCheckLayout.setVisibility(View.GONE);
		
		// 	Countdown Control
		if (countdownSeconds != null && countdownSeconds.length() > 0) {
			int sec = 0;
			try {
				// A parse failure leaves sec at 0, so bad text turns the countdown off without any
				// message.
				sec = Integer.parseInt(countdownSeconds);
			} catch (Exception ex) {
			}

			if (sec > 0) {
				// For example, "15" gives 15000 ms, and showCountdown displays it in whole
				// seconds.
				long milliseconds = sec * 1000;				
				// An existing timer is reused, so each further call to bindContent schedules
				// another task on the same Timer.
				if (countdownTimer == null) {
					countdownTimer = new Timer();
				}
				this.countdownMillis = milliseconds;
				TimerTask task = new CountdownTask(this);
				// The first run happens at once, then every 1000 ms.
				countdownTimer.schedule(task, 0, 1000);// 定时1000毫秒
			}
		}
		
		// Read Text Content and Control over Buttons
		if (contentType != null && contentType.equals("T")) {
			String content = this.contentText;
			String showtitle = this.readHint;
			// Earlier content is cleared so that binding again does not stack views.
			contentLayout4.removeAllViews();

			ScrollView sv = new ScrollView(context);
			contentView = new TextView(context);
			contentLayout4.addView(sv);
			sv.addView(contentView);

			if (showtitle != null && showtitle.length() > 0)		// the TextView of titleView becomes a title	
				titleView.setText(showtitle);
			// The hint is written into titleView, but the view is hidden in text mode as in URL
			// mode.
			titleView.setVisibility(View.GONE);
			contentView.setText(content);
			contentView.setTextSize(AppConfig.fontSize);
			okButton.setVisibility(View.VISIBLE);
			if(hasCancel)
			{
				cancelButton.setVisibility(View.VISIBLE);
			}
			contentView.setGravity(Gravity.TOP);

		} else if (contentType != null && contentType.equals("W")&&this.url!=null&&this.url.length()>0) {// URL
			
			String url = this.url;
			// The previous WebView is detached and destroyed before a new one is built, so binding
			// again keeps only one.
			if(webView!=null){
				webView.removeAllViews();// not sure if a leak
				contentLayout4.removeAllViews();
				webView.destroy();
				webView=null;
			}
			webView = new WebView(context);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setJavaScriptEnabled(true);
			contentLayout4.addView(webView);
			webView.setWebViewClient(new UrlViewClient(this));
			// loading is reset before each load. The page is handled through the UrlViewClient set
			// just above.
			loading = false;
			webView.loadUrl(url);

			if (hasCancel) {// 取消按钮
				cancelButton.setVisibility(View.VISIBLE);
			}
			titleView.setVisibility(View.GONE);
			// In URL mode OK is hidden, so this page's OK button cannot confirm.
			okButton.setVisibility(View.GONE);
		}
	}
	
	
	public abstract void onConfirm();

	public abstract void onCancel();
	
	public final void stopTimer() {
		// Setting the field to null after cancel is what lets confirm stop blocking.
		if (countdownTimer != null) {

			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
}
