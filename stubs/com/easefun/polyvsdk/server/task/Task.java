// Stand-in for the Polyv video SDK's background task (com.easefun.polyvsdk.server.task.Task).
package com.easefun.polyvsdk.server.task;

public interface Task {

    void run() throws Exception;

    void cleanup();
}
