/*
 * Runs the trading login screen. The user picks an account type, an area and a branch, then enters
 * the account, password, a 4-digit image code and an optional dynamic password. initLayout builds
 * the views from the saved values that setPageData loads, then asks for the code image. Clicking
 * login runs checkInput, then load sends request type 3. onResponse writes the session parameters
 * and saved account into shared static config, then either pages through a bulletin dialog or
 * reports the result to LoginActivity. Requests and replies are matched by the inherited
 * requestType field: 5 is the code image, 4 is the area and branch list, 3 is login.
 */
package cn.com.ralvilix.trade.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.common.AcntTypeUtil;
import cn.galvizo.trade.common.TradeUrls;
import cn.galvizo.trade.data.model.AreaBranchResponse;
import cn.galvizo.trade.data.model.AreaInfo;
import cn.galvizo.trade.data.model.BranchInfo;
import cn.galvizo.trade.data.model.LoginResponse;
import cn.galvizo.trade.data.model.LoginInfo;
import cn.galvizo.trade.data.model.StockWarnSetting;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.CTrade;
import cn.galvizo.yh.main.SmtActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;
import com.sytenia.stock.ui.yyb.ReservationActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Works as both the page and the click listener for the login button, the bulletin buttons and the
 * dynamic password checkbox.
 */
public class CPageUserLogin extends CBasePage implements View.OnClickListener{
	/**
	 * The saved* fields are filled by setPageData from the normal or credit values in AppConfig,
	 * and initLayout copies them into its working fields, so setPageData must run first for them
	 * to take effect.
	 */
	public String savedAccountType = "";					//帐号类型上一次选择的值
	public String savedAccount = "";						//帐号上一次选择的值
	/**
	 * Holds an area code, not a customer id: setPageData takes it from the saved area code and
	 * falls back to "1" when it is empty.
	 */
	public String savedCustId = "";						//地区上一次选择的值
	public String savedBranchCode = ""; //营业部上一次选择的值
	/**
	 * Set in initLayout from the account type spinner's starting index.
	 */
	String accountTypeCode;					//帐号类型当前选择的值
	/**
	 * Bulletin rows from a successful login reply; its row cursor is moved forward each time the
	 * next button is clicked.
	 */
	public EnoPacket bulletin = null;		
	
	private Spinner acntTypeSpinner = null; //帐号类型选择列表控件
	LinearLayout areaLayout = null;
	Spinner areaSpinner = null; //区域选择列表控件
	LinearLayout branchLayout = null;
	private Spinner branchSpinner = null;	//营业部选择列表控件 
	TextView acntLabel = null; //帐号标签控件
	EditText acntEdit = null;  //帐号编辑控件
	EditText passwdEdit = null; //密码编辑控件
	private LinearLayout verifyCodeLayout = null; //验证码布局
	private EditText verifyCodeEdit = null; //验证码编辑控件
	private ImageView verifyCodeImage = null; //验证码图片控件
	private EditText dyncPswdEdit = null;
	private CheckBox dyncCheck = null;
	private CheckBox saveCheck = null; //保存帐号选择框
	private TextView loginButton = null; //登录按钮
	/**
	 * Overwritten in checkInput from the account type spinner, so the "Z" default only holds until
	 * the first check.
	 */
	private String accountType = "Z"; //帐号类型
	private String acntNo = "";				//帐号输入框内的值
	private String passwd = "";		 //密码	
	String branchCode = ""; //营业部代码
	private String verifyCode = "";	 //验证码
	private String dyncPswd = "";
	private String savedCustIdText = ""; //默认地区代码
	private String defaultBranchCode = ""; //默认营业部代码
	/**
	 * Index into areaList that fillBranchSpinner uses to choose which area's branches to show;
	 * setAreaList keeps it equal to the area spinner's selection.
	 */
	int areaIndex = 0;
	/**
	 * 0 means normal trading, any other value means credit trading; it picks the saved values, the
	 * button label and which static holders receive the session.
	 */
	private byte loginType = 0;
	private LoginInfo loginInfo = null; //登录信息
	private String[] branchNames = null; //营业部名称数组
	/**
	 * Runs parallel to branchNames, so the branch spinner position indexes both arrays; load reads
	 * it by that position.
	 */
	String[] branchCodes = null; //营业部代码
	List branchList = new ArrayList(); //营业部数组
	private Vector areaList = new Vector();//地区列表
	/**
	 * Maps an area name to a Collection of BranchInfo for that area.
	 */
	private HashMap branchMap = null;
	private Button nextButton = null; //公告下一页按钮
	private Button backButton = null; //公告返回按钮
	private TextView bulletinContent = null; //公告显示内容文本框
	private TextView bulletinTitle = null; //公告显示标题文本框
	private Button reservationButton = null; //预约按钮
	private LinearLayout bulletinNavLayout = null; //公告按钮布局
	private AlertDialog.Builder dialogBuilder = null; //公告显示对话框
	private Dialog bulletinDialog = null;
	/**
	 * Added to both the login URL and TradeConfig.commonParams, so later requests carry the same
	 * login type.
	 */
	private String loginTypeParam = "&logintype=0"; //登录类型参数 &logintype=0--普通交易，&logintype=1--信用
	/**
	 * Raw area and branch bytes, set only when the list came from the network, and written to the
	 * "AreaYYBList" cache after a successful login.
	 */
	private byte[] areaYybData = null;
	/**
	 * While true, returnToLogin does not report to LoginActivity.
	 */
	private boolean loginFlag = false;
	private int bulletinPage = 0;

	public CPageUserLogin(Context context) {
		super(context);
	}

	public CPageUserLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/*-------------------------------------------------------
	 * 方法名: setBranchMap
	 * 所属类:CPageUserLogin
	 * 方法描述:更新营业部列表信息
	 * 参数： 
	 * 		网络返回的营业部列表数据
	 * 返回值：
	 * 		无
	 *-------------------------------------------------------*/
	private void setBranchMap(HashMap map) {
		// A null map keeps the previous one, but the branch spinner is still rebuilt for the
		// current area.
		if (map != null)
			branchMap = map;
		fillBranchSpinner();
	}
	/*-------------------------------------------------------
	 * 方法名: setAreaList
	 * 所属类:CPageUserLogin
	 * 方法描述:更新地区列表信息
	 * 参数： 
	 * 		网络返回的地区列表数据
	 * 返回值：
	 * 		无
	 *-------------------------------------------------------*/
	private void setAreaList(Vector vt) {
		// A null vector keeps the current list and only rebuilds the spinner from it.
		if (vt != null) {
			areaList.clear();
			areaList.addAll(vt);
		}
		int count = areaList.size();
		String[] names = new String[count];
		// Falls back to area code 1 when the saved text is not a number; for example "" fails to
		// parse and leaves 1.
		int tempCode = 1;
		int tempDefaultAreaIndex = 0;
		try{
			tempCode = Integer.parseInt(savedCustIdText);
		} catch(Exception e) {
			
		}
		// If several areas match, the last one is chosen; if none match, the first area (index 0)
		// is used.
		for (int i = 0; i < count; ++i) {
			AreaInfo area = (AreaInfo) areaList.get(i);
			names[i] = area.name;
			if(tempCode == area.code) {
				tempDefaultAreaIndex = i;
			}
		}
		ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_item, names);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		areaSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// areaIndex is updated as well so that the next fillBranchSpinner call uses the same area
		// the spinner shows.
		areaSpinner.setSelection(tempDefaultAreaIndex);
		areaIndex = tempDefaultAreaIndex;
	}
	
	/**
	 * Searches only the branches of the selected area, and returns null when the list is empty or
	 * no code matches; each branch code must be non-null.
	 */
	private BranchInfo findBranchByCode(String code) {
		BranchInfo branch = null;
		int count = branchList.size();
		if (count == 0)
			return null;
		for (int i = 0; i < count; ++i) {
			branch = (BranchInfo) branchList.get(i);
			if (branch.code.equals(code)) {
				return branch;
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds branchList from branchMap for the area at areaIndex. An index out of range or a bad
	 * cast is caught, and the list stays cleared.
	 */
	final void fillBranchSpinner() {
		if(branchMap != null) {
			try {
				branchList.clear();
				AreaInfo selectedArea = (AreaInfo) areaList.elementAt(areaIndex);
				Collection branches = (Collection) branchMap.get(selectedArea.name);
				if (branches != null)
					branchList.addAll(branches);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if (branchList != null) {
			int count = branchList.size();
			if (count > 0) {
				branchNames = new String[count];
				branchCodes = new String[count];
				int tempDefaultBranchIndex = 0;
				for (int i = 0; i < count; ++i) {
					BranchInfo branch = (BranchInfo) branchList.get(i);
					branchNames[i] = branch.name;
					branchCodes[i] = branch.code;
					// When the saved branch code is found, branchCode is set to it and that row is
					// selected; otherwise row 0 is shown and branchCode keeps its previous value.
					if(branch.code.equals(defaultBranchCode)) {
						branchCode = branch.code;
						tempDefaultBranchIndex = i;
					}
				}
				ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_item, branchNames);
				adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				branchSpinner.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				branchSpinner.setSelection(tempDefaultBranchIndex);
			} else {
				// Installs an empty adapter so the spinner does not show another area's branches;
				// checkInput then reports that no branch is available.
				branchSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.spinner_item, new String[0]));
			}
		}
	}

	/**
	 * Reports a login result of null to the host, which must be a LoginActivity or the cast fails.
	 */
	final void returnToLogin() {
		if (!loginFlag){
			((LoginActivity) (getContext())).onLoginResult(loginType, null);
		}
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		bulletinPage = 0;

		// defaultBranchCode is what fillBranchSpinner looks for when it reselects the saved branch
		// after an area's branches load.
		savedCustIdText = savedCustId;
		branchCode = savedBranchCode;
		defaultBranchCode = savedBranchCode;

		LinearLayout tempLayout = (LinearLayout)inflate(getContext(), R.layout.ctrade_login, null);
		tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		acntTypeSpinner = (Spinner)tempLayout.findViewById(R.id.AcntTypeSpinner);
		areaSpinner = (Spinner) tempLayout.findViewById(R.id.AreaSpinner);
		branchSpinner = (Spinner)tempLayout.findViewById(R.id.BranchSpinner);
		acntLabel = (TextView)tempLayout.findViewById(R.id.AcntLabel);
		acntEdit = (EditText)tempLayout.findViewById(R.id.AcntEdit);
		passwdEdit = (EditText)tempLayout.findViewById(R.id.PasswdEdit);
		verifyCodeLayout = (LinearLayout)tempLayout.findViewById(R.id.LLVerifyCode);
		verifyCodeEdit = (EditText)tempLayout.findViewById(R.id.VerifyCodeEdit);
		dyncPswdEdit = (EditText)tempLayout.findViewById(R.id.etDyncPswd);
		dyncCheck = (CheckBox)tempLayout.findViewById(R.id.cbIsDync);
		dyncCheck.setText("启用");
		// Whether the dynamic password starts enabled comes from AppConfig.dynPwdEnabled, which
		// onResponse writes from this checkbox after each successful login.
		if(AppConfig.dynPwdEnabled.compareTo("1")==0){
			dyncCheck.setChecked(true);
			dyncPswdEdit.setVisibility(View.VISIBLE);
		}else{
			dyncCheck.setChecked(false);
			dyncPswdEdit.setVisibility(View.GONE);
		}
		dyncCheck.setOnClickListener(this);
		saveCheck = (CheckBox)tempLayout.findViewById(R.id.SaveCheck);
		loginButton = (Button)tempLayout.findViewById(R.id.LonginBT);
		reservationButton = (Button)tempLayout.findViewById(R.id.reservationBT);
		// loginType must already be set by setPageData, or the normal trading label is always
		// shown.
		if(loginType==0){
			loginButton.setText("普通交易登录");
		}else{
			loginButton.setText("信用交易登录");
		}
		
		areaLayout = (LinearLayout) tempLayout.findViewById(R.id.LLArea);
		branchLayout = (LinearLayout)tempLayout.findViewById(R.id.LLBranch);
		

		contentLayout.addView(tempLayout);
		if (acntTypeSpinner != null) {
			acntTypeSpinner.setOnItemSelectedListener(new AcntTypeSelectListener(this));
			ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_item, AcntTypeUtil.names);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			acntTypeSpinner.setAdapter(adapter);
			// With no saved account the type defaults to "C"; otherwise the saved type's index in
			// AcntTypeUtil is used. accountTypeCode is read from the same index.
			int typeIndex = 1;
			if (savedAccount.equals(""))
				typeIndex = AcntTypeUtil.indexOf("C");
			else
				typeIndex = AcntTypeUtil.indexOf(savedAccountType);
			adapter.notifyDataSetChanged();
			acntTypeSpinner.setSelection(typeIndex);
			accountTypeCode = AcntTypeUtil.codes[typeIndex];
		}
		
		if (areaSpinner != null) {
			areaSpinner.setOnItemSelectedListener(new AreaSelectListener(this));
		}

		if (branchSpinner != null) {
			branchSpinner.setOnItemSelectedListener(new BranchSelectListener(this));
		}

		if (acntEdit != null) {
			// Sets only the keyboard type to numeric; unlike the code field, no filter limits what
			// can be typed.
			acntEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			acntEdit.setText(savedAccount);
			acntEdit.setSelection(savedAccount.length());
		}

		if (passwdEdit != null) {
			passwdEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
			passwdEdit.setTransformationMethod(new PasswordTransformationMethod());
		}

		if (verifyCodeEdit != null) {
			// Limits the code to at most 4 characters, digits only, which together with
			// checkInput's minimum of 4 means exactly 4 digits.
			verifyCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
			verifyCodeEdit.setKeyListener(new DigitsKeyListener(false, false));
		}

		// Created only once, so a later initLayout call does not add a second image to the layout;
		// weight 1 with width 0 lets it share the row with the input field.
		if (verifyCodeImage == null) {
			verifyCodeImage = new ImageView(getContext());
			LinearLayout.LayoutParams layoutParams1 = new
			LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams1.weight = 1;
			layoutParams1.width = 0;
			verifyCodeImage.setLayoutParams(layoutParams1);
			verifyCodeImage.setOnClickListener(new VerifyCodeClickListener(this));
			verifyCodeLayout.addView(verifyCodeImage);
		}

		// The save box starts checked only when an account was saved last time.
		if (saveCheck != null) {
			if (savedAccount.equals(""))
				saveCheck.setChecked(false);
			else
				saveCheck.setChecked(true);
		}
		if (loginButton != null) {
			loginButton.setOnClickListener(this);
		}

		if (reservationButton != null) {
			reservationButton.setOnClickListener(this);
		}

		// Starts the first code image request (type 5) as soon as the layout is built.
		resetSelection();
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean isTimeout) {
		// A timeout or missing data shows the session's error message and stops, leaving every
		// field as it was.
		if (isTimeout || data == null) {
			showAlert("请求异常", session.getErrorMessage(), "确定");
			return;
		}
		EnoPacket.parse(data);
		switch(requestType) {
			// Area and branch reply: on success both spinners are filled and the raw bytes are
			// kept so they can be cached after login.
			case 4: {
				AreaBranchResponse resp = new AreaBranchResponse();
				boolean parsed = resp.parse(data);
				if(parsed) {
					setAreaList(resp.areas);
					setBranchMap(resp.branchMap);
					areaYybData = resp.rawData;
				} else {
					showAlert("提示", resp.message, "确定");
				}
			}
			break;
			// Code image reply: the first packet's "image" column is decoded as a bitmap, and the
			// entry is cleared so an old code is not sent with the new image.
			case 5: {
				EnoPacket[] nPacks = EnoPacket.parse(data);
				if (nPacks.length > 0 && nPacks[0].isEmpty() == false) {
					nPacks[0].moveFirst();
					EnoPacket p = nPacks[0];
					byte[] imgs = p.getBytes(p.getColumnIndex("image"));
					Bitmap bm = BitmapFactory.decodeByteArray(imgs, 0, imgs.length); 
					BitmapDrawable bd = new BitmapDrawable(bm);
					verifyCodeImage.setBackgroundDrawable(bd);
					verifyCodeEdit.setText("");
				}
			}
			break;
			case 3: {
				LoginResponse resp = new LoginResponse();
				boolean parsed = resp.parse(data);
				if(parsed == true) {
					// commonParams becomes the server result plus the device identifiers, login
					// type and soft name, the same suffix that load adds to the login URL.
					TradeConfig.commonParams = resp.result;
					TradeConfig.commonParams = TradeConfig.commonParams + "&netaddr=mdn:"+AppConfig.mdn+"imei:"+AppConfig.imei+"imsi:"+AppConfig.imsi+loginTypeParam + "&soft_name="+com.sytenia.stock.AppState.softName;
					
					// The custid from the new parameters is used to look up this customer's lock
					// settings in the host activity.
					String tempCustId = getUrlParam(TradeConfig.commonParams, "custid");
					HashMap thirdpartyMap = ((GalaxyBase)getContext()).getLockPattern(tempCustId);
					try {
						// A "flag" value enables pattern unlocking, but an empty or missing
						// "pattern" turns it off again; a missing "locktime" defaults to "5".
						// Boolean.parseBoolean returns false for null, so missing keys turn those
						// options off.
						if(thirdpartyMap!=null) {
							String tempFlag = (String)thirdpartyMap.get("flag");
							if(tempFlag!=null){
								LoginActivity.unlockUsesTabContent = Boolean.parseBoolean(tempFlag);
							}
							if(LoginActivity.unlockUsesTabContent){
								LoginActivity.pendingAccount = (String)thirdpartyMap.get("pattern");
								if(LoginActivity.pendingAccount==null||LoginActivity.pendingAccount.length()==0){
									LoginActivity.unlockUsesTabContent = false;
								}
							}
							AppConfig.lockTime = (String)thirdpartyMap.get("locktime");
							if(AppConfig.lockTime==null||AppConfig.lockTime.length()==0){
								AppConfig.lockTime = "5";
							}

							try{
								LoginActivity.lockOnExit = Boolean.parseBoolean((String)thirdpartyMap.get("enterBackLock"));
							}catch(Exception e){
								LoginActivity.lockOnExit = false;
							}

							try{
								LoginActivity.loginOnResume = Boolean.parseBoolean((String)thirdpartyMap.get("galaxyLock"));
							}catch(Exception e){
								LoginActivity.loginOnResume = false;
							}
						} else {
							LoginActivity.unlockUsesTabContent = false;
							LoginActivity.pendingAccount = "";
							AppConfig.lockTime = "5";
							LoginActivity.lockOnExit = false;
							LoginActivity.loginOnResume = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					//记录是否登录成功
					AppConfig.loginState = "1";
					AppConfig.loggedIn = true;
					AppConfig.sessionInfo = resp.sessionInfo;
					ReservationActivity.setReservedBranch(getContext(),"");
					
					// Saves the checkbox state so the next initLayout starts with the same dynamic
					// password setting.
					if(dyncCheck.isChecked())	{
						AppConfig.dynPwdEnabled = "1";
					} else {
						AppConfig.dynPwdEnabled = "0";
					}
					
					// Normal and credit logins fill different static holders and save under
					// different AppConfig keys, so each type remembers its own account. Unchecking
					// save clears the account and type but keeps the saved branch code.
					if(loginType == 0) {
						CTrade.accountType = accountType;
						CTrade.account = acntNo;
						CTrade.branchCode = branchCode;
						CTrade.verifyCode = verifyCode;
						if(saveCheck.isChecked()) {
							AppConfig.savedAccount = acntNo;
							AppConfig.savedAccountType = accountType;
							AppConfig.savedBranchCode = branchCode;
						} else {
							AppConfig.savedAccount = "";
							AppConfig.savedAccountType = "";
						}
						// The area code is saved only when the selected area has branches, and it
						// is read from areaList at the area spinner's position.
						int s_index = areaSpinner.getSelectedItemPosition();
						if(branchList.size()>0){
							AppConfig.savedAreaCode = String.valueOf(((AreaInfo)areaList.get(s_index)).code);
						}
						
					} else {
						SmtActivity.accountType = accountType;
						SmtActivity.account = acntNo;
						SmtActivity.branchCode = branchCode;
						SmtActivity.verifyCode = verifyCode;
						if(saveCheck.isChecked()) {
							AppConfig.creditAccount = acntNo;
							AppConfig.creditAccountType = accountType;
							AppConfig.creditBranchCode = branchCode;
						} else {
							AppConfig.creditAccount = "";
							AppConfig.creditAccountType = "";
						}
						int s_index = areaSpinner.getSelectedItemPosition();
						if(branchList.size()>0){
							AppConfig.creditAreaCode = String.valueOf(((AreaInfo)areaList.get(s_index)).code);
						}
					}
					// When the server's area list hash differs from the stored one, the old cache
					// is deleted and the new hash is stored; load reuses the cache only while the
					// two hashes are equal.
					String ayyhash = AppConfig.serverInfo.getAreaListHash();
					if(ayyhash.compareTo(AppConfig.areaListHash) != 0){
						AppConfig.areaListHash = ayyhash;
						((GalaxyBase)getContext()).deleteKey("AreaYYBList");
					}
					// Writes the cache only when this session got the list from the network,
					// because the cached path in load never sets areaYybData.
					if (areaYybData != null)
						((GalaxyBase)getContext()).saveBytes(areaYybData, "AreaYYBList");
					
					((GalaxyBase)getContext()).onReady();
					
					// Clears the cached stock warning settings.
					StockWarnSetting.clear();
					AppConfig.warnCache = null;
					LoginActivity.splitAccounts(resp.accounts);

					// The first row is shown right away and the cursor moves to row 2, so the next
					// button shows rows 2 to n. Example with 3 rows: the dialog opens on row 1;
					// next shows row 2; next shows row 3, the cursor reaches the end, the nav
					// layout is hidden and the button reads OK; a final next closes the dialog and
					// reports.
					bulletin = resp.bulletin;
					if (bulletin != null)
						bulletin.moveFirst();
					if(bulletin != null && bulletin.getRowCount() > 0) {
						dialogBuilder = new AlertDialog.Builder(getContext());
						RelativeLayout bulletinLayout = (RelativeLayout)inflate(getContext(), R.layout.ctrade_bulletin2, null);
						bulletinLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						String bulletinT = bulletin.getString("TITLE");
						String bulletinC = bulletin.getString("CONTENT");
						bulletinPage = 0;
						bulletin.moveNext();
						bulletinContent = (TextView)bulletinLayout.findViewById(R.id.bulltin_content);
						bulletinContent.setMovementMethod(ScrollingMovementMethod.getInstance());
						bulletinContent.setText(bulletinC);
						bulletinTitle = (TextView)bulletinLayout.findViewById(R.id.bulltin_title);
						bulletinTitle.setText(bulletinT);
						dialogBuilder.setView(bulletinLayout);

						nextButton = (Button)bulletinLayout.findViewById(R.id.bt_next);
						backButton = (Button)bulletinLayout.findViewById(R.id.bt_back);
						nextButton.setOnClickListener(this);
						backButton.setOnClickListener(this);
						bulletinNavLayout = (LinearLayout)bulletinLayout.findViewById(R.id.linearLayout7);
						// With a single row the cursor is already at the end, so the button reads
						// OK and one click closes the dialog.
						if (bulletin.getRowCount() == 1) {
							bulletinNavLayout.setVisibility(View.GONE);
							nextButton.setText("确定");
						} else {
							bulletinNavLayout.setVisibility(View.VISIBLE);
						}
						dialogBuilder.setOnKeyListener(new BulletinKeyListener(this));
						bulletinDialog = dialogBuilder.show();
					} else {
						((LoginActivity) (getContext())).onLoginResult(loginType, null);
					}
				} else { 
					// On failure the server's result text is shown as the message, and the page
					// stays open for another try.
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("提示").setMessage(resp.result).setCancelable(true).setPositiveButton("确定", new BulletinOkListener(this)).show();
				}
			}
			break;
		}
	}

	@Override
	public final void setPageData(Object param) {
		// Any param that is not a LoginInfo is ignored, and the previous values stay.
		if(param instanceof LoginInfo) {
			loginInfo = (LoginInfo)param;
			loginType = loginInfo.loginType;
			if(loginType == 0) {
				loginTypeParam = "&logintype=0";
				savedAccountType = AppConfig.savedAccountType;
				savedAccount = AppConfig.savedAccount;
				savedCustId = AppConfig.savedAreaCode;
				savedBranchCode = AppConfig.savedBranchCode;
			} else {
				loginTypeParam = "&logintype=1";
				savedAccountType = AppConfig.creditAccountType;
				savedAccount = AppConfig.creditAccount;
				savedCustId = AppConfig.creditAreaCode;
				savedBranchCode = AppConfig.creditBranchCode;
			}
			// An empty area code defaults to "1", the same fallback that setAreaList uses when
			// parsing fails.
			if(savedCustId.length() == 0) {
				savedCustId = "1";
			}
		}
	}
	/*-------------------------------------------------------
	 * 方法名: setFromReservation
	 * 所属类: CPageUserLogin
	 * 方法描述: 设置登录标记
	 * 参数： 
	 * 		flag 标记
	 * 返回值：
	 * 		无
	 *-------------------------------------------------------*/
	public final void setFromReservation(boolean flag) {
		// Set to true to keep returnToLogin from reporting a result.
		loginFlag = flag;
	}
	/*-------------------------------------------------------
	 * 方法名: clearViews
	 * 所属类: CPageUserLogin
	 * 方法描述: 清空页面变量
	 * 参数： 
	 * 		无
	 * 返回值：无
	 *-------------------------------------------------------*/
	@Override
	public final void clearViews() {
		super.clearViews();
	}
	/*-------------------------------------------------------
	 * 方法名: resetSelection
	 * 所属类: CPageUserLogin
	 * 方法描述: 请求验证码图片
	 * 参数： 无
	 * 返回值：无
	 *-------------------------------------------------------*/
	@Override
	public final void resetSelection() {
		// Requests a new code image by setting type 5 and calling load.
		requestType = 5;
		load();
	}
	/*-------------------------------------------------------
	 * 方法名: load
	 * 所属类: CPageUserLogin
	 * 方法描述: 发送数据请求
	 * 参数：
	 * 		无 
	 * 返回值：
	 * 		无
	 *-------------------------------------------------------*/
	@Override
	public final void load() {
		// Dispatches on requestType; each branch's reply comes back to onResponse with the same
		// type.
		if (requestType == 5) {
			/**
			 * 验证码请求
			 */
			EnoRequest p = new EnoRequest((Activity) getContext(), session);
			p.setShowProgress(true);
			// Asks for the code image as a 100x60 png.
			p.send(requestType, "tc_mfuncno=181&tc_sfuncno=1&format=png&width=100&height=60&needcheck=1&supportCompress=18", this, (byte)0, false);
		} else if(requestType == 4) {
			/**
			 * 获取营业部列表请求
			 */
			String ayyhash = AppConfig.serverInfo.getAreaListHash();
			byte[] yybdata = ((GalaxyBase)getContext()).loadBytes("AreaYYBList");
			if(yybdata != null && ayyhash.compareTo(AppConfig.areaListHash) == 0){
				AreaBranchResponse resp = new AreaBranchResponse();
				boolean parsed = resp.parse(yybdata);
				if(parsed) {
					setAreaList(resp.areas);
					setBranchMap(resp.branchMap);
				} else {
					String url = TradeUrls.areaListUrl();
					EnoRequest p = new EnoRequest((Activity) getContext(), session);
					p.setShowProgress(true);
					p.send(requestType, url, this, (byte)0, false);
				}
			} else {
				String url = TradeUrls.areaListUrl();
				EnoRequest p = new EnoRequest((Activity) getContext(), session);
				p.setShowProgress(true);
				p.send(requestType, url, this, (byte)0, false);
			}
		} else if(requestType == 3){
			/**
			 * 登录请求
			 */
			String acnt = null;
			// For type "C" the account is built with an empty local code, and the branch code is
			// the first 4 characters of the built account.
			if(accountType.equals("C")) {
				acnt = AcntTypeUtil.buildAccount(accountType, acntNo, "");
				branchCode = acnt.substring(0, 4);
			} else {
				// For a "Z" account of 11 or more digits the branch comes from the account itself:
				// "12345678901" becomes "012345678901", with branch code "0123".
				if( accountType.equals("Z") && acntNo.length() >= 11 ){
					//11位客户号前补0
					if(acntNo.length() == 11){
						acntNo = "0" + acntNo;
					}
					acnt = acntNo;
					branchCode = acntNo.substring(0, 4);
				}else{
					// In the other cases the branch comes from the spinner position. If that code
					// is not in branchList the method returns without sending, so the click does
					// nothing.
					int index = branchSpinner.getSelectedItemPosition();
					branchCode = String.valueOf(branchCodes[index]);
					BranchInfo tempBranch = findBranchByCode(branchCode);
					if (tempBranch == null)
						return;
					acnt = AcntTypeUtil.buildAccount(accountType, acntNo, tempBranch.localCode);
					// The branch's local code is stored for both normal and credit trading.
					CTrade.prefixCode = tempBranch.localCode;
					SmtActivity.prefixCode = tempBranch.localCode;
				}
			}
			
			String url = TradeUrls.loginUrl(loginType, accountType, acnt, passwd, branchCode, verifyCode) + "&netaddr=mdn:"+AppConfig.mdn+"imei:"+AppConfig.imei+"imsi:"+AppConfig.imsi+loginTypeParam + "&soft_name="+com.sytenia.stock.AppState.softName;
			// The dynamic password is added only when its checkbox is checked; checkInput has
			// already made sure it is not empty.
			if(dyncCheck.isChecked())	{
				url += "&dynpwd="+dyncPswd;
			}

			// A reserved branch, if set, is added as yybh; onResponse clears it after a successful
			// login.
			String reservation = ReservationActivity.getReservedBranch(getContext());
			if(reservation != null && reservation.length() > 0){
				url += "&yybh="+reservation;
			}

			EnoRequest p = new EnoRequest((Activity) getContext(), session);
			p.setShowProgress(true);
			p.send(requestType, url, this, (byte)36, false);
		}
	}
	/*-------------------------------------------------------
	 * 方法名: getPageData
	 * 所属类: CPageUserLogin
	 * 方法描述: 获取页面数据
	 * 参数： 无
	 * 返回值：
	 * 		页面数据
	 *-------------------------------------------------------*/
	@Override
	public final Object getPageData() {
		// Returns the LoginInfo set by setPageData, or null if none was given.
		return loginInfo;
	}
	/*-------------------------------------------------------
	 * 方法名: checkInput
	 * 所属类: CPageUserLogin
	 * 方法描述: 检查用户输入合法性
	 * 参数： 无
	 * 返回值：
	 * 		布尔变量 true 合法 
	 * 				false 不合法
	 *-------------------------------------------------------*/
	@Override
	public final boolean checkInput() {
		// The checks run in order: branch available, account entered, at least 11 digits for "C",
		// password, a 4-digit code, and the dynamic password if enabled. The first one that fails
		// shows its alert and returns false.
		boolean flag = false;
		int index = branchSpinner.getSelectedItemPosition();
		index = acntTypeSpinner.getSelectedItemPosition();
		// The account type code is read by the account type spinner's position, so
		// AcntTypeUtil.codes must stay in line with AcntTypeUtil.names.
		accountType = AcntTypeUtil.codes[index];
		acntNo = acntEdit.getText().toString().trim();
		if(accountType != "C" && branchList.size() == 0) {
			showAlert("温馨提示", "没有可用营业部！", "确定");
		} else if(acntNo.length() == 0) {
			showAlert("系统提示", "请输入登录账号！", "确定");
		} else if(accountType == "C" && acntNo.length() < 11) {
			showAlert("系统提示", "请输入至少11位客户号！", "确定");
		}
		else {
			// The password, code and dynamic password fields are updated only after the checks
			// before them pass, so a failed check can leave older values in place.
			passwd = passwdEdit.getText().toString().trim();
			if(passwd.length() == 0) {
				showAlert("系统提示", "请输入交易密码！", "确定");
			} else {
				verifyCode = verifyCodeEdit.getText().toString().trim();
				if(verifyCode.length() < 4) {
					showAlert("系统提示", "请输入4位验证码！", "确定");
				}else {//4位验证码通过
					if(dyncCheck.isChecked()) {
						dyncPswd = dyncPswdEdit.getText().toString().trim();
						if(dyncPswd.length() <= 0){
							showAlert("系统提示", "请输入玖天卫士上显示的动态口令！", "确定");
						}else {
							flag = true;
						}
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	@Override
	protected final void onDataLoaded() {
	}

	@Override
	public void onClick(View v) {
		// Login sends request type 3 only after checkInput passes.
		if(v.equals(loginButton)) {
			if(checkInput() == true) {
				requestType = 3;
				load();
			}
		}

		// Each click shows the row at the cursor and then moves forward; once the cursor is past
		// the last row, the next click closes the dialog and reports the result.
		if(v.equals(nextButton)) {
			if (bulletin != null && !bulletin.isEof()) {
				String bulletinT = bulletin.getString("TITLE");
				String bulletinC = bulletin.getString("CONTENT");
				if (bulletinContent != null)
					bulletinContent.setText(bulletinC);
				if (bulletinTitle != null) 
					bulletinTitle.setText(bulletinT);
				bulletin.moveNext();
				if(bulletin.isEof()) {
					bulletinNavLayout.setVisibility(View.GONE);
					nextButton.setText("确定");
				} else {
					bulletinNavLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if(bulletinDialog!=null){
					bulletinDialog.dismiss();
				}
				returnToLogin();
			}
			bulletinPage = 0;
		}
		// Back closes the dialog at once and reports the result, skipping any rows that are left.
		if(v.equals(backButton)) {
			if(bulletinDialog!=null){
				bulletinDialog.dismiss();
			}
			returnToLogin();
		}else
		if(v.equals(dyncCheck)){
			if(dyncPswdEdit!=null){
				if(dyncCheck.isChecked()){
					dyncPswdEdit.setVisibility(View.VISIBLE);
					dyncCheck.setText("");
				}else{
					dyncPswdEdit.setVisibility(View.GONE);
					dyncCheck.setText("启用");
				}
			}
		}
		if(v.equals(reservationButton)) {
		}
	}
}
