/*
 * Runs one connection per group id over a plain TCP socket that speaks HTTP/1.1, using a sender
 * thread and a receiver thread started by the constructor. The two threads share socket,
 * inputStream and currentServer under socketLock. The sender sleeps on taskLock until a task with
 * packageId -1 is pending, opens a socket from the group's available hosts when none is open, then
 * writes an HTTP POST or a one-byte heartbeat. The receiver waits until a socket exists, parses
 * each response into a Packet and passes it to handleResponse. Either thread closes the socket on
 * error, so the sender reconnects and the receiver waits again.
 */
package com.talvirex.net;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

import com.talvirex.log.Log2;
import com.talvirex.table.CodecUtils;
import net.jcip.annotations.GuardedBy;

/**
 * Socket实现的连接方式。
 * 负责网络连接、异常处理、协议处理。
 */
public final class SocketConnection extends NetConnection {
	public SocketConnection(int gid, BaseSession env) {
		super(gid, env);
		
		Thread thread = new SendThread();
		thread.start();
		thread = new ReceiveThread();
		thread.start();
	}
	
	private Socket connect(ServerAddress server) {
		long start;
		long end;
		InetSocketAddress socketAddress = new InetSocketAddress(server.host, server.port);
		Socket socket;
		// Two attempts per address, each with a 5000 ms connect timeout; a new Socket is made for
		// each attempt because a failed one is closed below.
		for (int i = 0; i < 2; i++) {
			socket = new Socket();
			try {
				start = env.uptimeMillis();
				socket.connect(socketAddress, 5000);
				end = env.uptimeMillis();
				new StringBuilder("Socket connected to ").append(server).append(" in ").append(end - start).append("ms");
				Log2.info();
				server.replyCount = 0;
				currentServer = server;
				return socket;
			} catch (IOException e) {
				new StringBuilder("Socket connected to ").append(server).append(" failed. ").append(e.getMessage());
				Log2.debug();
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
		}
		// 都连不上
		return null;
	}

	/**
	 * 按Content-Length读取应答体，缓冲区随实际收到的数据增长。
	 */
	private static byte[] readBody(InputStream in, int length) throws IOException {
		// Initial capacity is capped at 8192, so a large declared length allocates only as data
		// arrives; for length 20000 the reads take 8192, 8192 and 3616 bytes, and an earlier end
		// of stream throws EOFException.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buf = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n == -1) {
				throw new EOFException("Unexpected end of stream");
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	@Override
	public final void closeConnection() {
		synchronized (socketLock) {
			closeSocket("Manually close socket", null);
		}
		failAllTasks();
	}

	/**
	 * 关闭Socket并停止工作者线程。调用时需持有socketLock。
	 */
	@GuardedBy("socketLock")
	final void closeSocket(String reason, Throwable e) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e1) {}
			// A null socket makes the sender open a new one on its next pass and makes the
			// receiver wait again.
			socket = null;
		}
		
		if (e != null) {
			new StringBuilder().append(reason).append(" ").append(e.getMessage());
		}
		Log2.info();
		
		stopWorker();
	}

	/**
	 * Socket Web协议格式化
	 */
	@Override
	protected final byte[] buildRequestBytes(NetTask task) {
		byte[] bytes = super.buildRequestBytes(task);
		if (bytes == null) {
			return null;
		}

		// Wraps the superclass body in a minimal POST; for a 120-byte body the header ends with
		// Content-Length:120 and a blank line, and the result is the header followed by the body.
		StringBuilder sb = new StringBuilder();
		sb.append("POST / HTTP/1.1\r\n");
		sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
		sb.append("User-Agent: CGS\r\n");
		sb.append("Content-Length:").append(bytes.length).append("\r\n");
		sb.append("\r\n");

		byte[] headerBytes = null;
		try {
			headerBytes = sb.toString().getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			// 请求头应不含中文
			return null;
		}

		byte[] httpBytes = new byte[headerBytes.length + bytes.length];
		System.arraycopy(headerBytes, 0, httpBytes, 0, headerBytes.length);
		System.arraycopy(bytes, 0, httpBytes, headerBytes.length, bytes.length);
		return httpBytes;
	}
	
	/**
	 * 由发送线程调用，尝试打开Socket
	 * <br/>在发送线程且在socketLock锁内调用。
	 */
	private Socket openSocket() throws  IOException {
		// Reloaded on every attempt, so a replaced service group is picked up on reconnect; the
		// receiver snapshots this same field for flux counting.
		this.servers = env.getGroup();
		if (servers == null)
			throw new IOException("无可用网络");
		HostGroup group = servers.getOrCreate(gid);
		Log2.debug();
		
		List<ServerAddress> hosts = group.getAvailableHosts(env.uptimeMillis());
		// When every host failed recently, failures are reset and this attempt still throws, so
		// the next attempt sees the whole list again.
		if (hosts.size() == 0) {
			group.resetFailures();
			throw new IOException("无可用服务器");
		}

		// Hosts are tried in rotation order from the group's cursor; each host that fails both
		// connect attempts gets its failure time set to now.
		for (ServerAddress host : hosts) {
			Socket connected = connect(host);
			if (connected == null) {
				host.lastFailureTime = env.uptimeMillis();
			} else {
				// This 30000 ms read timeout is what raises SocketTimeoutException in the
				// receiver's idle check.
				connected.setSoTimeout(30000); // 设置Socket的读取超时
				connected.setTcpNoDelay(true);
				return connected;
			}
		}
		group.resetFailures();
		throw new IOException("无法连接服务器");
	}

	@GuardedBy("socketLock")
	Socket socket;
	@GuardedBy("socketLock")
	InputStream inputStream;
	long lastSendTime;
	final Object socketLock = new Object();
	
	/**
	 * 发送数据线程
	 */
	final class SendThread extends Thread {
		private SendThread() {
			super("Net" + gid + "-sender");
		}

		@Override
		public final void run() {
			OutputStream outputStream = null;
			while (true) {
				// 1. 等待直到有可执行的任务
				synchronized (taskLock) {
					// There is work when a running task has packageId -1; otherwise, with no
					// session task set, any queued task with packageId -1, or else only the
					// session task itself when its packageId is -1.
					while (true) {
						boolean nothingToDo = true;
						for (NetTask task : runningTasks) {
							if (task.packageId == -1) {
								nothingToDo = false;
								break;
							}
						}
						if (nothingToDo) {
							if (sessionTask == null) {
								for (NetTask task : tasks) {
									if (task.packageId == -1) {
										nothingToDo = false; // 发现可用包，不等待
										break;
									}
								}
							}
							else if (sessionTask.packageId == -1) {
								nothingToDo = false;
							}
						}
						if (nothingToDo) {
							// 没有任务可执行时，等待
							try {
								taskLock.wait();
							} catch (InterruptedException e) {
							}
						} else {
							break;
						}
					}
				}
				
				// Computed outside socketLock; when true the current socket is closed so the block
				// below opens a new one.
				boolean shouldSwitchServer = shouldSwitchServer();
				
				// 2. 决定建立或重建连接
				synchronized (socketLock) {
					if (shouldSwitchServer) {
						closeSocket("Socket aborted.", null);
					}
					if (socket == null) {
						Exception exception = null;
						try {
							// If openSocket throws, socket stays null; if a stream getter throws,
							// socket is already set and closeSocket below closes and clears it.
							socket = openSocket();
							outputStream = socket.getOutputStream();
							inputStream = socket.getInputStream();
						} catch (Exception e) {
							inputStream = null; // 避免只有这个不为空的情况
							exception = e;
							outputStream = null;
						}
						
						if (outputStream == null || inputStream == null) {
							closeSocket("Error creating socket.", exception);
							outputStream = null;
						} else {
							socketLock.notify();
						}
					}
				}

				// 3. 连接有问题，自动重试
				if (outputStream == null) {
					// With no stream the pending tasks are failed and the loop goes back to the
					// wait, so a reconnect is tried only when a task with packageId -1 appears
					// again.
					failAllTasks();
					continue;
				}

				// 4. 发送数据
				lastSendTime = env.uptimeMillis();
				
				NetTask task = nextTask();
				
				try {
					if (task instanceof HeartBeatTask) {
						new StringBuilder().append(task.token).append(": 发送心跳包");
						Log2.debug();
						// 在socketLock的保护下写任务
						synchronized (socketLock) {
							outputStream.write(0);
							outputStream.flush();
						}
					} else if (task != null) { // 服务任务应该不为null
						byte[] bytes = buildRequestBytes(task);
						if (bytes != null) {
							new StringBuilder().append(task.token).append(": 发送请求数据, 发").append(bytes.length);
							Log2.debug();
							
							outputStream.write(bytes);
							outputStream.flush();
							// Only request bytes count toward flux; the zero-byte heartbeat does
							// not.
							servers.addFlux(bytes.length);
						} else {
							// 数据编码失败
							new StringBuilder().append(task.token).append(": 请求数据为空");
							Log2.warn();
						}
					}
				}
				// 异常断开连接
				catch (Exception e) {
					synchronized (socketLock) {
						// A write failure closes the socket and times out tasks; the next pass
						// reconnects once work is pending.
						closeSocket("Socket disconnected.", e);
					}
					timeoutTasks();
				}
			}
		}
	}

	/**
	 * 接收数据线程
	 */
	final class ReceiveThread extends Thread {
		private ReceiveThread() {
			super("Net" + gid + "-receiver");
		}

		@Override
		public final void run() {
			while (true) {
				ServiceGroup services;
				ServerAddress server;
				Socket readSocket;
				InputStream inputStream;
				
				synchronized (socketLock) {
					while (socket == null) {
						try {
							socketLock.wait();
						} catch (InterruptedException e) {
						}
					}
					
					// Fields are copied under the lock. readSocket later shows whether this socket is
					// still the current one.
					services = servers;
					server = currentServer;
					readSocket = socket;
					inputStream = SocketConnection.this.inputStream;
				}

				Packet packet = new Packet();
				try {
					BaseSession session = env;
					
					// 1. 接收 Header + '\r\n' * 2
					
					StringBuilder headersBuilder = new StringBuilder();
					// lineBreaks tracks consecutive CR or LF characters, so four in a row ("\r\n\r\n")
					// end the headers.
					int lineBreaks = 0;
					// Each byte is appended as a char, so the header length in chars equals the
					// bytes read; end of stream stops the loop early, and any partial headers are
					// still parsed.
					do {
						int ch = inputStream.read();
						if (ch == -1) {
							break; // 与服务器断联
						}
						if (ch == '\r' || ch == '\n') {
							lineBreaks++;
						} else {
							lineBreaks = 0;
						}
						headersBuilder.append((char)ch);
					} while (lineBreaks != 4);
					if (headersBuilder.length() == 0) {
						throw new RuntimeException("Read nothing before EOF.");
					}
					String headers = headersBuilder.toString().toUpperCase();
					// 1.1 非200应答视为错误
					if (headers.indexOf("200 OK") == -1) {
						throw new RuntimeException("ResponseCode is not 200 OK. " + headersBuilder);
					}
					boolean isChunked = (headers.indexOf("TRANSFER-ENCODING: CHUNKED") != -1);
					// 1.2 得到content-length
					String value = HttpUtil.extractAfter(headers, "CONTENT-LENGTH:");
					// Content-Length is required even for chunked replies, and a missing one
					// throws before the body is read.
					if (value == null)
						throw new RuntimeException("得到content-length时发生异常！" + headersBuilder);
					int contentLength = Integer.parseInt(value);

					// 2. 构造返回包(先设置包时间)
					long receiveTime = session.uptimeMillis();
					
					// 1.4 构造packet的其它属性。如果应答头中没有返回ETAG值，则使用默认值。
					String etag = HttpUtil.extractAfter(headers, "ETag");
					if (etag != null && !"".equals(etag)) {
						// ETag carries four comma-separated numbers: flag, package id,
						// compressed, encrypted. Fewer fields or a non-number throws, and the
						// error is handled like a broken connection.
						String[] etagFields = CodecUtils.split(etag, ",");
						packet.flag = Byte.parseByte(etagFields[0].trim());
						packet.packageId = Integer.parseInt(etagFields[1].trim());
						packet.compressed = Byte.parseByte(etagFields[2].trim());
						packet.encrypted = Byte.parseByte(etagFields[3].trim());
					} else {
						packet.flag = -1;
						packet.packageId = -1;
						packet.compressed = 0;
						packet.encrypted = 0;
					}
					
					// 2. 接收 data
					byte[] data = null;
					// A positive length reads exactly that many bytes; length 0 reads chunked data
					// only when Transfer-Encoding is chunked and throws otherwise.
					if (contentLength > 0) {
						data = readBody(inputStream, contentLength);
					} else if (isChunked) {
						data = HttpUtil.readChunked(inputStream);
					} else {
						throw new RuntimeException("ReadSocket error: Unknown content length");
					}
					packet.data = data;
					packet.timestamp = receiveTime;

					// 3. 统计接收的字节数
					"数据接收完毕。收 ".concat(String.valueOf(headersBuilder.length() + data.length));
					Log2.debug();
					// Header chars plus body bytes are counted against the servers snapshot, not
					// the field that the sender may have replaced since.
					services.addFlux(headersBuilder.length() + data.length);
					
					
					handleResponse(packet);
				} catch (SocketTimeoutException e) {
					long now = env.uptimeMillis();
					// 距上次发送已超过30秒仍未收到数据
					if (!hasWorker() && lastSendTime + 30000L < now) {
						if (server.recordMiss(now)) {
							new StringBuilder("Receive timeout twice ").append(currentServer);
							Log2.warnDetail();
						}
						synchronized (socketLock) {
							// Closes only if this socket is still the current one, so a reader
							// left with an old socket never closes one the sender has already
							// replaced.
							if (SocketConnection.this.socket == readSocket) {
								closeSocket("Socket timeout.", e);
								timeoutTasks();
							}
						}
					}
				} catch (Exception e) {
					// Any other failure, including a malformed header or ETag, always records a
					// miss and closes the socket if it is still current.
					if (server.recordMiss(env.uptimeMillis())) {
						new StringBuilder("Connection break twice ").append(currentServer);
						Log2.warnDetail();
					}
					synchronized (socketLock) {
						if (SocketConnection.this.socket == readSocket) {
							closeSocket("Socket disconnected.", e);
							timeoutTasks();
						}
					}
				}
			}
		}
	}
}
