/*
 * Runs each HttpTask as a TaskRequest on a pool of four threads. Every request is listed under its
 * task's tag in tagRequests, so callers can cancel or abort all requests that share a tag, or
 * everything at once. Requests are registered before they are submitted. removeRequest takes one
 * out and drops its tag when the list empties, and the cancel methods drop the tag too. Every
 * method that touches the map is synchronized on the dispatcher, except getRequests.
 */
package net.jalvovia.dispatch;

import app.core.common.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {
    public final Map<String, List<TaskRequest>> tagRequests = new HashMap<>();
    public final ThreadPoolExecutor executor;

    public TaskDispatcher() {
        // Core and maximum size are both 4, and the queue is bounded only by Integer.MAX_VALUE, so
        // work beyond four running tasks waits in the queue instead of adding threads.
        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
        executor = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS, queue,
                createThreadFactory());
    }

    /**
     * 根据tag取消请求
     *
     * @param tag
     */
    public synchronized boolean cancelByTag(String tag) {
        if (!tagRequests.containsKey(tag)) {
            Log2.e("TaskDispatcher", "cancel error, not found tag" + tag);
            return false;
        }
        final List<TaskRequest> list = tagRequests.get(tag);
        for (TaskRequest tmp: list) {
            // Every request under the tag is cancelled before the list is cleared and the tag
            // removed, so containsTag returns false afterwards.
            tmp.cancel();
        }
        list.clear();
        tagRequests.remove(tag);
        return true;
    }

    /**
     * 取消所有请求
     */
    public synchronized void cancelAll() {
        for (Map.Entry<String, List<TaskRequest>> entry : tagRequests.entrySet()) {
            final List<TaskRequest> value = entry.getValue();
            for (TaskRequest tmp: value) {
                tmp.cancel();
            }
            value.clear();
        }
        tagRequests.clear();
    }

    /**
     * 添加一个请求
     *
     * @param task
     */
    public synchronized void addRequest(HttpTask task) {
        final String tag = task.getTag();
        final TaskRequest request = new TaskRequest(this, task);
        if (tagRequests.containsKey(tag)) {
            Log2.e("TaskDispatcher", "add request,tag" + task.tag);
            // 已经存在，加入到list中
            tagRequests.get(tag).add(request);
        } else {
            List<TaskRequest> list = new ArrayList<>(4);
            Log2.e("TaskDispatcher", "add request,tag" + task.tag);
            list.add(request);
            tagRequests.put(tag, list);
        }
        // setFuture runs only after submit returns, so the request may already be running on a
        // pool thread before its future is set.
        final Future<?> future = executor.submit(request);
        request.setFuture(future);
    }

    /**
     * 是否包含一个tag
     * @param tag
     * @return
     */
    public synchronized boolean containsTag(String tag) {
        return tagRequests.containsKey(tag);
    }
    /**
     * 移除一个请求
     *
     * @param request
     */
    public synchronized void removeRequest(TaskRequest request) {
        final String tag = request.getTag();
        // 不存在
        if (!tagRequests.containsKey(tag)){
            return;
        }
        final List<TaskRequest> list = tagRequests.get(tag);
        Log2.e("TaskDispatcher", "remove request,tag" + tag);
        list.remove(request);
        if (list.isEmpty()) {
            tagRequests.remove(tag);
        }
    }

    /**
     * Returns the map's own list, or null for a tag that is not present.
     */
    public List<TaskRequest> getRequests(final String name){
        return tagRequests.get(name);
    }

    /**
     * 取消一个tag的所有请求
     *
     * @param tag
     */
    public synchronized boolean cancelTagRequests(String tag) {
        if (!tagRequests.containsKey(tag)) {
            Log2.e("TaskDispatcher", "cancel error, not found tag" + tag);
            return false;
        }
        List<TaskRequest> list = tagRequests.get(tag);
        for (TaskRequest tmp: list) {
            // Same bookkeeping as cancelByTag, except that each request is aborted instead of
            // cancelled.
            tmp.abort();
        }
        list.clear();
        tagRequests.remove(tag);
        return true;
    }

    public final ThreadFactory createThreadFactory(){
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread thread = new Thread(runnable, "HttpEngine Dispatcher") {
                };
                // The threads are non-daemon and all share the name "HttpEngine Dispatcher".
                thread.setDaemon(false);
                return thread;
            }
        };
    }
}
