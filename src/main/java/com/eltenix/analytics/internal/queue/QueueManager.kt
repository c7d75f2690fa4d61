package com.eltenix.analytics.internal.queue

import com.eltenix.analytics.internal.logger.Logger
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** Runs the SDK's tasks one after another on a single worker thread. */
class QueueManager {
    companion object {
        private val pending = AtomicInteger()
        private val worker = Executors.newSingleThreadExecutor { r ->
            Thread(r, "analytics-queue").apply { isDaemon = true }
        }

        fun runIncoming(task: () -> Any?) {
            // Counted before execute so awaitIdle sees the task even before it starts.
            pending.incrementAndGet()
            worker.execute {
                try {
                    task()
                } catch (e: Throwable) {
                    Logger.error("Task failed", e)
                } finally {
                    pending.decrementAndGet()
                }
            }
        }

        /** Blocks until every queued task, including those queued meanwhile, has run. */
        fun awaitIdle() {
            // Each empty submit waits for everything queued ahead of it; the loop repeats while
            // tasks queued meanwhile remain. Calling this from a queued task waits on its own
            // thread and never returns.
            while (pending.get() > 0) worker.submit {}.get()
        }
    }
}
