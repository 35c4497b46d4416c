// Hears the legacy start's upgrade request (501/58) and checks its trust list.
package com.sytenia.stock;

import android.content.Context;
import android.widget.Toast;

import com.talvirex.net.ResponseListener;

/**
 * The listener of GalaxyBase.requestUpgradeInfo: hands the reply to GalaxyBase.handleTrustList.
 * A failed request is told in a toast and counts as a reply without a trust list.
 */
public class RequestListener implements ResponseListener
{
	private final Context context;
	private final GalaxyBase base;

	public RequestListener(Context context, GalaxyBase base)
	{
		this.context = context;
		this.base = base;
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed)
	{
		if (failed)
		{
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		GalaxyBase.handleTrustList(base, failed ? null : data);
	}
}
