/*
 * execute queues a job on one background thread shared by all instances. That job only posts
 * onDone to the main looper, so onDone always runs on the main thread, after the jobs queued
 * before it.
 */
package lib.common.core.middle.helper

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs start-up work off the main thread, then hands the done callback back to the main thread.
 */
class TaskRunner {
    fun execute(onDone: () -> Unit) {
        executor.execute { handler.post(onDone) }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val handler = Handler(Looper.getMainLooper())
    }
}
