// The live quote of an order page: once the page has looked a stock up, its quote and book are
// asked again every refresh interval until the page stops it (hidden, cleared, another stock).
package cn.galvizo.trade;

import android.app.Activity;
import android.os.Handler;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.AppState;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * Asks the stock query (buildRequest) of the stock again without a progress dialog; its second table is
 * the quote, which onQuote hands to the page. A failed or empty reply keeps the page as it was and
 * the next refresh is still asked.
 */
public class TradeSession implements ResponseListener {
	protected final CBasePage page;
	protected final Activity activity;
	protected final RequestConfig session;
	private final Handler handler = new Handler();
	private String code;
	private String market;
	private boolean running;
	private int generation;

	public TradeSession(CBasePage page, Activity activity, RequestConfig session) {
		this.page = page;
		this.activity = activity;
		this.session = session;
	}

	/** Follows the stock's quote from now on, in place of the stock followed before. */
	public void start(String code, String market) {
		stop();
		if (code == null || code.length() == 0) {
			return;
		}
		this.code = code;
		this.market = market == null ? "" : market;
		running = true;
		schedule();
	}

	/** Stops asking the quote. */
	public void stop() {
		running = false;
		generation++;
		handler.removeCallbacksAndMessages(null);
	}

	public final boolean isRunning() {
		return running;
	}

	private void schedule() {
		if (!AppState.autoRefresh) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}, Math.max(1, AppState.refreshInterval) * 1000L);
	}

	private void request() {
		if (!running) {
			return;
		}
		EnoRequest request = new EnoRequest(activity, session);
		request.setShowProgress(false);
		final int sent = generation;
		request.send(0, buildRequest(code, market), new ResponseListener() {
			@Override
			public void onResponse(int requestType, byte[] data, boolean failed) {
				if (sent == generation) {
					TradeSession.this.onResponse(requestType, data, failed);
				}
			}
		}, (byte) 36, false);
	}

	/** The stock query whose second table is the stock's quote (500/4 of the stock order pages). */
	protected String buildRequest(String code, String market) {
		return "TC_MFUNCNO=500&TC_SFUNCNO=4&" + TradeConfig.commonParams + "&stkcode=" + code + "&market=" + market;
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		if (!running) {
			return;
		}
		if (!failed && data != null) {
			EnoPacket[] packets = EnoPacket.parse(data);
			if (packets.length > 1 && !packets[0].isError() && !packets[1].isError() && !packets[1].isEmpty()) {
				packets[1].moveFirst();
				onQuote(packets[1]);
			}
		}
		schedule();
	}

	/** Shows a new quote (its first row) on the page; the pages' sessions say how. */
	protected void onQuote(EnoPacket quote) {
	}
}
