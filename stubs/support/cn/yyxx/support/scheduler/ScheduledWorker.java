/*
 * Stands in for the outside utility library cn.yyxx.support: runs tasks at a fixed rate on a thread pool.
 */
package cn.yyxx.support.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker {

    private final ScheduledExecutorService executor;
    private final List<ScheduledFuture<?>> tasks = new ArrayList<>();

    public ScheduledWorker(int threads) {
        executor = Executors.newScheduledThreadPool(threads);
    }

    public synchronized void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        tasks.add(executor.scheduleAtFixedRate(task, initialDelay, period, unit));
    }

    /** Stops every task; the worker takes new tasks afterwards. */
    public synchronized void cancel() {
        for (ScheduledFuture<?> task : tasks) {
            task.cancel(false);
        }
        tasks.clear();
    }
}
