// The legacy app's upgrade note: the server version the user was last told about.
package com.sytenia.sethelp.ui;

/** The upgrade note of the "upgradeinfo" record: the version the user chose not to install. */
public class HelpInfo
{
	/** The server version of the last upgrade notice the user declined, or null. */
	public String version;
}
