/*
 * Sends one HTTP POST built from a DratetoHttpParams and reports the outcome to params.callback on
 * whichever thread runs it. run() first builds the URL and an HttpData that carries the request's
 * metadata. It then opens the connection, installing SslHelper's socket factory and host check
 * when a context exists, and writes either a form-encoded kv body or raw bytes. On status 200 it
 * reads the body, gunzipping when needed, into text or bytes according to S2CDataType and calls
 * callback(). Other statuses and any caught exception go through reportFail to
 * callback.exception(). RequestTracker.begin before the try and RequestTracker.end in finally
 * bracket the request with the same requestIp.
 */
package com.drateto.core.network;

import android.os.Process;
import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.util.RequestTracker;
import com.drateto.core.util.SseSerializable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DratetoHttpPost implements SseSerializable, Runnable {
	private DratetoHttpParams params;
	/**
	 * Used as both the connect and the read timeout, 5000 ms each.
	 */
	private int timeoutMillis = 5 * 1000;
    /**
     * Only stored and read back through setQueueStatus and waiting; nothing else in this class
     * reads it.
     */
    private boolean queued;

	public String getKey() {
		// DratetoHttpPost keeps Object's toString (class name plus hash code), so the key names
		// this request instance.
		return this.toString();
	}

    /**
     * Puts the code and message on httpData and hands it to callback.exception. Every non-200
     * status ends here, and so does every exception thrown before delivery.
     */
    private void reportFail(int code, String message, HttpData httpData) {
        L.i("DratetoHttpPost", "requestFail: [code, msg, httpData]=" + code + message );
        httpData.code = code;
        httpData.message = message;
        this.params.callback.exception(httpData);
    }

	public DratetoHttpPost(DratetoHttpParams params) {
		this.params = params;
	}

	public DratetoHttpParams getDratetoHttpParams() {
		return params;
	}

	@Override
	public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		String url = null;
		if(params.api.equals("/logs/")) {
			url = params.ip+params.api+ AppInfo.hid;
		}else {
			url = params.ip+params.api;
		}
		if (L.isDebug) {
			L.teleBack("post==" + url);
		}

		// System.setProperty is process-wide, so this setting also applies to other
		// HttpURLConnection users in the process.
		System.setProperty("http.keepAlive", params.keepAlive ? "true" : "false");
		
		HttpData httpData = new HttpData();
		httpData.key = getKey();
        httpData.requestCallback = this.params.requestCallback;
		httpData.api = params.api;
		httpData.codeSuffix = params.codeSuffix;
		httpData.permission = params.permission;
		httpData.stockid = params.stockid;
		httpData.serverType = params.serverType;
		
		if (!TextUtils.isEmpty(params.ip)) {
			httpData.requestIp = params.ip.replace("/"+params.version, "").intern();
		}
		
		RequestTracker.begin(httpData.requestIp);
		
		L.curl(params.headers, url);
		
		HttpURLConnection conn = null;
		ByteArrayOutputStream bytes = null;
		// Set just before callback(). If callback() itself throws, the catch returns early, so the
		// caller never gets both callback and exception.
		boolean delivered = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			
			if (conn instanceof HttpsURLConnection) {
				final SSLContext sslContext = SslHelper.getSslContext();
				if (sslContext != null) {
					// Resolved once, outside the verifier, so the anonymous class can capture it
					// as a final local.
					final String hostName = SslHelper.hostForIp(this.params.ip);
					SSLSocketFactory socketFactory = sslContext.getSocketFactory();
					((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
					((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							// A hostname that SslHelper matches against the name for this ip is
							// accepted. Any other hostname is decided by the platform's default
							// verifier.
							if (SslHelper.matchesHost(hostname, hostName)) {
								return true;
							} else {
								return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
							}
						}
					});
				}
			}
			if (params.headers != null) {
				for (int i = 0; i < params.headers.length; i++) {
					conn.setRequestProperty(params.headers[i][0], params.headers[i][1]);
				}
			}
			// Advertises gzip and deflate, but only a "gzip" Content-Encoding is decoded below.
			// Any other encoding is read as raw bytes.
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// Type 1 only adds this header. The body for every non-zero type is still written from
			// params.body.
			if(1==params.C2SDataType) {
				conn.setRequestProperty("Content-type", "multipart/form-data");
			}
			BufferedOutputStream output = new BufferedOutputStream(conn.getOutputStream());
			if(params.C2SDataType==0) {
				// Pairs are joined as key=value& without URL-encoding, in the order the kv
				// enumeration returns them.
				Enumeration<String> enumeration = params.kv.keys();
				StringBuilder sb = new StringBuilder();
				while(enumeration.hasMoreElements()) {
					String key = enumeration.nextElement();
					String value = params.kv.get(key);
					sb.append(key).append("=").append(value).append("&");
				}
				// drop the trailing "&"
				if (sb.length() > 0) {
					// "a=1&b=2&" becomes "a=1&b=2". An empty kv writes zero bytes.
					sb.setLength(sb.length() - 1);
				}
				output.write(sb.toString().getBytes("UTF-8"));
			}else {
				output.write(params.body);
			}
			output.flush();
			// The body must be written and closed before getResponseCode, which sends the request
			// and waits for the reply.
			output.close();
			
			int responseCode = 0;
			try {
				// If the first call throws, the status is asked for once more. If that call also
				// throws, the exception reaches the outer catch.
				responseCode = conn.getResponseCode();
			} catch (Exception e) {
				responseCode = conn.getResponseCode();
			}
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				httpData.code = HttpURLConnection.HTTP_OK;

				Map<String, List<String>> map = conn.getHeaderFields();
				if (map != null) {
					Set<Map.Entry<String, List<String>>> set = map.entrySet();
					for (Map.Entry<String, List<String>> entry : set) {
						String key = entry.getKey();
						if (!TextUtils.isEmpty(key) && entry.getValue() != null && entry.getValue().size() > 0) {
							// Names are lowercased and only the first value is kept. The
							// null-keyed status line is skipped by the isEmpty check.
							httpData.headers.put(key != null ? key.toLowerCase() : key, entry.getValue().get(0));
						}
					}
					
					if(AppInfo.isDevVerison) {
						String n = httpData.headers.get("n");
						if(n != null) {
							String key = conn.getURL().getProtocol() + "://" + 
							        conn.getURL().getAuthority() + "/";
							AppInfo.serverHeaderInfo.putString(key, n);
						}
					}
				}

				String encoding = conn.getContentEncoding();
				
				int count = -1;
				// Adds decoded body bytes to the number of request headers (a count, not their
				// size). For example, 3 headers and a 1000-byte body report 1003.
				int total = 0;
				bytes = new ByteArrayOutputStream();
				
				// traffic count starts with the number of request headers
				total += params.headers==null?0:params.headers.length;
				
				if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
					// Bytes are counted after decompression, so total reflects the decoded size.
					GZIPInputStream gzipin = new GZIPInputStream(conn.getInputStream(), 512);
					byte[] b = new byte[512];
					while ((count = gzipin.read(b)) != -1) {
						total += count;
						bytes.write(b, 0, count);
					}
                    gzipin.close();
                    gzipin = null;
					
				} else {
					BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
					byte[] b = new byte[512];
					while ((count = in.read(b)) != -1) {
						total += count;
						bytes.write(b, 0, count);
					}
					
					in.close();
					in = null;
				}
                try {
					// A failure while recording traffic is only logged and does not stop delivery.
					FlowUtil.getInstance().addFlow(String.valueOf(total));
                }catch (Exception ex){
                    L.printStackTrace(ex);
                }
				// Type 2 stores UTF-8 text in data and type 3 stores raw bytes in bytes. Any other
				// value leaves both unset, yet callback() still runs with code 200.
				if (2 == params.S2CDataType) {
					httpData.data = new String(bytes.toByteArray(), "UTF-8");
					if (L.isDebug) {
						L.teleBack("回传=="+httpData.data);
					}
					if (L.isDebug) {
						// logUrl is the last "/"-separated segment of the url, or "" when there is
						// none.
						String[] ll = url.contains("/") ? url.split("/") : null;
						String logUrl = ll != null && ll.length > 0 ? ll[ll.length - 1] : null;
						logUrl = logUrl != null ? logUrl : "";
						L.teleBack(conn.getResponseCode()+" "+params.ip + params.api + ":回传资料 " + logUrl + " == " + httpData.data);
					}
				} else if (3 == params.S2CDataType) {
					httpData.bytes = bytes.toByteArray();
				}
				
				delivered = true;
				params.callback.callback(httpData);
			} else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				reportFail(conn.getResponseCode(), "请求失败", httpData);
			} else if(conn.getResponseCode() == 307) {
                reportFail(307, "超过最大连线数", httpData);
            } else if(responseCode == 401) {
                reportFail(401, "session失效", httpData);
			} else if(responseCode == 500) {
                reportFail(500, "业务异常", httpData);
			} else if (responseCode == 502) {
                reportFail(502, "网关错误", httpData);
            } else {
                // The real status is not kept; every unlisted status is reported as -1.
                reportFail(-1,"其他异常", httpData);
            }
		
		}catch (Exception e) {
			L.printStackTrace(e);
			if (delivered) {
				return;
			}
			// With keepAlive the finally block skips disconnect, so a failed keepAlive connection
			// is disconnected here instead.
			if (params.keepAlive && conn != null) {
				conn.disconnect();
			}
			// The specific IOException subclasses are tested before IOException itself. Moving the
			// IOException check up would swallow them.
			if (e instanceof MalformedURLException || e instanceof ProtocolException) {
				reportFail(-1002, "无法连结到主机", httpData);
			} else if (e instanceof SocketTimeoutException) {
				reportFail(-1001, "请求超时", httpData);
			} else if (e instanceof ConnectException) {
				reportFail(-1007, "连接超时", httpData);
			} else if (e instanceof NullPointerException) {
				reportFail(-6, "空指针异常", httpData);
			} else if (e instanceof IOException) {
				reportFail(-1004, "IO异常", httpData);
			} else {
				reportFail(-1, "其他异常", httpData);
			}
		} finally {
			// With keepAlive the connection is not disconnected here, so its socket can be reused.
			if (!params.keepAlive) {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			}
			
			if (bytes != null) {
				try {
                    bytes.close();
                    bytes = null;
                } catch (IOException e) {
					L.printStackTrace(e);
                }
			}
			
			// Runs after success, after failure, and after the early return for a delivered
			// request, so every begin above is paired with this end.
			RequestTracker.end(httpData.requestIp);
		}
	}

    public void setQueueStatus(boolean queue) {
        this.queued = queue;
    }

    public boolean waiting() {
        return this.queued;
    }
}
