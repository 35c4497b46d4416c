/*
 * Runs submitted tasks one at a time, in order, on another executor.
 */
package cn.com.ralvilix.model.store;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
	private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();

	private final Executor executor;

	private Runnable active;

	public SerialExecutor(Executor executor) {
		this.executor = executor;
	}

	public synchronized void execute(final Runnable command) {
		// Each wrapper starts the next task when it ends, even after a throw; active is null only
		// when idle, so only then does execute start the queue.
		tasks.add(new Runnable() {
			public void run() {
				try {
					command.run();
				} finally {
					scheduleNext();
				}
			}
		});
		if (active == null) {
			scheduleNext();
		}
	}

	protected synchronized void scheduleNext() {
		if ((active = tasks.poll()) != null) {
			executor.execute(active);
		}
	}
}
