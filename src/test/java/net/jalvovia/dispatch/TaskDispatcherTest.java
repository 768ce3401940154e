/*
 * Uploads a random file to a LoopbackStorage through UploadRun, then downloads it back with
 * TaskDispatcher and a DownloadListener, recording each HttpListener call. It checks four things:
 * the download ends with progress 100 followed by completion, the copy matches the file byte for
 * byte, the tag leaves the dispatcher, and a URL absent from storage ends with error 404.
 * NativeClient is initialised first, and the storage is stopped in finally.
 */
package net.jalvovia.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import io.rong.imlib.NativeClient;
import io.rong.imlib.filetransfer.FtConst.ServiceType;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import net.zallario.UploadRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.LoopbackStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskDispatcherTest {

    @Test
    public void downloadsAFileWithListenerCalls() throws Exception {
        NativeClient.init(RuntimeEnvironment.getApplication());
        LoopbackStorage storage = new LoopbackStorage(UploadRun.BUCKET, "test-secret");
        storage.start();
        try {
            // The content is random, so the byte comparison below catches a wrong or partial copy.
            File file = UploadRun.randomFile(RuntimeEnvironment.getApplication(), "voice.amr", 700_000);
            UploadRun uploaded = UploadRun.upload(UploadRun.nativeObject(storage),
                    new Message(UploadRun.nextMessageId(), new FileMessage(Uri.fromFile(file), file.length())),
                    "voice", UploadRun.target(storage, ServiceType.STC, "0"));

            File target = new File(file.getParent(), "voice-copy.amr");
            // A copy-on-write list, since listener calls arrive from other threads while the test
            // reads the list.
            List<String> calls = new CopyOnWriteArrayList<>();
            // Released by either completion or error, so a failed download ends the wait early
            // instead of running out the 20 seconds.
            CountDownLatch done = new CountDownLatch(1);
            HttpListener listener = new HttpListener() {
                @Override
                public void onProgress(int progress) {
                    calls.add("progress " + progress);
                }

                @Override
                public void onComplete(String path) {
                    calls.add("complete " + path);
                    done.countDown();
                }

                @Override
                public void onError(int code) {
                    calls.add("error " + code);
                    done.countDown();
                }

                @Override
                public void onCancel() {
                    calls.add("cancel");
                }
            };
            TaskDispatcher dispatcher = new TaskDispatcher();
            // The tag "msg-1" is what containsTag and cancelByTag look up below.
            dispatcher.addRequest(new DownloadListener(new DownloadSpecImpl("msg-1", target.getPath(), uploaded.url, file.length()), listener));
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals("complete " + target.getPath(), calls.get(calls.size() - 1));
            assertEquals("progress 100", calls.get(calls.size() - 2));
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(target.toPath()));
            // Polls for up to 100 × 20 ms = 2 s, since the tag may be dropped only after
            // onComplete runs.
            for (int i = 0; i < 100 && dispatcher.containsTag("msg-1"); i++) Thread.sleep(20);
            assertFalse(dispatcher.containsTag("msg-1"));
            // Cancelling a tag the dispatcher no longer holds returns false.
            assertFalse(dispatcher.cancelByTag("msg-1"));

            dispatcher.addRequest(new DownloadListener(new DownloadSpecImpl("msg-2", target.getPath(), uploaded.url + "-missing", 1), listener));
            // The latch is already at zero, so the second download is awaited by polling the call
            // list for the error.
            for (int i = 0; i < 100 && !calls.contains("error 404"); i++) Thread.sleep(20);
            assertTrue(calls.toString(), calls.contains("error 404"));
        } finally {
            storage.stop();
        }
    }
}
