/*
 * Reads field-separated quota values into an HSAmountItem, decoding each non-empty one with
 * Base93. The first four positions are assigned in turn to the initial and remaining quota for sh
 * and then for sz.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.HSAmountItem;
import com.drateto.core.response.HSAmountResponse;
import com.drateto.util.Base93;

public class HSAmountParser {
	public HSAmountParser() {
	}

	public HSAmountResponse parseHSAmount(String data) {
		HSAmountResponse response = new HSAmountResponse();
		if (!TextUtils.isEmpty(data)) {
			String[] values = data.split(Delimiters.FIELD_SEPARATOR);
			HSAmountItem item = new HSAmountItem();
			for (int i = 0; i < values.length; i++) {
				setQuotaField(item, i, values[i]);
			}
			response.mHSAmountItem = item;
		}
		return response;
	}

	private void setQuotaField(HSAmountItem item, int index, String szRemainQuota) {
		// Empty fields are stored as they are, without decoding; positions past 3 are decoded but
		// then discarded by the switch.
		if (!TextUtils.isEmpty(szRemainQuota)) {
			// 额度值需要解码
			szRemainQuota = Base93.getDecodeNumber(szRemainQuota);
		}

		switch (index) {
			case 0:
				item.shInitialQuota = szRemainQuota;
				break;
			case 1:
				item.shRemainQuota = szRemainQuota;
				break;
			case 2:
				item.szInitialQuota = szRemainQuota;
				break;
			case 3:
				item.szRemainQuota = szRemainQuota;
				break;
		}
	}
}
