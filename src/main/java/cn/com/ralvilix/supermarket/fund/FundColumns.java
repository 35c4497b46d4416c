package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列表格数据，每列存为一个列表
 *
 */
public final class FundColumns {

	/**
	 * All the lists share one index. size() counts keys only, so every other list must be filled
	 * in step with it.
	 */
	final List<String> keys = new ArrayList<String>();
	public final List<String> names = new ArrayList<String>();
	public final List<String> dates = keys;
	public final List<String> navs = new ArrayList<String>();
	final List<String> navRates = new ArrayList<String>();
	final List<String> percentages = new ArrayList<String>();
	/** The chart request fills these by the reply's column names; the getters read the same lists. */
	public final List<String> unitNavs = navs, totalNavRates = navRates, peerIndexRates = percentages;
	public final List<String> totalNavs = new ArrayList<String>(), dailyChanges = new ArrayList<String>();
	
	public final int size() {
		return keys.size();
	}
	
	/**
	 * 
	 * @param idx 索引值
	 * @return 基金代码
	 */
	public final String getKey(int idx) {
		return keys.get(idx);
	}
	
	/**
	 * 
	 * @param idx 索引值
	 * @return 基金净值
	 */
	public final float getNav(int idx) {
		// Text that does not parse as a number, such as "abc", gives 0.0f here, while the rate
		// getters below give NaN.
		float j;
		try {
			j = Float.parseFloat(navs.get(idx));
		} catch (NumberFormatException e) {
			j = 0.0f;
		}
		return j;
	}
	
	/**
	 * 
	 * @param idx 索引值
	 * @return 基金净值涨跌幅
	 */
	public final float getNavRate(int idx) {
		// NaN keeps unparseable text apart from a real 0 rate. NaN never equals anything, so test
		// it with Float.isNaN.
		float rate;
		try {
			rate = Float.parseFloat(navRates.get(idx));
		} catch (NumberFormatException e) {
			rate = Float.NaN;
		}
		return rate;
	}
	
	/**
	 * 
	 * @param idx 索引值
	 * @return 基金净值涨跌百分比
	 */
	public final float getPercentage(int idx){
		float percent;
		try {
			percent = Float.parseFloat(percentages.get(idx));
		} catch (NumberFormatException e) {
			percent = Float.NaN;
		}
		return percent;
	}
	
}
