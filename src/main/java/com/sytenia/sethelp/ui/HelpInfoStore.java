// Reads the legacy app's upgrade note (the "upgradeinfo" record) from the record store.
package com.sytenia.sethelp.ui;

import android.content.Context;

import com.sytenia.stock.data.DataReader;
import com.sytenia.stock.data.KeyValueDatabase;

/**
 * Loads the {@link HelpInfo} that GalaxyBase.saveUpgradeVersion stored in emstock.db: the record's
 * key and length header, then the version.
 */
public final class HelpInfoStore
{
	private HelpInfoStore()
	{
	}

	/** The stored note; its version is null when none was stored or the record can't be read. */
	public static HelpInfo load(Context context)
	{
		HelpInfo info = new HelpInfo();
		KeyValueDatabase database = new KeyValueDatabase(context, "emstock.db", "estock");
		try
		{
			byte[] bytes = database.table().read("upgradeinfo");
			if (bytes != null && bytes.length > 0)
			{
				DataReader reader = new DataReader("upgradeinfo", bytes);
				reader.readString();
				reader.readInt();
				info.version = reader.readString();
				reader.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.close();
		}
		return info;
	}
}
