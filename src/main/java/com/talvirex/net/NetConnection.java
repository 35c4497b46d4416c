/*
 * Keeps per-gid queues of network tasks that callers schedule or cancel, hands them out one at a
 * time through nextTask with request bytes from buildRequestBytes, and routes replies back to them
 * through handleResponse. A task's packageId holds its state: -1 means waiting to be sent, a
 * positive counter value means sent and awaiting a reply, and 0 marks a push task whose worker
 * service has been started. The task lists, the session task, the counter and the idle flag are
 * guarded by taskLock, and each change that may make work available calls notify on it. The worker
 * has its own workerLock. timeoutTasks and failAllTasks end or reset outstanding work, and idle
 * transitions are reported to the session environment through onStatusChange.
 */
package com.talvirex.net;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import com.talvirex.crypto.TextCodec;
import com.talvirex.table.RecordTable;
import com.talvirex.log.Log2;

import net.jcip.annotations.GuardedBy;

abstract public class NetConnection {

    /** The gid */
    protected final int gid;

    @Nonnull
    protected final BaseSession env;

    protected final String tag;

    /** Available servers */
    protected volatile ServiceGroup servers;

    /** The current server where current task is running on */
    protected volatile ServerAddress currentServer;

    /**
     * Guards runningTasks, tasks, sessionTask, taskCounter and idle; notify on it wakes one thread
     * waiting on this lock.
     */
    final Object taskLock = new Object();

    /** The tasks to be executed */
    @GuardedBy("taskLock") final List<NetTask> runningTasks = new ArrayList<NetTask>();

    /**
     * Holds tasks from addTask that are not SessionTask instances; nextTask serves these only
     * after runningTasks and the session task.
     */
    @GuardedBy("taskLock") final List<NetTask> tasks = new ArrayList<NetTask>();

    /** A task used to refresh session */
    @GuardedBy("taskLock") NetTask sessionTask;

    /**
     * Pre-incremented before each use, so the first package id issued is 1 and ids stay clear of
     * the -1 and 0 markers.
     */
    @GuardedBy("taskLock")
    private int taskCounter;

    /**
     * Created lazily through env.createService when a push task is accepted, and reset to null by
     * stopWorker.
     */
    private volatile Service2 worker;

    /**
     * Guards only worker. In cancel and handleResponse it is taken while taskLock is already held,
     * so new code should keep taskLock before workerLock to avoid a lock-order deadlock.
     */
    private final Object workerLock = new Object();

    /**
     * True when no task has a positive package id; volatile so reads outside taskLock see the
     * latest write.
     */
    @GuardedBy("taskLock") public volatile boolean idle = true;

    protected NetConnection(int gid, @Nonnull BaseSession env) {
        this.gid = gid;
        this.env = env;
        this.tag = "EnoNet" + gid;
    }
    
    public final int getGid() {
        return gid;
    }

    /**
     * Queues the task in runningTasks, which nextTask serves before any session is set up, so this
     * task does not wait for a session.
     */
    public final void addNoSessionTask(NetTask netTask) {
        "Schedule NS ".concat(String.valueOf(netTask));
        Log2.debug();
        // -1 marks the task as unsent so nextTask will give it a package id.
        netTask.packageId = -1;
        synchronized (taskLock) {
            // Only the transition out of idle is reported, so scheduling several tasks in a row
            // calls onStatusChange once.
            if (idle) {
                idle = false;
                env.onStatusChange(gid, false);
            }
            runningTasks.add(netTask);
            taskLock.notify();
        }
    }

    /**
     * Schedule a new NetTask to be sent.
     */
    public final void addTask(NetTask netTask) {
        "Schedule ".concat(String.valueOf(netTask));
        Log2.debug();
        netTask.packageId = -1;
        synchronized (taskLock) {
            if (idle) {
                idle = false;
                env.onStatusChange(gid, false);
            }
            // A SessionTask replaces any held session task instead of queuing, so at most one is
            // kept.
            if (netTask instanceof SessionTask) {
                sessionTask = netTask;
            } else {
                tasks.add(netTask);
            }
            taskLock.notify();
        }
    }

    /**
     * Attempt to cancel given task.
     * @param netTask the task to remove
     * @return false if the task cannot be cancelled, typically because it may
     * be in progress
     */
    public final boolean cancel(NetTask netTask) {
        "Cancel ".concat(String.valueOf(netTask));
        Log2.debug();
        synchronized (taskLock) {
            // Package id 0 means a push task whose worker was started, so the worker is stopped
            // before the task is removed.
            if (netTask.packageId == 0) {
                stopWorker();
            }
            // Tasks with a positive id are awaiting a reply and stay queued, giving false. For
            // example, a task sent as package 7 can only be cancelled once timeoutTasks resets it
            // to -1.
            if (netTask.packageId == -1 || netTask.packageId == 0) {
                if (netTask == sessionTask) { // can only remove session
                                             // task if it is waiting
                    sessionTask = null;
                    return true;
                }
                if (runningTasks.contains(netTask)) {
                    runningTasks.remove(netTask);
                    return true;
                }
                if (tasks.contains(netTask)) {
                    tasks.remove(netTask);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Leaves worker null so the next accepted push task gets a new service from env.createService.
     */
    final void stopWorker() {
        synchronized (workerLock) {
            if (worker != null) {
                Log2.debug();
                worker.stop();
                worker = null;
            }
        }
    }

    final boolean hasWorker() {
        synchronized (workerLock) {
            return worker != null;
        }
    }

    // ----------------------------------------------------------------------
    // Handle incoming packages

    /**
     * 将收到的数据包交给与其包 ID 对应的任务处理
     */
    protected final void handleResponse(Packet packet) {
        synchronized (taskLock) {
            // Any reply, even a discarded one, bumps the server's reply count and clears its miss count.
            currentServer.replyCount++;
            currentServer.missCount = 0;
            NetTask task;
            // Replies are matched to tasks by the packet's package id.
            if (sessionTask != null && sessionTask.packageId == packet.packageId) { // Session
                task = sessionTask;
            } else { // Find a real Task
                task = null;
                // Lookup scans runningTasks and then tasks, and the scan of tasks runs even after
                // a match here.
                for (NetTask netTask : runningTasks) {
                    if (netTask.packageId == packet.packageId) {
                        task = netTask;
                        break;
                    }
                }
                // a match among the waiting tasks takes precedence
                for (NetTask netTask : tasks) {
                    if (netTask.packageId == packet.packageId) {
                        task = netTask;
                        break;
                    }
                }
            }

            // A reply whose id matches no task is dropped after the server counters above are
            // updated. This happens, for instance, when timeoutTasks removed the task or reset it
            // to -1.
            if (task == null) {
                String message = "<-Rx-" + packet.packageId + "-> Discard";
                Log2.debug();
                return;
            }

            if (Log2.isDebugEnabled()) {
                // The first term is the time from building the request to the packet's timestamp,
                // the second how long the packet waited before handling. For example, startTime
                // 1000, timestamp 1300 and now 1350 log "in 300 + 50 ms".
                String message = "<-Rx-" + packet.packageId + "-> " + task.token + " in " + (packet.timestamp - task.startTime) + " + "
                        + (env.uptimeMillis() - packet.timestamp) + " ms";
                Log2.debug();
            }
            
            // Flag 100 takes the session-timeout path; any other nonzero flag becomes FLAG_ERROR
            // below.
            boolean isTimeout = packet.flag == 100;
            
            if (isTimeout) { // 会话超时了
                String message = task.token +": Session timeout.";
                Log2.debug();
                ServerAddress server = currentServer;
                long now = env.uptimeMillis();
                /* 会话建立后 5 秒内就失效了 */
                final boolean clearTooQuickly =
                        server.session != null && now < server.sessionTime + 5000L;

                // A session lost within 5000 ms of being set also stamps lastFailureTime; otherwise
                // only the session is cleared.
                if (clearTooQuickly) {
                    server.lastFailureTime = now;
                    server.session = null;
                    final String message2 = task.token+": Session expired too fast.";
                    Log2.debug();
                } else {
                    server.session = null;
                }

                task.packageId = -1; // trigger retry
                // Wakes the waiting thread so nextTask can resend the task. Because the server's
                // session was cleared, nextTask may first build a new SessionTask.
                taskLock.notify();
                return;
            }

            String token = task.token;

            // Holds either the decoded bytes or an ErrorKind. Every branch below sets exactly one
            // of them, so after the split exactly one of result and errorKind is non-null.
            Object error;
            int flag = packet.flag;
            if (flag != 0) { // Unexpected server error
                String message = token + ":Flag " + flag;
                Log2.info();
                error = ErrorKind.FLAG_ERROR;
            } else if (packet.data == null || packet.data.length == 0) { // Invalid reply format
                String message = token +": " + ErrorKind.EMPTY_DATA;
                Log2.info();
                error = ErrorKind.EMPTY_DATA;
            } else {
                byte[] result = packet.data;
                // Decryption uses the codec stored on the current server, which this class sets
                // only when building a DIRECT_ENCRYPT request.
                if (packet.encrypted != 0) {
                    result = currentServer.codec.decrypt(result, packet.encrypted);
                }
                if (result == null) {
                    String message = token +": " + ErrorKind.DECRYPT_FAILURE;
                    Log2.info();
                    error = ErrorKind.DECRYPT_FAILURE;
                } else if (packet.compressed == 0) {
                    String message = token +": The package is NOT compressed\n" +packet.toString();
                    Log2.warn();
                    error = result;
                } else { // inflate data
                    result = SecureCodec.inflate(result, packet.compressed);
                    if (result == null) {
                        String message = token +": " +  ErrorKind.DECOMPRESS_FAILURE;
                        Log2.info();
                        error = ErrorKind.DECOMPRESS_FAILURE;
                    } else {
                        error = result;
                    }
                }
            }

            byte[] result = null;
            ErrorKind errorKind = null;
            if (error instanceof byte[]) {
                result = (byte[])error;
            } else if (error instanceof ErrorKind) {
                errorKind = (ErrorKind) error;
            }

            if (Log2.isDebugEnabled()) {
                String message = "<-Rx-" + packet.packageId
                        + "-> " + task.token + " receive & decode in "
                        + (env.uptimeMillis() - task.startTime) + "ms";
                Log2.debug();
            }

            // Get data & execute actions
            if (task instanceof PushTask) {
                // Id 0 means the worker was already started for this push task. The task stays
                // queued, and each further reply goes to the callback with "<<" appended to the
                // token.
                if (task.packageId == 0) {
                    if (task.callback != null) {
                        task.callback.onResult(task.token+"<<", result, errorKind);
                    }
                    return;
                } else if(errorKind != null || new RecordTable(result).isError()){
                    runningTasks.remove(task);
                    tasks.remove(task);
                } else {
                    // start the worker for this push task
                    task.packageId = 0;
                    Log2.debug();
                    // The worker is created only when none exists, and start is called on it for
                    // each accepted push task.
                    synchronized (workerLock) {
                        if (worker == null) {
                            worker = env.createService(this);
                        }
                        worker.start();
                    }
                }
                if (task.callback != null) {
                    task.callback.onResult(task.token, result, errorKind);
                }
                // An accepted push task now has id 0, which is not positive, so it no longer keeps
                // the connection busy.
                updateIdleState();
            } else if (task == sessionTask) { // the session respond
                String session = null;
                if (errorKind == null) {
                    RecordTable table = new RecordTable(result);
                    // An empty table, an error table or a decode error all leave session null,
                    // which is recorded as a server failure below.
                    if (table.rowCount == 0) {
                        String message = task.token +": No session result";
                        Log2.warn();
                    } else if (!table.isError()) {
                        session = table.getString("session");
                    } else {
                        String message = task.token +": " + table.getFirstString();
                        Log2.warn();
                    }
                }
                // An empty session string also counts as a failure; it sets lastFailureTime and
                // clears the server's session.
                if (session != null && session.length() > 0) {
                    String message = task.token + ": " + session;
                    Log2.debug();
                    ServerAddress server = currentServer;
                    long now = env.uptimeMillis();
                    server.session = session;
                    server.sessionTime = now;
                } else {
                    currentServer.lastFailureTime = env.uptimeMillis();
                    currentServer.session = null;
                }
                // Clearing sessionTask lets nextTask move on to the waiting tasks. In PLAIN mode
                // those tasks then carry the new session.
                sessionTask = null;
                taskLock.notify();
            } else {
                // An ordinary task finishes on its first handled reply and is removed from
                // whichever list held it.
                runningTasks.remove(task);
                tasks.remove(task);
                if (task.callback != null) {
                    task.callback.onResult(task.token, result, errorKind);
                }
                updateIdleState();
            }
        }
    }

    /**
     * Updates the idle flag from the tasks still waiting for a reply.
     */
    @GuardedBy("taskLock")
    private void updateIdleState() {
        boolean isIdle = true;
        for (NetTask netTask : runningTasks) {
            // Only ids above 0 count as awaiting a reply. Unsent tasks (-1) and started push tasks
            // (0) leave the connection idle.
            if (netTask.packageId > 0) {
                isIdle = false;
                break;
            }
        }
        if (isIdle) {
            for (NetTask task : tasks) {
                if (task.packageId > 0) {
                    isIdle = false;
                    break;
                }
            }
        }
        // Reporting only on a change keeps onStatusChange from firing on every reply.
        if (idle != isIdle) {
            idle = isIdle;
            // The new idle value is reported here, whereas scheduling reports false.
            env.onStatusChange(gid, isIdle);
        }
    }

    protected final void timeoutTasks() {
        synchronized (taskLock) {
            // retryable tasks are sent again later
            for (Iterator<NetTask> iterator = runningTasks.iterator(); iterator.hasNext();) {
                NetTask task = iterator.next();
                // Only tasks already handed out are affected. A retryable one goes back to -1 to
                // get a fresh id, and any other gets NO_RESPONSE and is removed.
                if (task.packageId != -1) {
                    if (task.isRetryable()) {
                        task.packageId = -1;
                    } else {
                        if (task.callback != null) {
                            task.callback.onResult(task.token, null, ErrorKind.NO_RESPONSE);
                        }
                        iterator.remove();
                    }
                }
            }
            // The session task is dropped without a callback, so nextTask can build a fresh one.
            if (sessionTask != null) {
                sessionTask = null;
            }
            for (Iterator<NetTask> iterator = tasks.iterator(); iterator.hasNext();) {
                NetTask task = iterator.next();
                if (task.packageId != -1) {
                    if (task.isRetryable()) {
                        task.packageId = -1;
                    } else {
                        if (task.callback != null) {
                            task.callback.onResult(task.token, null, ErrorKind.NO_RESPONSE);
                        }
                        iterator.remove();
                    }
                }
            }
            // Notifies only when something is left that could be sent again.
            if (runningTasks.size() > 0 || tasks.size() > 0) {
                taskLock.notify();
            }
        }
    }

    protected final void failAllTasks() {
        synchronized (taskLock) {
            // Every queued task and the session task get NO_CONNECTION before the lists are
            // cleared. Idle is then forced true and reported even if it already was.
            for (final NetTask task : runningTasks) {
                if (task.callback != null) {
                    task.callback.onResult(task.token, null, ErrorKind.NO_CONNECTION);
                }
            }
            runningTasks.clear();
            if (sessionTask != null) {
                if (sessionTask.callback != null) {
                    sessionTask.callback.onResult(sessionTask.token, null, ErrorKind.NO_CONNECTION);
                }
                sessionTask = null;
            }
            for (final NetTask task : tasks) {
                if (task.callback != null) {
                    task.callback.onResult(task.token, null, ErrorKind.NO_CONNECTION);
                }
            }
            tasks.clear();
            idle = true;
            env.onStatusChange(gid, true);
        }
    }

    /**
     * Checks if the server already changed
     * @return true if the current server is no longer preferred
     */
    protected final boolean shouldSwitchServer() {
        if (servers == null || currentServer == null) {
            return false;
        }
        long now = env.uptimeMillis();
        // The preferred host for this gid is looked up at the current uptime. The comparison is by
        // reference, so a distinct ServerAddress object counts as a change.
        ServerAddress preferred = servers.getOrCreate(gid).getAvailableHost(now);
        if (currentServer == preferred) {
            return false;
        }
        // Switching waits while any task has an id other than -1, meaning something is sent and
        // unanswered or a push worker was started.
        if (hasActiveTasks()) {
            String message = "Switch server requested, wait for pending tasks on " + currentServer.name;
            Log2.debug();
            return false;
        }
        String message = "Switch server requested, give up " + currentServer.name;
        Log2.debug();
        return true;
    }

    /**
     * 选取下一个要执行的上行包
     */
    @Nullable
    protected final NetTask nextTask() {
        synchronized (taskLock) {
            // first send outgoing messages
            NetTask task = null;

            // The packages waiting for reply
            if (runningTasks.size() > 0) {

                // runningTasks is served first, and whichever comes first in the list wins. A
                // HeartBeatTask is removed and returned with its id untouched; otherwise the first
                // unsent task gets the next id.
                for (NetTask netTask : runningTasks) {
                    if (netTask instanceof HeartBeatTask) {
                        runningTasks.remove(netTask);
                        return netTask; // heart beat task
                    }
                    if (netTask.packageId == -1) {
                        task = netTask;
                        task.packageId = ++taskCounter;
                        break;
                    }
                }

                if (task != null) {
                    return task;
                }
            }

            // A SessionTask is built only when waiting tasks exist, the current server has no
            // session and the transport offers a session token.
            if (sessionTask == null && tasks.size() > 0 && currentServer != null && currentServer.session == null
                    && env.transport.getSessionToken() != null) {
                sessionTask = env.transport.getSessionToken() == null ? null : new SessionTask(env.transport.getServiceId(gid),
                        env.transport.getSessionToken());
                if (sessionTask != null) {
                    sessionTask.packageId = -1;
                }
            }
            if (sessionTask != null) {
                // While the session task is in flight nothing else is sent. Returning null holds
                // back the waiting tasks until its reply or a timeout.
                if (sessionTask.packageId != -1) {
                    return null;
                }
                sessionTask.packageId = ++taskCounter;
                return sessionTask;
            }

            // Send waiting packets when possible
            for (NetTask netTask : tasks) {
                if (netTask.packageId == -1) {
                    task = netTask;
                    task.packageId = ++taskCounter;
                    return task;
                }
            }
            return task;
        }
    }

    private boolean hasActiveTasks() {
        synchronized (taskLock) {
            for (NetTask netTask : runningTasks) {
                if (netTask.packageId != -1) {
                    return true;
                }
            }

            if (sessionTask != null && sessionTask.packageId != -1) {
                return true;
            }

            for (NetTask task : tasks) {
                if (task.packageId != -1) {
                    return true;
                }
            }
            return false;
        }
    }

    // ----------------------------------------------------------------------
    // Send packages

    protected byte[] buildRequestBytes(NetTask task) {
        // Builds a form-style string of tc_ fields followed by mode-specific parts, and returns it
        // as UTF-8 bytes.
        StringBuilder send = new StringBuilder();
        send.append("tc_service=").append(task.serviceId);

        send.append("&tc_isunicode=2");

        send.append("&tc_packageid=").append(task.packageId);
        // Both plain modes send the params unencrypted; only PLAIN appends the current server's
        // session when one exists.
        if (task.getMode() == PacketMode.PLAIN_NO_SESSION) {// plain no session
            send.append("&TC_ENCRYPT=0&supportCompress=18&");
            send.append(task.getParams());
        } else if (task.getMode() == PacketMode.PLAIN) { // plain
            send.append("&TC_ENCRYPT=0&supportCompress=18&");
            send.append(task.getParams());
            String session = currentServer.session;
            if (session != null) {
                send.append("&TC_SESSION={").append(session).append("}");
            }
        } else {
            String session = currentServer.session;
            if (session != null) {
                send.append("&TC_SESSION={").append(session).append("}");
            }
            // For encrypted modes the params are split at each &. Pairs whose key starts with tc_
            // in any letter case stay unencrypted and the rest go into the secret body. For
            // example, "tc_x=1&a=2" sends &tc_x=1 directly and encrypts "supportCompress=18&a=2".
            StringBuilder secretBody = new StringBuilder("supportCompress=18");
            int prev = 0, pos;
            while ((pos = task.getParams().indexOf("&", prev)) != -1) {
                String kv = task.getParams().substring(prev, pos);
                if (kv.toLowerCase().startsWith("tc_")) {
                    send.append('&').append(kv);
                } else {
                    secretBody.append('&').append(kv);
                }
                prev = pos + 1;
            }
            // The text after the last & is routed the same way; with no & at all the whole params
            // string is that single pair.
            String kv = task.getParams().substring(prev);
            if (kv.toLowerCase().startsWith("tc_")) {
                send.append('&').append(kv);
            } else {
                secretBody.append('&').append(kv);
            }

            // DIRECT_ENCRYPT makes a fresh session key and stores its codec on the current server,
            // where handleResponse uses it to decrypt replies. The key is sent wrapped by
            // env.keyEncryptor next to the encrypted body.
            if (task.getMode() == PacketMode.DIRECT_ENCRYPT) {
                String body = secretBody.toString();
                byte[] key = env.newSessionKey();
                SecureCodec codec = new SecureCodec(key);
                currentServer.codec = codec;

                byte[] wrappedKey = env.keyEncryptor.encode( key );
                
                String wrappedKeyText = TextCodec.encodeBytes(wrappedKey);
                "DirectReq >>>  ".concat(String.valueOf(body));
                Log2.debug();
                body = "userKey=" + wrappedKeyText + "&DIRECTENC=" + codec.encryptToBase64( body.getBytes(), PacketMode.ENCRYPT.code);
                send.append("&TC_ENCRYPT=0&");
                send.append(body);
            } else {
                // Encrypt and pack the POST fields
                SecureCodec codec = currentServer.codec;
                try {
                    String body = secretBody.toString();
                    byte[] data = body.getBytes("UTF-8");
                    send.append("&TC_ENCRYPT=");
                    send.append(task.getMode().code);
                    send.append("&TC_REQLENGTH=");
                    send.append(data.length);
                    send.append("&TC_REQDATA=");
                    send.append(codec.encryptToBase64(data, task.getMode().code));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        String request = send.toString();
        String message = "<-Tx-" + task.packageId
                + "-> "+ task.token +": " + request;
        Log2.debug();

        // startTime is stamped when the request is built, so the reply timings in handleResponse
        // include any delay before sending.
        task.startTime = env.uptimeMillis();
        // Every Java platform must support UTF-8, so this catch, like the one above, does not run
        // in practice.
        try {
            return request.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public abstract void closeConnection();

}
