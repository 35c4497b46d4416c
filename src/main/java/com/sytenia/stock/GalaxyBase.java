/*
 * Base Activity for the app's screens. It keeps settings, chart parameters, read-info markers,
 * stock lists, lock patterns and a push id as byte records in a key-value store, builds the
 * request configuration from the server lists, and handles shared lifecycle work. The database
 * field is opened lazily by each persistence method and closed and set to null when that method
 * ends, so every call works on a fresh connection. onCreate loads stored state once, guarded by
 * the static AppConfig.initialized flag. clearSession writes that state back and then broadcasts
 * an exit action to every registered exitReceiver. Most records start with their key string and an
 * int header, then fields in a fixed order that the matching loader reads in the same order.
 */
package com.sytenia.stock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.com.ralvilix.trade.login.LoginActivity;

import com.talvirex.net.RequestConfig;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.monitor.Monitor;
import com.sytenia.sethelp.ui.HelpInfo;
import com.sytenia.sethelp.ui.HelpInfoStore;
import com.sytenia.stock.data.DataReader;
import com.sytenia.stock.data.DataWriter;
import com.sytenia.stock.data.KeyValueDatabase;
import com.sytenia.stock.data.RefreshTimeService;
import com.sytenia.stock.data.StockEntry;
import com.sytenia.stock.data.StockGroup;
import com.sytenia.stock.ui.BundleHelper;
import com.sytenia.stock.ui.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalaxyBase extends Activity
{
	/**
	 * Dialog currently shown over this screen; checkUpgrade assigns it, and onPause and
	 * dismissProgressBar close it.
	 */
	protected AlertDialog dialog =null;
	/**
	 * Process-wide request configuration built once by getSharedConfig from the address list;
	 * resetSharedConfig clears it so the next call rebuilds it.
	 */
	private static RequestConfig sharedConfig;
	protected int menuId=R.menu.yh_service_menu;
	protected Handler handler;
	/**
	 * Opened on demand by each load or save method and closed and nulled before that method
	 * returns, so the field is normally null between calls.
	 */
	protected KeyValueDatabase database = null;
	/**
	 * Set to true by clearSession once the session state has been written back.
	 */
	protected boolean needsReload = false;
	/**
	 * Per-screen request configuration; refreshConfig rebuilds or replaces it on every onResume,
	 * and requestUpgradeInfo sends with it.
	 */
	private RequestConfig config;
	protected Monitor monitor = null;
	/**
	 * Listens for the "ExitGalaxyApp" action only while registerExitReceiver has registered it.
	 */
	protected BroadcastReceiver exitReceiver = new ExitReceiver(this);

	public GalaxyBase()
	{
		Runtime.getRuntime().freeMemory();
	}

	/**
	 * Returns "" when there is no TelephonyManager or access is refused; the manager itself may
	 * still hand back null, so callers test for both null and empty.
	 */
	private String getTelephonyDeviceId()
	{
		TelephonyManager tm = null;
		tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String id="";
		// Since API 29 the device id is refused to apps (SecurityException); that counts as none.
		try
		{
			if(tm!=null)
				id = tm.getDeviceId();
		}
		catch (SecurityException e)
		{
			id = "";
		}
		return id;
	}

	/**
	 * Writes the version to the "upgradeinfo" record using its own local database rather than the
	 * database field. The layout is the key, a header int and the version string. Errors are
	 * printed and the local database is always closed.
	 */
	static void saveUpgradeVersion(GalaxyBase base, String version)
	{
		HelpInfo helpInfo = new HelpInfo();
		helpInfo.version = version;
		KeyValueDatabase upgradeDatabase = null;
		try
		{
			upgradeDatabase = new KeyValueDatabase(base, "emstock.db", "estock");
			upgradeDatabase.table().remove("upgradeinfo");
			DataWriter dw = new DataWriter();
			dw.write("upgradeinfo");
			dw.write(dw.getBytes().length + 4);
			dw.write(helpInfo.version);
			dw.stream.close();
			upgradeDatabase.table().write("upgradeinfo", dw.stream.toByteArray());
			dw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (upgradeDatabase != null)
			{
				upgradeDatabase.close();
			}
		}
	}

	/**
	 * Reads "trust_list" from the first row of the first packet into AuthHelper.trustList and
	 * checks it with AuthHelper.verifyTrust. When there are no packets, the first packet is empty,
	 * or the check fails, the main activity is opened instead.
	 */
	static void handleTrustList(GalaxyBase base, byte[] bytes)
	{
		boolean trusted = false;
		EnoPacket[] packets = EnoPacket.parse(bytes);
		if (packets.length != 0 && !packets[0].isEmpty())
		{
			EnoPacket packet = packets[0];
			packet.moveToFirst();
			AuthHelper.trustList = packet.getString("trust_list");
			trusted = AuthHelper.verifyTrust(base);
		}
		if (!trusted)
		{
			base.startMainActivity();
		}
	}

	/**
	 * Copies AppConfig.serverList into the names, addresses and codes of params, with the current
	 * server first. Returns false only when the list is null or empty. A null params changes
	 * nothing and still returns true.
	 */
	public static boolean fillServerLists(RequestConfig params)
	{
		if (params != null)
		{
			ArrayList list = AppConfig.serverList;
			int count = (list != null)?list.size():0;
			if(count == 0)
			{
				return false;
			}
			String[] names = new String[count];
			String[] codes = new String[count];
			String[] addresses = new String[count];

			// Move the current server to the front, keeping the order of the others
			int preSize = 0;
			// Finds the index of the entry whose toString equals AppConfig.currentServer. If no
			// entry matches, preSize stays 0 and no rotation happens.
			for (int i = 0; i < count; i++) {
				StockGroup group = (StockGroup) list.get(i);
				if (group.toString().equals(AppConfig.currentServer))
				{
					preSize = i;
					break;
				}
			}
			// Rotates the shared list in place, so AppConfig.serverList keeps the new order.
			// Example: [A,B,C,D] with current C gives preSize 2; A and B are removed and appended,
			// giving [C,D,A,B].
			if (preSize > 0)
			{
				StockGroup[] groupsTemp = new StockGroup[preSize];
				for (int i = 0; i < preSize; i ++)
				{
					StockGroup group = (StockGroup)list.remove(0);
					groupsTemp[i] = group;
				}
				for (int i = 0; i < preSize; i ++)
				{
					StockGroup group = groupsTemp[i];
					list.add(group);
				}
			}
			if (list != null && list.size() == count)
			{
				// The arrays are filled in rotated order, so index 0 of each array is the current
				// server.
				for (int i = 0; i < count; i++)
				{
					StockGroup group = (StockGroup) list.get(i);
					names[i] = group.getName();
					addresses[i] = group.getAddress();
					codes[i] = group.getCode();
				}
			}

			params.setNames(names);
			params.setAddresses(addresses);
			params.setCodes(codes);
		}
		return true;
	}

	public static RequestConfig getSharedConfig(Context callingActivity) {

		// Built once per process; later calls return the same object until resetSharedConfig
		// clears it.
		if (sharedConfig == null) {

			sharedConfig = new RequestConfig();
			// Address source order: the in-memory list, then the locally stored list, then the
			// built-in default below.
			if (AppState.addressList == null || AppState.addressList.length() == 0) {
				AppState.addressList = AppState.readLocalAddresses(callingActivity);
			}

			if (AppState.addressList == null || AppState.addressList.length() == 0) {
				AppState.addressList = "北京移动:203.0.113.1:8002,广州移动:203.0.113.2:8002,杭州移动:203.0.113.3:8002,北京联通:203.0.113.4:8002,广州联通:203.0.113.5:8002,杭州联通:203.0.113.6:8002,北京电信:203.0.113.7:8002,广州电信:203.0.113.8:8002,杭州电信:203.0.113.9:8002";
			}


			// Labels, hosts and ports come from getColumn with index 0, 1 and 2 of the same
			// address list, so the three arrays line up by position.
			sharedConfig.setLabels(AppConfig.getColumn(AppState.addressList, 0));
			sharedConfig.setHosts(AppConfig.getColumn(AppState.addressList, 1));
			sharedConfig.setPorts(AppConfig.getColumn(AppState.addressList, 2));

			if (AppState.addressList != null) {
				// The current server becomes the whole first comma-separated entry, which
				// fillServerLists later compares against each group's toString.
				AppConfig.currentServer = AppState.addressList.split(",")[0];
			}

			sharedConfig.reset();
			sharedConfig.setProtocol((byte) AppConfig.protocolType);

			// These two params match those set in refreshConfig; change both places together.
			sharedConfig.setParam("tc_service", "300");
			sharedConfig.setParam("tc_isunicode", "1");
			if (AppConfig.routeAddress != null && AppConfig.routeAddress.length() > 0)
			{
				sharedConfig.setRoute(AppConfig.routeAddress);
			}
		}

		return sharedConfig;
	}

	/**
	 * Never returns null. A null IMSI becomes "", and on an exception the method returns whatever
	 * imsi held at that point, which is "" unless it was assigned first.
	 */
	private String getSubscriberId()
	{

		TelephonyManager tm = null;
		String imsi = "";
		try {
			tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				imsi = tm.getSubscriberId();
			else {
				imsi = "";
			}
			if (imsi != null) {
				return imsi;
			} else {

				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * Fills listTarget from the record saved by saveList under key. With no record the list is
	 * left untouched. Otherwise it is cleared and rebuilt from count name/type pairs that follow
	 * the key string and header int. Entries with a null or empty name are dropped, and every
	 * entry gets an empty second field.
	 */
	private void loadList(String key, ArrayList listTarget) {
		if (this.database == null) {
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (database != null) {
			try {

				byte[] bytes = database.read(key);
				if (bytes == null)
					return;

				listTarget.clear();
				String name;
				int type, count;
				DataReader dataReader = new DataReader(key, bytes);

				dataReader.readString();
				dataReader.readInt();
				count = dataReader.readInt();
				StockEntry entry;
				for (int i = 0; i < count; i++) {
					name = dataReader.readString();
					type = dataReader.readInt();
					if (name != null && name.length() > 0) {
						entry = new StockEntry(name, "", type);
						listTarget.add(entry);
					}
				}
				dataReader.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
					database = null;
				}
			}
		}
	}

	/**
	 * Restores AppConfig and AppState fields from the "Setting" record. Returns true only when a
	 * non-empty record was parsed. An absent or empty record, or an exception, returns false. The
	 * database is closed on every path through the try.
	 */
	private boolean loadSettings()
	{
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (database != null)
		{
			byte[] bytes = database.table().read("Setting");
			try
			{
				String firstField = "";
				if (bytes != null)
				{
					if (bytes.length > 0)
					{
						DataReader dataReader = new DataReader("", bytes);
						dataReader.readString();
						dataReader.readInt();
						firstField = dataReader.readString();
						// Records starting with "x" use the current field order; older ones start with the home page value
						if (firstField.equals("x"))
						{
							// Each field is read only while bytes remain, so a shorter record
							// loads its leading fields and leaves the rest at their current
							// values.
							if (dataReader.available() > 0)
							{
								AppState.refreshInterval = dataReader.readInt();
							}

							if (dataReader.available() > 0)
							{
								AppConfig.fontSize = dataReader.readInt();
							}

							if (dataReader.available() > 0)
								AppConfig.terminalId = dataReader.readString();
							if (dataReader.available() > 0)
								AppConfig.phonePrefix = dataReader.readString();
							if (dataReader.available() > 0)
								AppConfig.quoteMode = dataReader.readInt();
							if (dataReader.available() > 0)
							{
								// When keepHomePage is set, the stored home page is still read so
								// the following fields stay aligned, but the value is discarded.
								if (AppConfig.keepHomePage)
								{
									dataReader.readInt();
								}
								else
								{
									AppConfig.homePage = dataReader.readInt();
								}
							}
							if (dataReader.available() > 0)
								AppConfig.imei = dataReader.readString();
							if (dataReader.available() > 0)
							{
								AppConfig.sortOrder = dataReader.readInt();
							}
							if (dataReader.available() > 0)
							{
								AppConfig.imsi = dataReader.readString();
							}
							if (dataReader.available() > 0)
							{
								AppState.utid = dataReader.readString();
							}

							if (dataReader.available() > 0)
							{
								int sharePush = dataReader.readInt();
								if (sharePush == 1)
									AppConfig.sharePush = true;
								else
									AppConfig.sharePush = false;
							}

							if (dataReader.available() > 0)
							{
								AppConfig.accountName = dataReader.readString();
							}

							if (dataReader.available() > 0)
								AppConfig.brokerAccount = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.brokerBranch = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.accountType = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.loginName = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.loginServer = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.quoteServer = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.tradeServer = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.infoServer = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.pushServer = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.updateServer = dataReader.readString();
							if (dataReader.available() > 0)
							{
								AppConfig.customerId = dataReader.readString();
							}
							if (dataReader.available() > 0)
							{
								AppConfig.customerName = dataReader.readString();
							}

							if (dataReader.available() > 0)
								AppConfig.lastStock = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastMarket = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastPage = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastTab = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastQuery = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lockTime = dataReader.readString();

							// An empty lock time falls back to "5"; a null lock time is left as
							// null.
							if("".equals(AppConfig.lockTime))
							{
								AppConfig.lockTime="5";
							}

							if (dataReader.available() > 0)
								AppConfig.themeName = dataReader.readString();
							if (dataReader.available() > 0)
								AppConfig.skinName = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.languageName = dataReader.readString();
						}
						else
						{
							// Older layout: the fields come in a different order, and accountName,
							// loginName and the server fields are absent.
							AppConfig.homePage = Integer.parseInt(firstField);

							if (dataReader.available() > 0)
							{
								AppConfig.quoteMode = dataReader.readInt();
							}
							if (dataReader.available() > 0)
							{
								AppConfig.phonePrefix = dataReader.readString();
							}
							if (dataReader.available() > 0)
							{
								AppConfig.terminalId = dataReader.readString();
							}
							if (dataReader.available() > 0)
							{
								AppState.refreshInterval = dataReader.readInt();
							}

							if (dataReader.available() > 0)
								AppConfig.fontSize = dataReader.readInt();
							if (dataReader.available() > 0)
								AppConfig.imei = dataReader.readString();
							if (dataReader.available() > 0)
							{
								AppConfig.sortOrder = dataReader.readInt();
							}
							if (dataReader.available() > 0)
							{
								AppConfig.imsi = dataReader.readString();
							}
							if (dataReader.available() > 0)
							{
								AppState.utid = dataReader.readString();
							}
							if (dataReader.available() > 0)
								AppConfig.brokerAccount = dataReader.readString();
							if (dataReader.available() > 0)
								AppConfig.brokerBranch = dataReader.readString();
							if (dataReader.available() > 0)
								AppConfig.accountType = dataReader.readString();
							if (dataReader.available() > 0)
							{
								AppConfig.customerId = dataReader.readString();
							}
							if (dataReader.available() > 0)
							{
								AppConfig.customerName = dataReader.readString();
							}

							if (dataReader.available() > 0)
								AppConfig.lastStock = dataReader.readString();
							if (dataReader.available() > 0)
								AppConfig.lastMarket = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastPage = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastTab = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lastQuery = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.lockTime = dataReader.readString();

							if("".equals(AppConfig.lockTime))
							{
								AppConfig.lockTime="5";
							}

							if (dataReader.available() > 0)
								AppConfig.themeName = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.skinName = dataReader.readString();

							if (dataReader.available() > 0)
								AppConfig.languageName = dataReader.readString();
						}

						// Example: a 12-character terminal id becomes its first 10 characters; an
						// id of 11 characters or fewer is kept as is.
						if (AppConfig.terminalId == null) {
							AppConfig.terminalId = "";
						} else if (AppConfig.terminalId.length() > 11) {
							AppConfig.terminalId = AppConfig.terminalId.substring(0, 10);
						}

						if (AppConfig.phonePrefix == null) {
							AppConfig.phonePrefix = "";
						} else if (AppConfig.phonePrefix.length() > 6) {
							AppConfig.phonePrefix = AppConfig.phonePrefix.substring(0, 5);
						}
						// Live IMSI and device id values override the stored ones only when they
						// are non-empty.
						String imsi = getSubscriberId();
						if (imsi != null && imsi.length() > 0) {
							AppConfig.imsi = imsi;
						}

						// getTelephonyDeviceId can return null or "", in which case the stored id is kept.
						String deviceId = getTelephonyDeviceId();
						if (deviceId != null && deviceId.length() > 0)
						{
							AppConfig.imei = deviceId;
						}

						dataReader.close();
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (database != null)
				{
					database.close();
					database = null;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the chart parameters only when AppConfig.paramsChanged is set, and clears the flag
	 * after a successful write. The field order matches loadParams. Returns false if writing
	 * throws.
	 */
	private boolean saveParams()
	{
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}
		if(AppConfig.paramsChanged)
		{
			try
			{
				database.table().remove("ParamsSetting");
				DataWriter dw = new DataWriter();
				dw.write("ParamsSetting");
				// Header int: the byte length of the key as written, plus 4. Every loader skips it
				// with readInt.
				dw.write(dw.getBytes().length + 4);

				dw.write(AppConfig.chartPeriod);
				dw.write(AppConfig.chartType);
				dw.write(AppConfig.chartStyle);
				dw.write(AppConfig.indicatorType);
				dw.write(AppConfig.protocolType);
				dw.stream.close();

				this.database.table().write("ParamsSetting", dw.stream.toByteArray());
				AppConfig.paramsChanged = false;
				dw.close();
			}
			catch (Exception e)
			{
				return false;
			}
		}

		if (database != null) {
			database.close();
			database = null;
		}
		return true;


	}

	/**
	 * Writes AppConfig.infosHaveRead when AppConfig.infosReadChanged is set, using the layout
	 * loadInfosRead parses: a count, then groups of key, list size and ids. A null or empty map
	 * writes a count of 0.
	 */
	private boolean saveInfosRead() {
		if (this.database == null) {
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (AppConfig.infosReadChanged) {
			try {
				database.table().remove("InfosHaveRead");
				DataWriter dw = new DataWriter();
				dw.write("InfosHaveRead");
				dw.write(dw.getBytes().length + 4);
				if (AppConfig.infosHaveRead != null && AppConfig.infosHaveRead.size() > 0) {

					int count = AppConfig.infosHaveRead.size();
					dw.write(count);
					for (int i = 0; i < count; i++) {
						// Keys and ids are cast to Integer; any other type throws
						// ClassCastException, which makes the method return false.
						for (Object key : AppConfig.infosHaveRead.keySet()) {
							if (key != null) {
								ArrayList list = (ArrayList) AppConfig.infosHaveRead.get(key);
								if (list != null) {
									dw.write(((Integer) key).intValue());
									int len = list.size();
									dw.write(len);
									for (int j = 0; j < len; j++) {
										int id = ((Integer) list.get(j)).intValue();
										dw.write(id);
									}
								}
							}
						}
					}
				} else {
					dw.write(0);
				}
				dw.stream.close();
				this.database.table().write("InfosHaveRead", dw.stream.toByteArray());

				AppConfig.infosReadChanged = false;
				dw.close();
			} catch (Exception e) {
				return false;
			}
		}


		if (database != null) {
			database.close();
			database = null;
		}
		return true;
	}

	/**
	 * Returns true only when the "ParamsSetting" record exists, is non-empty and was read without
	 * an exception.
	 */
	private boolean loadParams()
	{
		boolean result = false;
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (database != null)
		{
			byte[] paramsBytes = database.table().read("ParamsSetting");
			if (paramsBytes != null)
			{
				if (paramsBytes.length > 0)
				{
					DataReader dataReader = new DataReader("", paramsBytes);
					try
					{
						dataReader.readString();
						dataReader.readInt();

						if (dataReader.available() > 0)
						{
							// Field order must match saveParams: period, type, style, indicator,
							// protocol. All are ints.
							AppConfig.chartPeriod = dataReader.readInt();
						}

						if (dataReader.available() > 0)
						{
							AppConfig.chartType = dataReader.readInt();
						}

						if (dataReader.available() > 0)
						{
							AppConfig.chartStyle = dataReader.readInt();
						}

						if (dataReader.available() > 0)
						{
							AppConfig.indicatorType = dataReader.readInt();
						}
						if (dataReader.available() > 0)
							AppConfig.protocolType = dataReader.readInt();

						dataReader.close();
						result = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (database != null)
						{
							database.close();
							database = null;
						}
					}
					// A stored chart period of 1 or less is raised to 2 after a successful read.
					// Example: a stored 1 loads as 2.
					if(result && AppConfig.chartPeriod<=1)
						AppConfig.chartPeriod=2;
				}
			}
		}
		return result;
	}

	/**
	 * Rebuilds AppConfig.infosHaveRead from the "InfosHaveRead" record, creating the map if it is
	 * null. The map is cleared first, so an exception part-way leaves only the groups read before
	 * it.
	 */
	private boolean loadInfosRead()
	{
		boolean result = false;
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (database != null)
		{
			byte[] infosReadBytes = database.table().read("InfosHaveRead");
			if (infosReadBytes != null)
			{
				if (infosReadBytes.length > 0)
				{
					DataReader dataReader = new DataReader("", infosReadBytes);
					try
					{
						dataReader.readString();
						dataReader.readInt();
						if (AppConfig.infosHaveRead == null)
						{
							AppConfig.infosHaveRead = new HashMap();
						}
						AppConfig.infosHaveRead.clear();
						int count = dataReader.readInt();
						if (count > 0)
						{
							// Each group holds a key, a size, then size ids, and is stored as key
							// mapped to the list of ids.
							for (int i = 0; i < count; i++)
							{
								int key = dataReader.readInt();
								int size = dataReader.readInt();
								ArrayList list = new ArrayList();
								for (int j = 0; j < size; j++)
								{
									int infoId = dataReader.readInt();
									list.add(infoId);
								}
								AppConfig.infosHaveRead.put(key, list);
							}
						}

						dataReader.close();
						result = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (database != null)
						{
							database.close();
							database = null;
						}
					}
				}
			}
		}
		return result;
	}

	private void startMainActivity()
	{
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing main activity in the
		// task instead of stacking a new copy on top.
		Intent i = new Intent(GalaxyBase.this, GalaxyMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Returns the stored lock patterns as a map from decoded pattern to a map of "flag",
	 * "pattern", "locktime", "enterBackLock" and "galaxyLock". When there is no record the map is
	 * empty. This record has no key or header: it starts directly with the count, and each entry
	 * is six strings.
	 */
	private HashMap loadLockPatterns()
	{

		if (database == null)
		{
			database = new KeyValueDatabase(this, "emstock.db", "estock");
		}
		HashMap<String,HashMap> lockPatterns = new HashMap();
		byte[] patterns = database.table().read("LockPattern");


		if (patterns != null)
		{
			try
			{
				if (patterns.length > 0)
				{
					DataReader dataReader = new DataReader("", patterns);

					int count = dataReader.readInt();

					String pattern;
					String flag;
					String wrappedPattern;
					String lockTime;
					HashMap patternInfo = null;
					String enterBackLock;
					String galaxyLock;
					for (int i = 0; i < count; i++)
					{
						pattern = dataReader.readString();
						// Both the key pattern and the wrapped pattern pass through
						// AppConfig.decodePattern; saveLockPattern applies encodePattern to the
						// same two fields.
						pattern = AppConfig.decodePattern(pattern);
						flag = dataReader.readString();
						wrappedPattern = dataReader.readString();
						wrappedPattern = AppConfig.decodePattern(wrappedPattern);
						lockTime = dataReader.readString();
						enterBackLock= dataReader.readString();
						galaxyLock= dataReader.readString();
						patternInfo = new HashMap();
						patternInfo.put("flag", flag);
						patternInfo.put("pattern", wrappedPattern);
						patternInfo.put("locktime", lockTime);
						patternInfo.put("enterBackLock", enterBackLock);
						patternInfo.put("galaxyLock", galaxyLock);
						lockPatterns.put(pattern, patternInfo);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (database != null)
				{
					database.close();
					database = null;
				}
			}
			return lockPatterns;
		}
		if (database != null)
		{
			database.close();
			database = null;
		}
		return lockPatterns;
	}


	/**
	 * Clears the shared configuration so the next getSharedConfig call rebuilds it from the
	 * current address list.
	 */
	public static void resetSharedConfig() {
		sharedConfig = null;
	}

	protected Callback callback;


	public final void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Stores list under key as the key string, header int, count, then one name string and one
	 * type int per StockEntry, which is the layout loadList reads. Does nothing when list is null.
	 * Every element must be a StockEntry.
	 */
	public final void saveList(String key, ArrayList list) {

		if (this.database == null) {
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (database == null || list == null)
			return;
		int size = list.size();
		if (size < 0)
		{
			if (database != null)
			{
				database.close();
				database = null;
			}
			return;
		}

		StockEntry entry;
		String name;
		int type;
		try {

			database.table().remove(key);
			DataWriter dw = new DataWriter();
			dw.write(key);
			dw.write(dw.getBytes().length + 4);


			dw.write(size);
			for (int i = 0; i < size; i++) {
				entry = (StockEntry) list.get(i);
				name = entry.name;
				type = entry.type;
				dw.write(name);
				dw.write(type);
			}

			dw.stream.close();
			this.database.table().write(key, dw.stream.toByteArray());
			dw.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
				database = null;
			}

		}

	}

	/**
	 * Stores the bytes as DataWriter.write(byte[]) encodes them, replacing any existing record.
	 * Returns false for null bytes or when writing throws.
	 */
	public final boolean saveBytes(byte[] bytes, String key)
	{
		boolean saved = false;
		if (bytes != null)
		{
			if (this.database == null)
			{
				this.database = new KeyValueDatabase(this, "emstock.db", "estock");
			}

			try
			{
				database.table().remove(key);
				DataWriter dw = new DataWriter();
				dw.write(bytes);
				dw.stream.close();
				this.database.table().write(key, dw.stream.toByteArray());
				dw.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			if (database != null)
			{
				database.close();
				database = null;
			}
			saved = true;
		}
		return saved;
	}

	public final void setMenuId(int id)
	{
		menuId=id;
	}
	/**
	 * Returns false when the remove throws; removing a key with no record still returns true
	 * unless the store throws.
	 */
	public final boolean deleteKey(String key)
	{
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}
		try
		{
			database.table().remove(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		if (database != null)
		{
			database.close();
			database = null;
		}

		return true;
	}


	/**
	 * Returns the stored bytes for key unchanged, or null when there is no record.
	 */
	public final byte[] loadBytes(String key)
	{
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		byte[] bytes = null;
		if (database != null)
		{

			bytes = database.table().read(key);
			if (database != null)
			{
				database.close();
				database = null;
			}
		}

		return bytes;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		long eventTime = ev.getEventTime();
		// Every touch pushes the unlock deadline forward before the event is handled normally, so
		// an active user is not locked out.
		LoginActivity.refreshUnlockDeadline();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Records the current lock settings from LoginActivity and AppConfig under pattern, then
	 * rewrites the whole "LockPattern" record. Booleans are stored as the strings "true" or
	 * "false".
	 */
	public final void saveLockPattern(String pattern)
	{
		boolean isEnabled = LoginActivity.unlockUsesTabContent;
		String wrappedPattern = LoginActivity.pendingAccount;
		String lockTime = AppConfig.lockTime;
		boolean enterBackLock = LoginActivity.lockOnExit;
		boolean galaxyLock = LoginActivity.loginOnResume;
		HashMap lockPatterns = loadLockPatterns();
		HashMap patternInfo = null;

		// loadLockPatterns closes and nulls the database before returning, so it has to be
		// reopened here.
		if (database == null)
		{
			database = new KeyValueDatabase(this, "emstock.db", "estock");
		}


		try
		{
			patternInfo = (HashMap)lockPatterns.get(pattern);
			if (patternInfo == null)
				patternInfo = new HashMap();
			patternInfo.put("flag", String.valueOf(isEnabled));
			patternInfo.put("pattern", wrappedPattern);
			patternInfo.put("locktime", lockTime);
			patternInfo.put("enterBackLock", String.valueOf(enterBackLock));
			patternInfo.put("galaxyLock", String.valueOf(galaxyLock));
			lockPatterns.put(pattern, patternInfo);

			database.table().remove("LockPattern");
			DataWriter dw = new DataWriter();
			// HashMap iteration order is unspecified; loadLockPatterns rebuilds a map, so entry
			// order does not matter.
			dw.write(lockPatterns.size());
			for (Iterator iterator = lockPatterns.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				HashMap params = (HashMap)entry.getValue();
				String patternFlag = AppConfig.encodePattern((String)entry.getKey());
				dw.write(patternFlag);
				dw.write((String)params.get("flag"));
				dw.write(AppConfig.encodePattern((String)params.get("pattern")));
				dw.write((String)params.get("locktime"));
				dw.write((String)params.get("enterBackLock"));
				dw.write((String)params.get("galaxyLock"));
			}

			dw.stream.close();

			database.table().write("LockPattern", dw.stream.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.v("保存手势密码错误", e.toString());
		}
		finally
		{
			if (database != null)
			{
				database.close();
				database = null;
			}
		}
	}

	/**
	 * Returns null when no settings are stored for pattern.
	 */
	public final HashMap getLockPattern(String pattern)
	{
		HashMap lockPatterns = loadLockPatterns();
		return (HashMap)lockPatterns.get(pattern);
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	protected void initGlobals()
	{
		AppConfig.init(this);
	}

	public final RequestConfig getConfig()
	{
		return config;
	}

	public final Monitor getMonitor()
	{
		return monitor;
	}

	/**
	 * Returns the configuration orientation and measures the display only when it is undefined.
	 * Example: 480x800 gives 1, 800x480 gives 2, and equal sides give 3, matching Configuration's
	 * portrait, landscape and square constants.
	 */
	public final int getOrientation()
	{
		WindowManager windowManager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Configuration configuration = getResources().getConfiguration();
		int screenLayout = configuration.orientation;
		if (screenLayout == Configuration.ORIENTATION_UNDEFINED)
		{
			if (display.getWidth() == display.getHeight())
			{
				screenLayout = 3;
			}
			else
			{
				if (display.getWidth() < display.getHeight())
				{
					screenLayout = 1;
				}
				else
				{
					screenLayout = 2;
				}
			}
		}
		return screenLayout;
	}

	/**
	 * Replaces AppConfig.imei only when the telephony service returns a non-empty id.
	 */
	protected final void updateDeviceId()
	{
		String deviceId = getTelephonyDeviceId();
		if (deviceId != null && deviceId.length() > 0)
		{
			AppConfig.imei = deviceId;
		}
	}

	/**
	 * Loads settings, chart parameters and read markers first, then the push id. Each of those
	 * loaders closes the database, which is why it is reopened before reading "PushID". That
	 * record is a bare int with no key or header, as savePushId writes it.
	 */
	protected void loadPushId()
	{
		loadSettings();
		loadParams();
		loadInfosRead();
		if (database == null)
		{
			database = new KeyValueDatabase(this,
					"emstock.db", "estock");

		}
		byte[] pushIdBytes = database.table().read("PushID");
		if (pushIdBytes != null)
		{
			try
			{
				if (pushIdBytes.length > 0)
				{
					DataReader dataReader = new DataReader("", pushIdBytes);
					AppState.pushId = dataReader.readInt();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (database != null)
				{
					database.close();
					database = null;
				}
			}
			return;
		}
		if (database != null)
		{
			database.close();
			database = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Calls onResume directly, so a configuration change rebuilds the request configuration
		// and may trigger a pending refresh.
		onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses should call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (this.handler == null)
		{
			handler = new Handler();
		}

		// Runs once until clearSession resets the flag. Stored settings load first; then the live
		// device id and IMSI override them; AppConfig.init and prepare run last, on top of the
		// loaded values.
		if (!AppConfig.initialized)
		{
			loadPushId();
			loadList("ZXG", AppConfig.zxgList);
			loadList("ZJ", AppConfig.zjList);
			updateDeviceId();
			String imsi = this.getSubscriberId();
			if (imsi != null && imsi.length() > 0)
			{
				AppConfig.imsi = imsi;
			}

			initGlobals();
			AppConfig.prepare();
			AppConfig.initialized = true;
		}

		LifecycleHelper.attach(this);
		if (monitor == null)
		{
			monitor = new Monitor(this);
		}
	}

	@Override
	protected void onPause()
	{
		// Dismissed here so the dialog is not left attached to a window that is going away.
		if(dialog!=null)
		{
			dialog.dismiss();
		}
		AppState.inBackground = true;
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		System.out.println("onrestart start this= " + this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restores static state after the process was recreated, and restarts the refresh service
		// when its intent was lost along with the process.
		super.onRestoreInstanceState(savedInstanceState);
		BundleHelper.restoreState(savedInstanceState);
		AppConfig.restoreState(savedInstanceState);
		String deviceId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		AppConfig.setAndroidId(deviceId);
		System.out.println(this + " onRestoreInstanceState");
		if (AppState.refreshServiceIntent == null)
		{
			AppState.refreshServiceIntent = new Intent(GalaxyBase.this, RefreshTimeService.class);

			startService(AppState.refreshServiceIntent);
		}
		AppConfig.init(this);

	}

	@Override
	protected void onResume()
	{
		// The configuration is refreshed on every resume so server list changes take effect. A
		// refresh flagged by onStop is requested once and the flag is then cleared.
		AppState.inBackground = false;
		this.refreshConfig();
		super.onResume();
		if (AppState.needsRefresh)
		{
			RefreshTimeService.requestRefresh(this);
			AppState.needsRefresh = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		BundleHelper.saveState(savedInstanceState);
		AppConfig.saveState(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		System.out.println("onstart start this= " + this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStop()
	{
		// Checks whether any process named after this package is still at foreground importance.
		// Moving between the app's own screens keeps it foreground; pressing Home does not. In
		// that case a refresh is flagged for the next resume and LoginActivity.unlockOnTimeout
		// runs.
		boolean isRunningForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses != null)
		{
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
			{

				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					isRunningForeground = true;
					break;
				}
			}
		}

		if (isRunningForeground == false)
		{
			AppState.needsRefresh = true;
			LoginActivity.unlockOnTimeout();
		}
		super.onStop();
	}

	/**
	 * When the server list is empty, the shared configuration replaces config, and its labels are
	 * overwritten on that shared object. Otherwise config is reset and filled here. The route
	 * comes from AppConfig.routeAddress first, and falls back to serverInfo's route only when
	 * routeAddress is empty.
	 */
	public final void refreshConfig()
	{
		if (config == null)
		{
			config = new RequestConfig();
		}
		if (!fillServerLists(config))
		{
			config = getSharedConfig(this);
			config.setLabels(AppConfig.getServerLabels(this.getResources()));
		}
		else
		{
			config.reset();
			config.setProtocol((byte) AppConfig.protocolType);
			config.setLabels(AppConfig.getServerLabels(this.getResources()));
			config.setParam("tc_service", "300");
			config.setParam("tc_isunicode", "1");
			if (AppConfig.routeAddress != null && AppConfig.routeAddress.length() > 0)
			{
				config.setRoute(AppConfig.routeAddress);
			}
			else
			{
				if (AppConfig.serverInfo != null && AppConfig.serverInfo.getRoute() != null && AppConfig.serverInfo.getRoute().length() > 0)
				{
					config.setRoute(AppConfig.serverInfo.getRoute());
				}
			}
		}
	}

	/**
	 * Hook that does nothing here.
	 */
	public void onReady()
	{
	}

	/** Closes the dialog this screen shows (a request's progress), if one shows. */
	public final void dismissProgressBar()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	/**
	 * Pair with unregisterExitReceiver; sendExitBroadcast triggers every receiver registered this
	 * way.
	 */
	protected final void registerExitReceiver()
	{
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("ExitGalaxyApp");
		registerReceiver(exitReceiver, localIntentFilter);
	}

	protected final void unregisterExitReceiver()
	{
		try
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught and printed here.
			unregisterReceiver(exitReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void sendExitBroadcast()
	{
		Intent i = new Intent();
		i.setAction("ExitGalaxyApp");
		sendBroadcast(i);
	}

	/**
	 * Writes the "Setting" record only when AppConfig.settingsChanged is set. The layout starts
	 * with the "x" marker and must follow the "x" branch of loadSettings field for field; new
	 * fields go at the end, where older records simply run out of bytes. sharePush is stored as 1
	 * or 0.
	 */
	public final boolean saveSettings()
	{
		if (this.database == null)
		{
			this.database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		if (AppConfig.settingsChanged)
		{
			try
			{
				database.table().remove("Setting");
				DataWriter dw = new DataWriter();
				dw.write("Setting");
				dw.write(dw.getBytes().length + 4);
				dw.write("x");
				dw.write(AppState.refreshInterval);
				dw.write(AppConfig.fontSize);
				dw.write(AppConfig.terminalId);
				dw.write(AppConfig.phonePrefix);
				dw.write(AppConfig.quoteMode);
				dw.write(AppConfig.homePage);
				dw.write(AppConfig.imei);
				dw.write(AppConfig.sortOrder);
				dw.write(AppConfig.imsi);
				dw.write(AppState.utid);
				if (AppConfig.sharePush)
				{
					dw.write(1);
				}
				else
				{
					dw.write(0);
				}
				dw.write(AppConfig.accountName);
				dw.write(AppConfig.brokerAccount);
				dw.write(AppConfig.brokerBranch);
				dw.write(AppConfig.accountType);
				dw.write(AppConfig.loginName);
				dw.write(AppConfig.loginServer);
				dw.write(AppConfig.quoteServer);
				dw.write(AppConfig.tradeServer);
				dw.write(AppConfig.infoServer);
				dw.write(AppConfig.pushServer);
				dw.write(AppConfig.updateServer);
				dw.write(AppConfig.customerId);
				dw.write(AppConfig.customerName);
				dw.write(AppConfig.lastStock);
				dw.write(AppConfig.lastMarket);
				dw.write(AppConfig.lastPage);
				dw.write(AppConfig.lastTab);
				dw.write(AppConfig.lastQuery);
				dw.write(AppConfig.lockTime);
				dw.write(AppConfig.themeName);
				dw.write(AppConfig.skinName);
				dw.write(AppConfig.languageName);
				dw.stream.close();
				database.table().write("Setting", dw.stream.toByteArray());
				AppConfig.settingsChanged = false;
				dw.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		if (database != null)
		{
			database.close();
			database = null;
		}
		return true;
	}

	public final void checkUpgrade()
	{
		String clientVersion = getResources().getString(R.string.yh_app_version);
		String serverVersion = AppConfig.serverInfo.getVersion();

		boolean isLoose = false;
		// isLoose is true only when the server version is non-blank, is not the text "null",
		// differs from the client version, and differs from the version saved in HelpInfoStore.
		// Example: client "2.1", server "2.2" and saved "2.2" gives false.
		if (serverVersion == null || serverVersion.trim().length() == 0 || serverVersion.trim().equals("null"))
		{
			isLoose = false;
		}
		else if (!serverVersion.equals(clientVersion))
		{
			HelpInfo helpInfo = HelpInfoStore.load(this);
			isLoose = helpInfo.version == null || !helpInfo.version.equals(serverVersion);
		}

		String downUrl = AppConfig.serverInfo.getDownloadUrl();
		boolean useGooglePlay;

		// An empty or missing download URL sets useGooglePlay.
		if (downUrl == null || downUrl.length() == 0)
		{
			useGooglePlay = true;
		}
		else
		{
			useGooglePlay = false;
		}
		String notice = AppConfig.serverInfo.getUpgradeNotice();
		// The dialog is built only when an upgrade notice exists; otherwise upgrade info is
		// requested from the server instead.
		if ((useGooglePlay || isLoose) && notice != null && notice.length() > 0)
		{
			// Replaces each two-backslash-plus-n sequence in the description with a real line
			// break.
			String content = AppConfig.serverInfo.getUpgradeDescription().replace("\\\\n", "\n");
			UpgradeDialog dialog = new UpgradeDialog(this, this, useGooglePlay, clientVersion, serverVersion, content, notice);
			this.dialog = dialog.create();

		}
		else
		{
			requestUpgradeInfo();
		}
	}

	public final void requestUpgradeInfo()
	{
		// When AuthHelper.checkAuth fails, the main activity opens instead of sending the request.
		if (AuthHelper.checkAuth(this))
		{

			// Sent on the per-screen config without a progress display; RequestListener handles
			// the response.
			EnoRequest request = new EnoRequest(this, config);
			request.setShowProgress(false);
			RequestListener listener = new RequestListener(this, this);
			StringBuffer reqBody = new StringBuffer();
			reqBody.append("TC_MFUNCNO=501&TC_SFUNCNO=58");
			reqBody.append("&utid=").append(AppState.utid);
			reqBody.append("&soft_name=").append(AppState.softName);
			reqBody.append("&trapleid=").append(AuthHelper.trapleId);

			request.send(10, reqBody.toString(), listener, (byte) 0, true);
		}
		else
		{
			startMainActivity();
		}
	}

	/**
	 * Logs out, stops the refresh service, then forces all three change flags so saveSettings,
	 * saveParams and saveInfosRead each write unconditionally. Clearing initialized makes the next
	 * onCreate reload everything. Resetting the shared config and current server makes
	 * getSharedConfig rebuild them. The exit broadcast is sent last, after all saves.
	 */
	protected final void clearSession()
	{
		try
		{
			if (LoginActivity.isLoggedIn())
			{
				LoginActivity.clearLoginState();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if (AppState.refreshServiceIntent != null)
			{
				stopService(AppState.refreshServiceIntent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (this.database != null)
		{
			database.close();
			database = null;
		}

		saveList("ZXG", AppConfig.zxgList);
		saveList("ZJ", AppConfig.zjList);
		AppConfig.initialized = false;
		AppConfig.settingsChanged = true;
		saveSettings();
		AppConfig.paramsChanged = true;
		saveParams();
		AppConfig.infosReadChanged = true;
		saveInfosRead();
		needsReload = true;
		AppConfig.keepHomePage = false;
		resetSharedConfig();
		AppConfig.currentServer = null;
		sendExitBroadcast();
	}

	/**
	 * Stores AppState.pushId as a bare int record, the form loadPushId reads. Errors are only
	 * logged.
	 */
	public final void savePushId()
	{
		if (database == null)
		{
			database = new KeyValueDatabase(this, "emstock.db", "estock");
		}

		try
		{
			database.table().remove("PushID");
			DataWriter dw = new DataWriter();
			dw.write(AppState.pushId);
			dw.stream.close();
			database.table().write("PushID", dw.stream.toByteArray());
		} catch (Exception e) {
			Log.v("推送ID存储", e.toString());
		}
		finally
		{

			if (database != null)
			{
				database.close();
				database = null;
			}
		}
	}
}
