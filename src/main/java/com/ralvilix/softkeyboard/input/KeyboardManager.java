/*
 * Picks and caches the Android keyboard layout shown for an input field. A caller sets
 * keyboardType and then calls updateKeyboard, which builds the ActionKeyboard for that mode from
 * an XML layout on first use, reuses it on later calls, and leaves the result in currentKeyboard.
 * Two password modes shuffle key codes and labels in place with SecureRandom on every selection,
 * using isControlCode to keep control keys fixed. Every keyboard built gets the context and editor
 * mode given to the constructor.
 */
package com.ralvilix.softkeyboard.input;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.R;

import java.security.SecureRandom;
import java.util.List;

/**
 * 集中管理界面显示键盘的类
 *
 */
public final class KeyboardManager {

	/**
	 * Mode chosen by the caller before updateKeyboard; any value outside the handled cases is
	 * rewritten to MODE_4 there.
	 */
	int keyboardType;

	Context mContext = null;

	/**
	 * Fixed by the constructor and passed to every ActionKeyboard this class builds.
	 */
	private int editorMode = -1;

	private ActionKeyboard volumeKeyboard;

	private ActionKeyboard priceKeyboard;

	ActionKeyboard abcToNumberKeyboard;

	ActionKeyboard cachedAbcToNumberKeyboard;

	ActionKeyboard passwordNumberKeyboard;

	ActionKeyboard passwordNumberSecondKeyboard;

	ActionKeyboard currentKeyboard;

	private ActionKeyboard passwordPureKeyboard;

	ActionKeyboard passwordAbcKeyboard;
	/**
	 * 股票代码
	 */
	ActionKeyboard stockCodeNumKeyboard;

	private ActionKeyboard stockCodePureNumKeyboard;

	private ActionKeyboard pureNumberKeyboard;

	/**
	 * 构造函数
	 * @param context
	 * @param inputType
	 */
	KeyboardManager(Context context, int inputType) {
		mContext = context;
		editorMode = inputType;
	}

	/**
	 * 根据键盘类型更新键盘
	 */
	final void updateKeyboard() {
		// Each case builds its keyboard only on first use, except MODE_3, which makes a new one on
		// every call.
		switch (keyboardType) {
			/** 成交量 **/
			case KeyboardMode.MODE_1:
				if (volumeKeyboard == null) {
					volumeKeyboard = new ActionKeyboard(mContext,R.xml.keyboard_volume, editorMode);
				}
				currentKeyboard = volumeKeyboard;
				break;

			/** 股票价格 **/
			case KeyboardMode.MODE_2:
				if (priceKeyboard == null) {
					priceKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_price, editorMode);
				}
				currentKeyboard = priceKeyboard;
				break;

			/** 字母按键转数字，每次重新创建 **/
			case KeyboardMode.MODE_3:
				if (true) {
					abcToNumberKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_abctonumber, editorMode);
				}
				currentKeyboard = abcToNumberKeyboard;
				break;

			/** 密码  **/
			case KeyboardMode.MODE_7: 
				if (passwordPureKeyboard == null) {
					passwordPureKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_password_pure, editorMode);
				}
				currentKeyboard = passwordPureKeyboard;
				// The cached keyboard is shuffled in place, so each call starts from the previous
				// random layout rather than the XML order.
				shuffleKeys(currentKeyboard);
				break;

			/** 密码 **/
			case KeyboardMode.MODE_8:
				if (passwordNumberKeyboard == null) {
					passwordNumberKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_password_number, editorMode);
				}
				currentKeyboard = passwordNumberKeyboard;
				shuffleKeys(currentKeyboard);
				break;

			/** 密码  **/
			case KeyboardMode.MODE_9:
				if (passwordAbcKeyboard == null) {
					passwordAbcKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_password_abc, editorMode);
				}
				currentKeyboard = passwordAbcKeyboard;
				break;

			case KeyboardMode.MODE_6:
				if (pureNumberKeyboard == null) {
					pureNumberKeyboard = new ActionKeyboard(mContext,R.xml.keyboard_pure_number, editorMode);
				}
				currentKeyboard = pureNumberKeyboard;
				break;

			/** 密码，按键不打乱 **/
			case KeyboardMode.MODE_10:
				// Loads the same layout as MODE_8 into a separate instance, so the swaps made for
				// MODE_8 never show up in this unshuffled keyboard.
				if (passwordNumberSecondKeyboard == null) {
					passwordNumberSecondKeyboard = new ActionKeyboard(mContext,R.xml.keyboard_password_number, editorMode);
				}
				currentKeyboard = passwordNumberSecondKeyboard;
				break;

			/** 字母按键转数字，缓存复用 **/
			case KeyboardMode.MODE_11:
				if (cachedAbcToNumberKeyboard == null) {
					cachedAbcToNumberKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_abctonumber, editorMode);
				}
				currentKeyboard = cachedAbcToNumberKeyboard;
				break;

			/** 纯数字键盘  **/
			case KeyboardMode.MODE_5:
				if (stockCodePureNumKeyboard == null) {
					stockCodePureNumKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_stockcode_purenum, editorMode);
				}
				currentKeyboard = stockCodePureNumKeyboard;
				break;

			/** 股票代码键盘 **/
			case KeyboardMode.MODE_4:
			default:
				if (stockCodeNumKeyboard == null) {
					stockCodeNumKeyboard = new ActionKeyboard(mContext, R.xml.keyboard_stockcode_num, editorMode);
				}
				currentKeyboard = stockCodeNumKeyboard;
				// Normalises an unknown type to MODE_4 so keyboardType matches the keyboard
				// actually shown.
				keyboardType = KeyboardMode.MODE_4;
				break;
		}
	}

	/**
	 * 密码键盘数字交换
	 */
	private void shuffleKeys(Keyboard keyboard) {
		if (keyboard == null) return;
		//得到键盘的键集合
		List<Keyboard.Key> keys = keyboard.getKeys();
		int counts = keys.size();//得到集合的大小
		int position1, position2, code1, code2;
		SecureRandom random = new SecureRandom();
		// Does one random swap per key, so a 12-key layout gets 12 swaps; a pair may pick the same
		// key twice, which leaves that key unchanged.
		for (int i = 0; i < counts; i++) {
			do {
				double random1 = random.nextDouble();
				double keyCount = counts;//keyboard中key的总数
				random1 *= keyCount;//在keys中的位置
				// nextDouble is in [0,1), so truncating the product gives an index from 0 to
				// counts-1; for counts 12 and a draw of 0.5, position is 6.
				position1 = (int)random1;
				//相当于随机一个key与其交换
				double random2 = random.nextDouble();
				random2 *= keyCount;
				position2 = (int)random2;
				//交换的key的key值
				code1 = keys.get(position1).codes[0];
				code2 = keys.get(position2).codes[0];
			} while (isControlCode(code1) || isControlCode(code2));//控制键不需要交换~
			//相当于交换keyCode,KeyLabel
			CharSequence label = keys.get(position1).label;

			// Only codes[0] and the label move between the two keys; other fields of each Key,
			// such as x and y, stay where they are.
			keys.get(position1).codes[0] = code2;
			keys.get(position1).label = keys.get(position2).label;
			keys.get(position2).codes[0] = code1;
			keys.get(position2).label = label;
		}
	}

	/**
	 * 匹配是否为控制键
	 * @param code
	 * @return
	 */
	private boolean isControlCode(int code) {
		// The code is compared as decimal text against the string resources, so for code -5 the
		// string "-5" must equal one resource exactly.
		String current = String.valueOf(code);
		return current.equals(mContext.getResources().getString(R.string.keyboard_code_next))
				|| current.equals(mContext.getResources().getString(R.string.keyboard_code_del))
				|| current.equals(mContext.getResources().getString(R.string.keyboard_code_hide))
				|| current.equals(mContext.getResources().getString(R.string.keyboard_code_clear))
				|| current.equals("-1") //shift键
				|| current.equals(mContext.getResources().getString(R.string.keyboard_code_null))
				|| current.equals(mContext.getResources().getString(R.string.keyboard_code_switch));

	}

	/**
	 * 判断是否为单个的字母
	 * @param string
	 * @return
	 */
	static boolean isSingleLetter(String string) {
		String input = ",a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,";
		// Wrapping the lowered input in commas means "Q" finds ",q," and returns true, while "ab"
		// or an empty string finds no match.
		return input.indexOf("," + string.toLowerCase() + ",") != -1;
	}


}
