/*
 * Handles trade replies that yield a single result. onResult drops any reply whose tag is not the
 * latest issued by urlConfig. It reports network errors to onResponse and parse or server errors
 * to onFail. Otherwise it passes the first parsed row to onResult. Subclasses must send through
 * urlConfig.withSequence for the tag check to let their replies through.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * <p>交易回复处理基类.</p>
 * 将请求后返回的数据进行数据表解析，根据处理结果向上层（窗口）反馈，其中通过所有请求都通过接口{@link #onResult(String, byte[], ErrorKind)}，将数据返回处理。
 *
 */
public class TradeCallback implements ResultCallback {

	/** 请求标记. */
	protected RequestTagger urlConfig;

	/** app提供的接口. */
	protected ResultListener callback;

	/**
	 * 构造函数
	 *
	 * @param param 回调接口
	 */
	public TradeCallback(ResultListener param) {
		// Each instance has its own tagger, so tags from one request object never mark another's
		// replies as stale.
		this.urlConfig = new RequestTagger();
		this.callback = param;
	}

	/**
	 * 解析返回的数据表，将第一行数据交给回调接口。
	 */
	@Override
	public final void onResult(String senderName, byte[] result, ErrorKind err) {
		// A reply whose tag is not the latest one issued by urlConfig is ignored.
		if (!this.urlConfig.isLatestTag(senderName))
			return;

		// callback is used without a null check here, so it must be set for any reply to be
		// handled.
		if (err != null) {
			this.callback.onResponse(err);
			return;
		}

		RecordTable table;
		try {
			table = new RecordTable(result);
		}
		catch (Exception e) {
			this.callback.onFail("结果解析错误");
			return;
		}
		if (table.isError()) {
			this.callback.onFail(table.getFirstString());
			return;
		}

		ArrayList<ArrayList<ColumnInfo>> list = OrderDataParser.parseNestedRows(table);
		// Only the first row is passed on; an empty table yields null, so ResultListener.onResult
		// must accept null.
		ArrayList<ColumnInfo> res = list.size() > 0 ? list.get(0) : null;
		this.callback.onResult(res);
	}

	/**
	 * 通用结果监听
	 */
	public interface ResultListener extends OrderCallback {
		/**
		 * 返回数据
		 *
		 * @param data 数据
		 */
		void onResult(ArrayList<ColumnInfo> data);
	}
}
