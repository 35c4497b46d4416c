// The legacy start's upgrade notice.
package com.sytenia.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells of a new version (GalaxyBase.checkUpgrade): the notice as title, this and the new version
 * and what is new. 立即升级 opens the download address, or the app's page in the market when
 * there is none; 以后再说 remembers the version so it is not told again, and the start goes on
 * (GalaxyBase.requestUpgradeInfo).
 */
public class UpgradeDialog
{
	private final GalaxyBase base;
	private final Context context;
	private final boolean useMarket;
	private final String clientVersion;
	private final String serverVersion;
	private final String content;
	private final String notice;

	public UpgradeDialog(GalaxyBase base, Context context, boolean useMarket, String clientVersion,
			String serverVersion, String content, String notice)
	{
		this.base = base;
		this.context = context;
		this.useMarket = useMarket;
		this.clientVersion = clientVersion;
		this.serverVersion = serverVersion;
		this.content = content;
		this.notice = notice;
	}

	/** Builds the dialog and shows it. */
	public AlertDialog create()
	{
		String message = "当前版本：" + clientVersion + "\n最新版本：" + serverVersion + "\n" + content;
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(notice)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						String url = useMarket ? "market://details?id=" + context.getPackageName()
								: AppConfig.serverInfo.getDownloadUrl();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						GalaxyBase.saveUpgradeVersion(base, serverVersion);
						base.requestUpgradeInfo();
					}
				})
				.create();
		dialog.show();
		return dialog;
	}
}
