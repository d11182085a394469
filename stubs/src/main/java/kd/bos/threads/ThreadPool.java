// Stand-in for the host platform: a thread pool that runs its tasks (the one request context is shared);
// awaitIdle() lets whoever runs a job wait until they are done.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public class ThreadPool {
    private static final AtomicInteger RUNNING = new AtomicInteger();
    private final ExecutorService executor;

    ThreadPool(String name, int maxSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, maxSize > 16 ? 16 : maxSize), task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public Future<?> execute(Runnable task, RequestContext context) {
        RUNNING.incrementAndGet();
        return executor.submit(() -> {
            try {
                task.run();
            } finally {
                synchronized (RUNNING) {
                    RUNNING.decrementAndGet();
                    RUNNING.notifyAll();
                }
            }
        });
    }

    /** Waits until every task given to any pool has finished. */
    public static void awaitIdle() throws InterruptedException {
        synchronized (RUNNING) {
            while (RUNNING.get() > 0) {
                RUNNING.wait(100);
            }
        }
    }

    /** Runs the task in the pool; awaitIdle() waits for it. */
    public Future<?> execute(Runnable task) {
        return execute(task, null);
    }
}
