/*
 * Requests dividend data for one symbol from "/dividend" in three forms. send uses the default
 * version with no src, the first sendV2 adds the inherited SRC and version v2, and the second
 * sendV2 takes src from the caller. All three parse the body with ResponseParser.parseBonusFinance
 * and report a JSONException through notifyHttpError after logging it.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 分红送配API
 */
public class BonusFinanceRequest extends F10Request
{
	/**
	 * 分红送配API
	 */
	public void send(String symbolID, final IResponseCallback callback)
	{
		IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback()
		{
			@Override
			public void exception(ErrorInfo info)
			{
				notifyErrorInfo(callback, info);
			}

			@Override
			public void callback(HttpData data)
			{
				try
				{
					callback.callback(ResponseParser.parseBonusFinance(data.data));
				} catch (JSONException e)
				{
					L.printStackTrace(e);
					notifyHttpError(callback, data);
				}
			}
		};

		// This is the v1 form of the call, with no version argument and no src, but it uses the
		// same parser as the v2 forms.
		String api = "/dividend";
		get("nf", api, new String[][]{
				{"Token", AppInfo.token},
				{"Symbol",symbolID}
		}, requestInfoCallback);
	}
	/**
	 * 分红送配API：v2版本
	 */
	public void sendV2(String symbolID, final IResponseCallback callback)
	{
		IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback()
		{
			@Override
			public void exception(ErrorInfo info)
			{
				notifyErrorInfo(callback, info);
			}

			@Override
			public void callback(HttpData data)
			{
				try
				{
					callback.callback(ResponseParser.parseBonusFinance(data.data));
				} catch (JSONException e)
				{
					L.printStackTrace(e);
					notifyHttpError(callback, data);
				}
			}
		};

		// Same parameters as the v1 call plus src taken from the inherited SRC, sent as version
		// v2.
		String api = "/dividend";
		get("nf", api, new String[][]{
				{"Token", AppInfo.token},
				{"Symbol",symbolID},
				{"src",SRC}
		}, requestInfoCallback, "v2");
	}

	public void sendV2(String symbolID,String strSrc, final IResponseCallback callback)
	{
		IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback()
		{
			@Override
			public void exception(ErrorInfo info)
			{
				notifyErrorInfo(callback, info);
			}

			@Override
			public void callback(HttpData data)
			{
				try
				{
					// Unlike the other two variants, this one delivers the parsed result through
					// the inherited notifyResponse helper rather than by calling callback.callback
					// directly.
					notifyResponse(callback, ResponseParser.parseBonusFinance(data.data));
				} catch (JSONException e)
				{
					L.printStackTrace(e);
					notifyHttpError(callback, data);
				}
			}
		};

		String api = "/dividend";
		get("nf", api, new String[][]{
				{"Token", AppInfo.token},
				{"Symbol",symbolID},
				{"src",strSrc}
		}, requestInfoCallback, "v2");
	}


}
