/*
 * Bridges a BeaconRequest and a DNAViewListener: the request reports back through the three
 * ResultListener methods. A successful body is parsed into InvestDna entries, kept in
 * investDnaList and pushed to onDnaList, while network errors and messages pass through unchanged.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.net.ErrorKind;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class DnaPresenter implements BeaconRequest.ResultListener {

	public BeaconRequest client;
	public List<StockParser.InvestDna> investDnaList;
	private DNAViewListener listener;
	/**
	 * Handed to the parser, which inserts it at index 0 of every item's shareholder list.
	 */
	private StockParser.ShareholderEntry selfHolder;

	public DnaPresenter(DNAViewListener listener, StockParser.ShareholderEntry selfHolder) {
		this.listener = listener;
		this.selfHolder = selfHolder;
		this.client = new BeaconRequest(this);
	}

	@Override
	public final void onNetError(ErrorKind error) {
		this.listener.onData(error);
	}

	@Override
	public final void onError(String message) {
		this.listener.onError(message);
	}

	@Override
	public final void onResult(String body) {
		try {
			this.investDnaList = StockParser.parseInvestDnas(new JSONArray(body), this.selfHolder);
			this.listener.onDnaList(this.investDnaList);
			return;
		} catch (JSONException e) {
			// A body that is not a JSON array ends here and reports the fixed parse-error text;
			// investDnaList keeps its previous value.
			e.printStackTrace();
			this.listener.onError("结果解析错误");
		}
	}

	public interface DNAViewListener extends ParsedResponseHandler.ParsedResponseListener {
		void onDnaList(List<StockParser.InvestDna> dnaList);
	}
}
