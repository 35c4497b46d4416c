/*
 * Keeps an in-memory table from market keys to server address arrays, and converts it to and from
 * strings of the form key;addr,addr@key;addr. Strings are parsed into the table by
 * restoreAllServerIPWithReturn, getAllMarketIP and restoreSiteByMarket, read back through
 * getServerIP, and written out by getAllServerIP. Addresses containing "tcp" are kept under a
 * "tcp"-prefixed key and shuffled. Connection outcomes arrive through changeServerTypeOrLevel and
 * run one at a time on a single-thread executor. They update the changgServerType flags and call
 * NetworkManager.SetInfoLevelStatusMap with level1, level2 or none. The auth and echo keys get the
 * same address list, merged from stored and default hosts.
 */
package com.drateto.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.DratetoPingSet;
import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理后台连接信息
 * 
 */
public class Network implements SseSerializable
{
	/**
	 * Created lazily by getInstance; volatile, so a thread that sees it non-null also sees it
	 * fully constructed.
	 */
	private static volatile Network instance;

	/**
	 * Maps keys such as a market name, "tcp" plus the name, the name plus "l2", "auth" and "echo"
	 * to their addresses; getServerIP appends a version path only to non-tcp addresses.
	 */
	public ConcurrentHashMap<String, String[]> server = new ConcurrentHashMap<String, String[]>();

	/**
	 * Static, so one context set by setContext is shared by every caller.
	 */
	public static Context context;

	public static final String LOG = "log";
	public static final boolean SDKRelease = true;
	public static String quoteJson = "";
	public static volatile int authStatus = -1;
	public static String authIps = "";//内部版ip信息
	private final String tag = Network.class.getSimpleName();
	private Network()
	{
	}

	public static Network getInstance()
	{
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both passed the first check from creating two instances.
		if (instance == null)
		{
			synchronized (Network.class)
			{
				if (instance == null)
				{
					instance = new Network();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取auth ip地址
	 *
	 * @return
	 */
	public String AuthServerIP()
	{
		return authServers;
	}

	/**
	 * The auth (and echo) servers, comma-separated. A setting that points at this machine; the
	 * app or a test may set it to another server before SseSdk.setConfig.
	 */
	public static String authServers = "http://127.0.0.1:22016";


	/**
	 * 添加auth服务器ip
	 *
	 * @param auth
	 *
	 */
	public void addAuthServerIP(String[] auth)
	{
		// Nothing changes for null or empty input.
		if (auth == null || auth.length == 0) return;
		List<String> ips = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		// Hosts already in the default list are skipped, so only new ones are collected;
		// duplicates within auth itself are not removed.
		String[] system = getInstance().AuthServerIP().split(",");
		if (auth != null && auth.length > 0) {
			for (String s : auth) {
				boolean add = false;
				for (String st : system) {
					if (st.equals(s)) {
						add = true;
						break;
					}
				}
				if (!add) {
					ips.add(s);
					sb.append(s);
					sb.append(",");
				}
			}
		}
		// New hosts come first and defaults after: with defaults "h1" and auth ["h2","h1"], send
		// is ["h2","h1"] and xtra is "h2".
		ips.addAll(Arrays.asList(system));
		String xtra = sb.toString();
		// Strips the trailing comma added in the loop.
		if(!TextUtils.isEmpty(xtra) && xtra.length() > 1)
			xtra = xtra.substring(0,xtra.length() - 1);
		String[] send = new String[ips.size()];
		ips.toArray(send);
		// 添加auth的http
		server.put("auth", send);
		//put echo
		server.put("echo",send);

		// Only the new hosts are saved; getAuthServerIP later joins them back in front of the
		// defaults.
		XmlModel.getInstance().putAuth(xtra);
	}

	public void addServerIP(String name, String[] ips)
	{
		L.i(tag,
				"Network:addServerIP: [name, ips]=" + name + " ");

		// A null list is treated as empty, which stores nothing and leaves any existing entries
		// for name untouched.
		if (ips == null)
			ips = new String[0];

		List<String> temp = null;
		List<String> usetemp=new ArrayList<String>();// 非tcp的地址
		for (String s : ips)
		{
			L.i(tag,
					"Network:addServerIP: [name, ips]=  " + name + " " + s);
			try
			{

				// Any address containing "tcp" anywhere counts as a tcp address; all others go to
				// usetemp.
				if (s.contains("tcp"))
				{

					if (null == temp)
						temp = new ArrayList<>();

					temp.add(s);

				}
				else
				{
					usetemp.add(s);
				}

			}
			catch (Exception e)
			{
				L.printStackTrace(e);
			}

		}

		// temp stays null unless a tcp address was seen, so getAuthRandomIP never receives an
		// empty array here.
		if (null != temp)
		{
			L.i(tag,
					"Network:addServerIP: [name,tcccc]=" + name + " " + temp);
			String[] tempIps = getAuthRandomIP(temp.toArray(new String[temp.size()]));
			this.server.put("tcp"+name, tempIps);
		}
		String[] usestr = usetemp.toArray(new String[usetemp.size()]);
		L.i(tag,
				"Network:addServerIP: [name, httttt]= " + name + " " + usetemp);
		// An empty http list does not overwrite the existing entry for name.
		if (usestr.length > 0)
		{
			this.server.put(name, usestr);
		}
	}


	/**
	 *
	 * 根据key值修改ip
	 * @param marketOrId
	 * @param ip
	 * @param quoteData
	 */
	public void changeServerIP(String marketOrId, String ip,HttpData quoteData){
		// Delegates to ServerIpManager; the server table in this class is not touched.
		ServerIpManager.getInstance().changeServerIp(marketOrId,ip);
	}

	/**
	 *
	 * 移除失败ip
	 * @param marketOrId
	 * @param ip
	 */
	public void changeTCPServerIP(String marketOrId,String ip){
		// Delegates to ServerIpManager; the server table in this class stays as it is.
		ServerIpManager.getInstance().removeFailedServerIp(marketOrId,ip);
	}

	/**
	 * 还原远程数据到全域table
	 * 
	 * @see #restoreAllServerIP
	 * @param mapMarketIP
	 * @return
	 */

	public HashMap getAllMarketIP(String mapMarketIP)
	{
		L.i(tag, "Network: restoreAllServerIP: [ppppp]=" + mapMarketIP);
		HashMap tableIPList = new HashMap();
		try
		{
			if (!TextUtils.isEmpty(mapMarketIP))
			{
				// Keys missing from the data are dropped after parsing, and tcp-ness is not filtered
				// here. An entry without ";" is stored with an empty array. tcp keys are shuffled.
				String markets[] = mapMarketIP.split("@");

				for (String s : markets)
				{
					// Splits "key;a,b" into the key and its comma-separated list.
					String sa[] = s.split(";");
					if (sa[0] != null)
					{
						String[] ipcat;
						List<String> temp = new ArrayList<String>();
						try
						{
							ipcat = sa[1].split(",");

							for (String tt : ipcat)
							{
								temp.add(tt);
							}
						}
						catch (Exception e)
						{
							L.printStackTrace(e);
						}
						L.i(tag,
								"Network:restoreAllServerIP: [src]= " + sa[0] + " tcp= " + " http=" + " " + temp);
						String[] sat = new String[temp.size()];
						temp.toArray(sat);
						// Only tcp keys are shuffled, in place, before the same array is stored
						// both in the result and in server.
						if(sa[0].contains("tcp"))
							randomIp(sat);
						tableIPList.put(sa[0], sat);
						this.server.put(sa[0], sat);

					}

				}
				// Drops any server key that the string did not name, so the table ends up holding
				// exactly the parsed keys.
				server.keySet().retainAll(tableIPList.keySet());

			}

		}
		catch (Exception e)
		{
			L.printStackTrace(e);

		}
		return tableIPList;
	}

	public String getAllServerIP()
	{
		StringBuffer sb = new StringBuffer();
		Enumeration<String> ip = server.keys();

		while (ip.hasMoreElements())
		{
			String key = ip.nextElement();
			if (server.get(key).length == 0)
				continue;
			sb.append(key);
			sb.append(";");
			String[] val = server.get(key);
			for (int i = 0; i < val.length; i++)
			{

				sb.append(val[i]);
				sb.append(",");
			}
			sb.append("@");

		}
		L.i(tag, "Network: getAllServerIP: [ppppp]=" + sb.toString());
		return sb.toString();
	}

	/**
	 * Same format as the no-argument version, but over the given table; on any exception, such as
	 * a null table, it returns what was built up to that point.
	 */
	public String getAllServerIP(Hashtable<String,String[]> table)
	{
		StringBuffer sb = new StringBuffer();
		try {
			Enumeration<String> ip = table.keys();

			while (ip.hasMoreElements()) {
				String key = ip.nextElement();
				if (table.get(key).length == 0)
					continue;
				sb.append(key);
				sb.append(";");
				String[] val = table.get(key);
				for (int i = 0; i < val.length; i++) {

					sb.append(val[i]);
					sb.append(",");
				}
				sb.append("@");

			}
			L.i(tag, "Network: getAllServerIP: [ppppp]=" + sb.toString());
		}catch(Exception e){
			L.printStackTrace(e);
		}
		return sb.toString();
	}

	/**
	 * Parses the same format but keeps only keys containing "tcp", returning unshuffled lists and
	 * leaving server unchanged.
	 */
	public HashMap<String,List<String>> getAllTcpMarketIP(String mapMarketIP){
		L.i(tag, "Network: restoreAllServerIP: [ppppp]=" + mapMarketIP);
		  HashMap<String,List<String>> tcpTable=new HashMap<String, List<String>>();
		try
		{
			if (!TextUtils.isEmpty(mapMarketIP))
			{
				String markets[] = mapMarketIP.split("@");

				for (String s : markets)
				{
					String sa[] = s.split(";");

					if (sa[0] != null)
					{
						if (sa[0].contains("tcp"))
						{
							String[] ipcat;
							List<String> temp = new ArrayList<String>();
							try
							{
								// An entry without ";" throws here; the exception is caught and
								// the key is kept with an empty list.
								ipcat = sa[1].split(",");

								for (String tt : ipcat)
								{
									temp.add(tt);
								}
							}
							catch (Exception e)
							{
								L.printStackTrace(e);
							}
							L.i(tag,
									"Network:restoreAllServerIP: [src]= "
											+ sa[0]  + " tcp= " +  " http=" + " "
											+ temp);

							tcpTable.put(sa[0],temp);
						}

					}

				}

			}

		}
		catch (Exception e)
		{
			L.printStackTrace(e);

		}
		return tcpTable;

	}
	/**
	 * 将数组随机打乱后生成新数组（会改动传入的数组）
	 *
	 */
	public String[] getAuthRandomIP(String[] term)
	{
		// Draws without replacement: each pass picks a random index in the unused prefix of term,
		// copies that element out, then moves the last unused element into the picked slot.
		// Example: with [a,b,c] and index 0 picked, response starts [a], term becomes [c,b,c], and
		// the next draw is from [c,b].
		String[] response = new String[term.length];
		int count = 0;
		int total = term.length;
		int i = 0;
		Random r = new Random();
		// The do-while draws once before checking, so an empty array makes nextInt(0) throw
		// IllegalArgumentException; callers must pass a non-empty array.
		do
		{
			int serialNumber = r.nextInt(total - count);
			response[i++] = term[serialNumber];
			count++;
			term[serialNumber] = term[total - count];
		}
		while (count < total);

		return response;
	}

	public void getAuthServerIP()
	{
		String auth = XmlModel.getInstance().getAuth();
		L.i(tag, "Network:getAuthServerIP: [aaaaa]= " + auth);

		// Stored extra hosts go before the defaults; duplicates are removed below.
		String auths = ((TextUtils.isEmpty(auth)) ? getInstance().AuthServerIP()
				: auth+","+getInstance().AuthServerIP());
		// In dev builds the static authIps list replaces the merged one; the local variable
		// declared below shadows that field only after its declaration.
		if(AppInfo.isDevVerison){
			auths = authIps;
		}

		if (auths == null || auths.length() == 0)
			return;
		String st[] = auths.split(",");

		String[] authIps;
		// The HashSet drops duplicates, and the check drops empty pieces; the set loses order, and
		// the shuffle below reorders the hosts anyway.
		Set<String> set = new HashSet<>();
		for(String s : st){
			if(!TextUtils.isEmpty(s))
				set.add(s);
		}
		authIps = new String[set.size()];
		Object[] obj = set.toArray();
		for(int i = 0;i<obj.length;i++)
			authIps[i] = (String)obj[i];


		String[] shuffledIps = getAuthRandomIP(authIps);
		// Both keys get the same list; addServerIP copies it into new arrays and shuffles the tcp
		// entries separately for each key.
		addServerIP("auth", shuffledIps);
		addServerIP("echo", shuffledIps);
	}

	/**
	 *
	 * 根据连线目的获得对应的连接
	 * @param sites
	 * 			市场名
	 * @param mapIp
	 * 				原始所有  字符串
	 * @return
	 */
	public String[] getIPByMarket(String sites, String mapIp)
	{
			try
			{
				//key值需要区分下是否为tcp，因为有可能动态解析出的http和tcp一样
				if (!TextUtils.isEmpty(mapIp) && !TextUtils.isEmpty(sites))
				{
					String[] markets = mapIp.split("@");
					for (String site : markets)
					{
						String sa[] = site.split(";");
						// sa[1] is read before the key is compared, so an entry without ";"
						// throws, and the catch returns null even if a later entry matches.
						String[] ips = sa[1].split(",");
						if (sites.equals(sa[0]))
						{
							List<String> tempMappings = new ArrayList<String>();
							if (sites.contains("tcp")) {
								for (String t : ips) {
									if (t.contains("tcp")) {
										tempMappings.add(t);

									}
								}
							} else {
								for (String t : ips) {
									if (!t.contains("tcp")) {
										tempMappings.add(t);
									}
								}
							}

							String[] temp = new String[tempMappings.size()];
							tempMappings.toArray(temp);
							return temp;

						}

					}
				}
			}
			catch (Exception e)
			{
				L.printStackTrace(e);

			}
		// Reached when either input is empty, when no key matches, or when parsing throws.
		return null;
	}

	public String[] getMarketAllIp(String siteID){
		// Returns the stored array itself, or null for an unknown key; changes made to it show up
		// in the table.
		return server.get(siteID);
	}
	/**
	 * 使用权重随机算法
	 * 
	 * @param ips
	 * @param weight
	 * @return
	 */
	public String getRandomIP(String[] ips, String[] weight)
	{

		if (ips == null || weight == null)
		{

			return null;
		}

		try
		{
			int total = 0;

			for (int i = 0; i < weight.length; i++)
			{
				// A null weight counts as 1 and is written back into the caller's array.
				if (weight[i] == null)
					weight[i] = "1";
				total += FormatUtility.formatStringToInt(weight[i]);
			}
			// Each address fills as many slots as its weight, so picking one slot uniformly gives
			// weighted odds: ips [a,b] with weights [2,1] gives [a,a,b], and a is chosen two times
			// in three.
			String[] weightedIps = new String[total];
			int b = 0;
			for (int i = 0; i < ips.length; i++)
			{
				for (int j = b; j < b
						+ FormatUtility.formatStringToInt(weight[i]); j++)
				{
					// Null or empty addresses leave their slots null; a draw that lands on one
					// falls back to slot 0.
					if (ips[i] != null && !ips[i].equals(""))
						weightedIps[j] = ips[i];

				}
				b += FormatUtility.formatStringToInt(weight[i]);

			}
			Random r = new Random();
			int c = r.nextInt(total);
			return weightedIps[c] != null ? weightedIps[c] : weightedIps[0];
		} catch (Exception e)
		{
			// Covers a total of zero, where nextInt throws, and a weight array shorter than ips.
			return null;
		}

	}

	public String getServerIP(String name)
	{
		return getServerIP(name,"v1");
	}

	/**
	 * 连接获取
	 * @param name
	 */
	public String getServerIP(String name,String version)
	{
		String ip = null;
		if (server != null)
		{
			if(TextUtils.isEmpty(version)){
				version = "v1";
			}
			String[] series = server.get(name);
			String mName;
			// An l2 key that has addresses is answered directly; otherwise the lookup uses the
			// name with "l2" removed, so "shl2" with no entry is served from "sh".
			if (name.contains("l2")&&series!=null&&series.length>0) {
				if(name.contains("tcp")){
					return series[0];
				}else {
					return series[0] + "/" + version;
				}
			} else {
				mName = name.replace("l2", "");
				series = server.get(mName);
				// When the base key is empty too, the stored address string is parsed again for
				// just that key; the changgServerType entry is set even if that restore finds
				// nothing.
				if (series == null || series.length == 0) {
					String mapIPs = XmlModel.getInstance().getAllServerIp();
					L.i(tag, "Network:getServerIP: =*************");
					restoreSiteByMarket(mName, mapIPs);
					series = server.get(mName);
					changgServerType.put(mName,mName);//不存在时进行判定
					if (series == null || series.length == 0)
						return null;
				}
				if(mName.contains("tcp")){
					return series[0];
				}else {
					return series[0] + "/" + version;
				}
			}

		}
		return ip;
	}

	public int getServerIPSize(String name){
		try
		{
			if(server != null){
				// Returns 0 for unknown keys and for keys cleared to an empty array.
				if(server.containsKey(name)){
					return server.get(name).length;
				}
			}
		}
		catch(Exception e){
			L.printStackTrace(e);
		}
		return 0;
	}

	public boolean isAblePing(String name){
		// auth and echo are never added to the ping set built by restoreAllServerIPWithReturn.
		return !name.equals("auth") && !name.equals("echo");
	}

	public String[] randomIp(String[] allPortPath){
		// In-place Fisher–Yates shuffle; the returned array is the argument itself.
		Random r = new Random();
		for (int i = 0; i < allPortPath.length; i++) {
			// index ranges over 0..i inclusive, which keeps every order equally likely.
			int index = r.nextInt(i + 1);
			String temp = allPortPath[i];
			allPortPath[i] = allPortPath[index];
			allPortPath[index] = temp;
		}
		return allPortPath;
	}


	/**
	 * 当本地ip连接失败时,本地ip是否在服务器返回列表中则删除掉
	 *
	 * @param alliplist
	 *            顺序列表
	 * @param localip
	 *            本地连接ip
	 */
	public String[] removeFailIp(String alliplist, String[] localip) {
		try {
			// alliplist is a single string, so membership is a substring test; if the first local
			// address is not in it, the list is returned unchanged.
			if (!alliplist.contains(localip[0])) {// 不属于同IP
				return localip;
			}

			CopyOnWriteArrayList<String> list = null;
			// CopyOnWriteArrayList iterates over a snapshot, so removing entries inside the loop
			// does not disturb the iteration.
			list = new CopyOnWriteArrayList<String>(Arrays.asList(localip));

			for (String s : list) {
				try {
					// 列表中是否包含，包含则删除（至少保留一个）
					if (alliplist.contains(s) && list.size() > 1) {
						// With alliplist "a,b" and localip [a,b,c] the result is [c]; with [a,b]
						// it is [b], since the last entry is kept.
						list.remove(s);
					}

				} catch (Exception e) {
					L.printStackTrace(e);

				}
			}
			String[] match = new String[list.size()];
			list.toArray(match);
			return match;

		} catch (Exception e) {
			L.printStackTrace(e);
			// Reached for an empty localip or a null alliplist, and returns the input.
			return localip;
		}
	}

	public void restoreAllServerIP(String mapMarketIP)
	{
		// Same parsing, without building a ping set.
		restoreAllServerIPWithReturn(mapMarketIP, false);

	}




	private void dispatchMarketChange(String marketId,String typeOfProtol){
		L.i(tag,
				"Network:changeMarketType: [SetInfoLevelListener]= "
						+ marketId + " " + typeOfProtol);
		try
		{
			// Statuses containing pingfail or pingsuccess only update flags; exactly "pingfinish"
			// applies the flagged result to levels; anything else is handled as a failed http
			// connection.
			if(!typeOfProtol.contains("pingfail") && !typeOfProtol.contains("pingsuccess")){
				if("pingfinish".equals(typeOfProtol)){
					changeLevelOnPingFinish(marketId, typeOfProtol);
				}else{
					changeLevelOnHttpFail(marketId, typeOfProtol);
				}
			}else{
				updateMarketStatus(marketId, typeOfProtol);
			}
		}
		catch (Exception e)
		{
			L.printStackTrace(e);
		}


	}





	/**
	 * Holds a status flag per key: "pingfail", "pingsuccess", or the key itself when getServerIP
	 * had to restore it. An empty or absent value means no flag.
	 */
	public ConcurrentHashMap<String, String> changgServerType = new ConcurrentHashMap<String, String>();// 联网类型

	/**
	 * One worker thread, so status changes run one at a time in submission order.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();// 串行处理状态变更

	public void changeServerTypeOrLevel(final String key,final String status){
			// Returns at once; the change is applied later on the executor thread.
			executor.submit(new Runnable() {
				@Override
				public void run() {
					dispatchMarketChange(key,status);
				}
			});
	}

	/**
	 *
	 * 更新成功或者失败标志
	 * @param marketId
	 * @param typeOfProtol
	 */
	private void updateMarketStatus(String marketId,String typeOfProtol){
		boolean success = true;
		// Existing flags for the market and for its tcp key are overwritten with the new status.
		if (!TextUtils.isEmpty(changgServerType
				.get(marketId))) {
			changgServerType.put(marketId,typeOfProtol);
			success = false;
		}
		if (!TextUtils.isEmpty(changgServerType.
				get("tcp" + marketId))) {
			changgServerType.put("tcp" + marketId,typeOfProtol);
			success = false;
		}

		// With no existing flag, only a failure is recorded, so a pingsuccess for an unflagged
		// market is dropped; for example, an unflagged "sh" with "pingfail" gets the flag
		// pingfail.
		if(success){
			if(typeOfProtol.contains("pingfail")){
				L.i(tag,
						"Network:changeMarketType: [11111]= "
								+ marketId + " " + typeOfProtol);
				changgServerType.put(marketId,typeOfProtol);
			}
		}
	}

	/**
	 *
	 * Ping结束时在为失败时需要变更成功
	 * @param source
	 * @param state
	 */
	private void changeLevelOnPingFinish(String source,String state){
		L.i(tag,
				"Network:pingFinish: [00000]= "
						+ source + " " + state);
		//去掉l2和tcp后的市场名
		String mSrc = source.replace("l2", "").replace("tcp",
				"");
		//市场分类信息
		String marketId = source.replace("tcp", "");
		// The flag is read under the name with tcp removed but l2 kept: source "tcpshl2" gives
		// marketId "shl2" and mSrc "sh".
		String marketType = changgServerType
				.get(marketId);
		if (TextUtils.isEmpty(marketType)) {
			// An absent or empty flag is removed and nothing else changes.
			changgServerType.remove(marketId);
		} else {
			String[] ipData;
			L.i(tag,
					"Network:pingFinish: [market, ipdata]="
							+ marketType + " " + source + " " + state);

			if (source.contains("l2")) {
				L.i(tag,
						"Network:pingFinish: [1111111]="
								+ marketType + " " + source + " " + state);
				// For l2 sources, changes happen only when the app's info level is "2".
				if ("2".equals(AppInfo.getInfoLevel())) {
					//二表则去除标记变更地址等加入表中
					if ("pingsuccess".equals(marketType)) {
						//地址变更使用原先地址

						restoreMarketType(marketId);
						// Both flags are cleared before the tcp addresses are reloaded from the
						// stored string.
						restoreMarketType("tcp" + marketId);

						//更改table表同时更改标志
						String mapIPs = XmlModel.getInstance().getAllServerIp();
						restoreSiteByMarket("tcp"+marketId,mapIPs);
						L.i(tag,
								"Network:pingFinish: [2222222]="
										+ marketType + " " + source + " " + state);
						NetworkManager.getInstance().SetInfoLevelStatusMap(mSrc, "level2");
					} else if ("pingfail".equals(marketType)) {
						String status = NetworkManager.getInstance()
								.getInfoLevelStatus(mSrc);
						L.i(tag,
								"Network:pingFinish: [333333]="
										+ marketType + " " + source + " " + state+" "+status);
							// 清空该市场的地址
							server.put("tcp"+marketId, new String[0]);
							// Empty arrays make getServerIP treat the keys as missing and restore
							// them on the next lookup, and getAllServerIP skips them.
							server.put(marketId, new String[0]);
						// Only a market currently at level2 drops to level1.
						if ("level2".equals(status)) {
							//状态移除
							L.i(tag,
									"Network:pingFinish: [44444]="
											+ marketType + " " + source + " " + state);

							//连二失败则重置该分类为连一
							NetworkManager.getInstance()
									.SetInfoLevelStatusMap(mSrc, "level1");
						}
					}
				}
			} else {
				//原始表
				ipData = server.get(mSrc + "l2");
				// ipData, read above from the l2 key, tells whether the market has level-two
				// addresses.
				if ("pingsuccess".equals(marketType)) {
					restoreMarketType(marketId);
					restoreMarketType("tcp" + marketId);
					//更改table表同时更改标志
					String mapIPs = XmlModel.getInstance()
							.getAllServerIp();
					restoreSiteByMarket("tcp"+marketId, mapIPs);
					//存在二表地址时刷新二表
					if (ipData != null && ipData.length > 0 && "2".equals(AppInfo.getInfoLevel())) {
						restoreMarketType(marketId + "l2");
						restoreMarketType("tcp" + marketId+"l2");
						restoreSiteByMarket("tcp" + marketId+"l2",mapIPs);
						NetworkManager.getInstance().SetInfoLevelStatusMap(
								mSrc, "level2");
					} else {
						// 无二表地址，直接回退到一表
						NetworkManager.getInstance().SetInfoLevelStatusMap(
								mSrc, "level1");
					}
				} else if ("pingfail".equals(marketType)) {
					// A failure sets none when the info level is "1" or no l2 addresses exist;
					// otherwise the level stays as it is.
					if ("1".equals(AppInfo.getInfoLevel())
							|| ipData == null || ipData.length == 0) {
						// 1;或者sd2无l2ip变为none;失败则保持原有

						NetworkManager.getInstance().SetInfoLevelStatusMap(
								mSrc, "none");
					}
				}
			}
		}
	}

	/**
	 *
	 * http连接出错修改等级等关系
	 * @param source
	 * @param state
	 */
	private void changeLevelOnHttpFail(String source,String state){
		try
		{
			String mSrc = source.replace("tcp", "");
			// Flags the failure under the name without "tcp", so a tcp failure and an http failure
			// for one market land on the same key.
			changgServerType.put(mSrc, "pingfail");// 记录市场失败地址
			L.i(tag,
					"Network:httpFailChangeLevel: []= " + mSrc + " " + state);
			if(TextUtils.isEmpty(mSrc)) return;
			//二表处理更改状态
			if (mSrc.contains("l2")) {
				L.i(tag,
						"Network:httpFailChangeLevel: [llll2222]= " + mSrc + " " + state);
				// A failed l2 connection at info level "2" moves the base market to level1; at
				// other levels only the flag is kept.
				String baseMarket = mSrc.replace("l2", "");
				// 获取一表
				if ("2".equals(AppInfo.getInfoLevel())) {
					//l2失败则变更为l1
					NetworkManager.getInstance().SetInfoLevelStatusMap(baseMarket,
							"level1");
					return;
				}
			} else {
				// At info level "2", a market that still has l2 addresses only gets the flag;
				// without them it becomes none.
				String[] ipData = server.get(mSrc
						+ "l2");

				// 二表无地址则变更为none
				if ("2".equals(AppInfo.getInfoLevel())) {
					L.i(tag,
							"Network:httpFailChangeLevel: [lll222lllll]="
									+ source + " " + state);
					if (ipData == null || ipData.length == 0) {
						// A tcp source reloads its address list from the stored string before the
						// level change.
						if(source.contains("tcp")){
							//保证按本地可访问列表
							restoreSiteByMarket(source,XmlModel.getInstance().getAllServerIp());
						}
						L.i(tag,
								"Network:httpFailChangeLevel: [lll222nnnnnnn]="
										+ mSrc + " " + state);
						//二表无则变更状态
						NetworkManager.getInstance().SetInfoLevelStatusMap(
								mSrc, "none");
					}
				} else {
					//连一访问失败则更换本地可访问列表
					L.i(tag,
							"Network:httpFailChangeLevel: [lll111nooooo]="
									+ source + " " + state);
					// Below level two any failure sets none, and a tcp source reloads its
					// addresses first.
					if(source.contains("tcp")){
						//保证按本地可访问列表
						restoreSiteByMarket(source,XmlModel.getInstance().getAllServerIp());
					}
					NetworkManager.getInstance().SetInfoLevelStatusMap(
							mSrc, "none");
				}
			}

		}
		catch (Exception e)
		{
			L.printStackTrace(e);
		}
	}

	/**
	 * 移除该类型的联网状态标记
	 *
	 */
	public void restoreMarketType(String type)
	{

		L.i(tag,
				"Network:restoreMarketType: [type-----]=" + type);
		changgServerType.remove(type);

	}

	public DratetoPingSet restoreAllServerIPWithReturn(String mapMarketIP, boolean flag)
	{
		// Stays null when flag is false, so only callers passing true get a ping set.
		DratetoPingSet pingSet = null;
		if(flag)
			pingSet = new DratetoPingSet();

		L.i(tag, "Network: restoreAllServerIP: [ppppp]=" + mapMarketIP);
		try
		{
			if (!TextUtils.isEmpty(mapMarketIP))
			{
				// The current table is replaced only when there is something to parse, so a blank
				// string leaves existing addresses in place. It is replaced after parsing, so a
				// lookup meanwhile still finds the old addresses.
				String markets[] = mapMarketIP.split("@");

				final int length = markets.length;
				HashMap<String, String[]> table = new HashMap<String, String[]>();
				for (int i = 0; i < length; i++) {

						final String[] sa = markets[i].split(";");
						final List<String> temp = new ArrayList<>();
						final List<String> usetemp=new ArrayList<>();// 非tcp的地址
						String[] ipcat ;
						try
						{
							ipcat = sa[1].split(",");

							for (String tt : ipcat)
							{
								// Each entry is split into tcp and non-tcp addresses; an entry
								// without ";" throws here and leaves both lists empty.
								if (tt.contains("tcp")) {

									temp.add(tt);

								}
								else
								{
									usetemp.add(tt);
								}
							}
						}
						catch (Exception e)
						{
							L.printStackTrace(e);
						}

						// tcp addresses are stored shuffled, under the key itself if it already
						// contains "tcp", and otherwise under "tcp" plus the key.
						if(temp.size() > 0){
							if(sa[0].contains("tcp")){
								String[] tempInput = temp.toArray(new String[temp.size()]);
								table.put(sa[0], randomIp(tempInput));
							}else{
								String[] tempInput = temp.toArray(new String[temp.size()]);
								table.put("tcp"+sa[0], randomIp(tempInput));
							}
						}
						//http
						String[] hp = new String[usetemp.size()];

						usetemp.toArray(hp);

						// The ping set gets each key's non-tcp list, even an empty one, for every
						// key except auth and echo.
						if(flag && isAblePing(sa[0])){
							pingSet.add(sa[0],hp);//添加ping模块
						}

						if(hp.length > 0){
							//没有http则不创建
							table.put(sa[0], hp);
						}
				}
				server.putAll(table);
				// Keys absent from the new string are removed only after putAll, so every key that
				// is kept already holds its new value.
				server.keySet().retainAll(table.keySet());

			}

		}
		catch (Exception e)
		{
			L.printStackTrace(e);

		}

		return pingSet;
	}

	public void setContext(Context context)
	{
		// Keeps the application context rather than the argument itself, shared by all users
		// through the static field.
		Network.context = context.getApplicationContext();
	}


	/**
	 * 根据类型进行市场站点恢复   给自动联网启用
	 *
	 * @param source
	 *            市场类型例如：auth,echo等
	 * @param ipData
	 *            所有市场站点地址
	 */
	public String restoreSiteByMarket(String source,String ipData){
		// Stays empty when no entry matches or ipData is empty.
		String rt="";
		L.i(tag,
				"Network: restoreSiteByMarketquoteDs2: [type, src]="
						+ source + " " + ipData);
		try
		{
			// 检查severIp是否包含该站点
			boolean hasSites = true;
			String[] markets = null;
			if (!TextUtils.isEmpty(ipData)) {
				markets = ipData.split("@");
			} else {
				hasSites = false;
			}

			// hasSites 如果包含
			if (hasSites && markets != null) {
				final int length = markets.length;
				for (int k = 0; k < length; k++) {
					final String site = markets[k];
					final String sa[] = site.split(";");
					// Every entry is parsed before its key is compared, so an entry without ";"
					// ends the scan through the outer catch.
					final String[] ipcat = sa[1].split(",");

					// Every entry with this key is applied, and the last one wins.
					if (source.equals(sa[0])) {
						if (server != null) {

							List<String> tempMappings = new ArrayList<String>();
							if(source.contains("tcp")){
								for (String t : ipcat)
								{
									if (t.contains("tcp")) {
										tempMappings.add(t);
									}
								}
							}else{
								for (String t : ipcat)
								{
									if (!t.contains("tcp")) {
										tempMappings.add(t);
									}
								}
							}
							String[] temp = new String[tempMappings.size()];
							tempMappings.toArray(temp);
							if(temp.length > 0){
								// rt is taken before shuffling, so it is the first matching
								// address in the string, not necessarily the first one stored.
								rt = temp[0];
							}

							String[] getTemp;
							if(source.contains("tcp") && temp.length > 0) {
								getTemp = getAuthRandomIP(temp);

							}else{
								getTemp = temp;
							}
							// Stored even when empty, which clears the key; tcp keys get a
							// shuffled copy.
							server.put(source,getTemp);
							try {
								L.i(tag, "Network: restoreSiteByMarket: [type]=quoteDs2 "
										+ source + " "
										+ "ipData=" + " " + rt + "  " + tempMappings.toString());
							}catch(Exception e){
								L.printStackTrace(e);
							}

						}
					}
				}
			}
		}catch(Exception e){
			L.printStackTrace(e);
		}

		return rt;
	}






}
