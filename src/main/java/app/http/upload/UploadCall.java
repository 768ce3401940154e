/*
 * Wraps an upload task in a runnable that the dispatcher schedules and runs, and can cancel by the
 * task's tag.
 */
package app.http.upload;

import java.util.concurrent.Future;

public class UploadCall {

    public final UploadTask request;
    public final Dispatcher dispatcher;

    public static UploadCall create(Dispatcher dispatcher, UploadTask request) {
        return new UploadCall(dispatcher, request);
    }

    public UploadCall(Dispatcher dispatcher, UploadTask request) {
        this.request = request;
        this.dispatcher = dispatcher;
    }

    public void enqueue() {
        CallTask task = new CallTask();
        dispatcher.enqueue(task);
    }

    public class CallTask implements Runnable {
        public Future future;

        @Override
        public void run() {
            request.execute();
            // Reached only when execute returns, which lets the dispatcher drop this task from its
            // tag.
            dispatcher.finished(this);
        }

        public void cancel() {
            request.cancelled = true;
            // Passing false leaves an upload that is already running uninterrupted. The future is
            // set by Dispatcher.enqueue, so cancel must come after that.
            future.cancel(false);
            request.getListener().onCancel(request.tag);
        }

        public String getTag() {
            return request.tag;
        }
    }


}
