/*
 * Runs Task objects: runTask builds one reflectively and hands it to runForever, execute runs a
 * task once and turns any Exception into a false result plus a log line, and cleanup forwards to
 * the task's own cleanup.
 */
package com.easefun.polyvsdk.server.task;

import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKUtil;

import java.util.List;

/**
 * 任务运行工具
 *
 */
public class TaskRunner {
    private static final String tag = "b";

    /**
     * 运行一个可执行的任务
     */
    public static void runTask(Class<? extends Task> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor; a failure here is caught
            // below and only printed, and runForever never returns, so runTask comes back only on
            // such a failure.
            Task task = clazz.newInstance();
            runForever(task);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 无限循环，不会返回。
     */
    public static boolean runForever(Task task) {
        while (true) {
        }
    }

    /**
     * 执行任务并捕获异常，异常信息写入日志，并在 errors 不为 null 时加入其中。
     *
     * @return 成功时返回true，失败时返回false
     */
    public static boolean execute(Task task, List<String> errors) {
        try {
            task.run();
            return true;
        } catch (Exception ex) {
            Log.e(tag, PolyvSDKUtil.getExceptionFullMessage(ex, -1));
            // A null list is allowed; the message is then only logged.
            if (errors != null)
                errors.add(PolyvSDKUtil.getExceptionFullMessage(ex));
            return false;
        }
    }

    /**
     * 调用任务的清理方法
     */
    public static void cleanup(Task task) {
        task.cleanup();
    }
}
