/*
 * Exercises UploadManager.uploadMedia end to end against a LoopbackStorage that each test starts
 * afresh. The test puts its upload targets into the UploadServerConfig singleton, and UploadRun
 * starts the upload on the UploadManager singleton and records progress, the resulting URL, an
 * error code or a cancel. The test then fetches the URL back and compares bytes. Targets stay in
 * the config singleton between tests, so every test sets its own before uploading. tearDown clears
 * any message interceptor a test installed on NativeClient.
 */
package net.zallario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import app.http.upload.Callback;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst.ServiceType;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.LoopbackStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadManagerTest {
    private LoopbackStorage storage;
    private NativeObject nativeObject;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // NativeClient is initialised with the Robolectric application before any upload in the
        // test starts.
        NativeClient.init(context);
        // The storage uses UploadRun.BUCKET, the bucket that the NativeObject and the OSS and S3
        // target paths are built around, and the same secret string that UploadRun.nativeObject
        // hands to the NativeObject.
        storage = new LoopbackStorage(UploadRun.BUCKET, "test-secret");
        storage.start();
        // A fresh NativeObject per test, pointed at this test's storage, so no upload reaches an
        // earlier test's stopped storage.
        nativeObject = UploadRun.nativeObject(storage);
    }

    @After
    public void tearDown() {
        // Removes the interceptor that stopsAtOnceWhenTheInterceptorDropsTheMessage installs, so
        // it cannot keep answering null in the tests that run after it.
        NativeClient.c0().setMessageInterceptor(null);
        storage.stop();
    }

    /**
     * Each call takes a new id from UploadRun.nextMessageId, so no two messages share an id; the
     * declared size is the file's real length.
     */
    private static Message fileMessage(File file) {
        return new Message(UploadRun.nextMessageId(), new FileMessage(Uri.fromFile(file), file.length()));
    }

    /**
     * Passes only when every value is strictly greater than the one before: [10, 55, 100] passes,
     * [50, 50] fails, and an empty or one-value list passes trivially.
     */
    private static void assertRising(List<Integer> progress) {
        for (int i = 1; i < progress.size(); i++) {
            assertTrue("progress " + progress, progress.get(i) > progress.get(i - 1));
        }
    }

    @Test
    public void uploadsToEachTargetTypeAndDownloadsItBack() throws Exception {
        // Seeded by its size, so the 300,000 bytes are the same on every run; one file serves all
        // six service types.
        File file = UploadRun.randomFile(context, "photo.jpg", 300_000);
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (ServiceType type : new ServiceType[]{ServiceType.ALI_OSS, ServiceType.AWS_S3, ServiceType.BAI_DU,
                ServiceType.PRIVATE_CLOUD, ServiceType.QI_NIU, ServiceType.STC}) {
            // Each type is the only configured target, with priority "0", and gets its own name so
            // the six uploads do not share one.
            UploadRun run = UploadRun.upload(nativeObject, fileMessage(file), "pic-" + type,
                    UploadRun.target(storage, type, "0"));
            assertNull(type + " error", run.error);
            assertNotNull(type + " url", run.url);
            // The bytes fetched back from the returned URL must equal the file's, which shows the
            // storage holds the whole file under that URL.
            assertArrayEquals(type.toString(), bytes, UploadRun.get(run.url));
            // A small upload must reach 100 and must never repeat or step back on the way.
            assertTrue(type + " progress " + run.progress, run.progress.contains(100));
            assertRising(run.progress);
        }
    }

    @Test
    public void largeFileGoesUpInPartsAndCompletesWithAll() throws Exception {
        // 25 MiB plus 123 bytes, 26,214,523 bytes in all, so the size is not a whole number of
        // MiB.
        File file = UploadRun.randomFile(context, "big.bin", 25 * 1024 * 1024 + 123);
        UploadRun run = UploadRun.upload(nativeObject, fileMessage(file), "big", UploadRun.target(storage, ServiceType.STC, "0"));
        assertNull(run.error);
        assertArrayEquals(Files.readAllBytes(file.toPath()), UploadRun.get(run.url));
        assertRising(run.progress);
        // Unlike the small uploads of the first test, this upload's last reported progress must be
        // 99, and 98 must have been reported before it.
        assertEquals(99, (int) run.progress.get(run.progress.size() - 1));
        assertTrue(run.progress.contains(98));
    }

    @Test
    public void failsOverToNextTargetAndReportsUploadFailedWhenNoneLeft() throws Exception {
        File file = UploadRun.randomFile(context, "doc.pdf", 50_000);
        // Nothing is expected to answer on loopback port 1, so this target fails. It has priority
        // "0", and the live target that follows has priority "1".
        UploadTarget dead = new UploadTarget("127.0.0.1:1/form", "0", ServiceType.BAI_DU);
        UploadRun run = UploadRun.upload(nativeObject, fileMessage(file), "doc", dead,
                UploadRun.target(storage, ServiceType.ALI_OSS, "1"));
        assertNull(run.error);
        assertArrayEquals(Files.readAllBytes(file.toPath()), UploadRun.get(run.url));

        // A multipart upload (declared over 10 MiB) gives up after its retry and hands on too.
        Message large = new Message(UploadRun.nextMessageId(), new FileMessage(Uri.fromFile(file), 11 * 1024 * 1024));
        // The fallback here is AWS_S3 with priority "1"; only the bytes behind the URL are
        // checked, not run.error.
        run = UploadRun.upload(nativeObject, large, "doc1", new UploadTarget("http://127.0.0.1:1", "0", ServiceType.STC),
                UploadRun.target(storage, ServiceType.AWS_S3, "1"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), UploadRun.get(run.url));

        // With the dead target alone there is nothing to fail over to, so the callback's error
        // must be the value of RC_FILE_UPLOAD_FAILED.
        run = UploadRun.upload(nativeObject, fileMessage(file), "doc2", dead);
        assertEquals(IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), (int) run.error);
    }

    /** The file is gone once its bytes are sent, so no download URL can be resolved: the upload fails. */
    @Test
    public void failsWhenTheFileIsGoneBeforeItsUrlIsResolved() throws Exception {
        for (ServiceType type : new ServiceType[]{ServiceType.ALI_OSS, ServiceType.AWS_S3, ServiceType.QI_NIU, ServiceType.STC}) {
            File file = UploadRun.randomFile(context, "gone.jpg", 1000);
            // Deletes the local file as soon as 100 is reported, so every byte has been sent but
            // the file is missing for any step that follows.
            UploadRun run = new UploadRun() {
                @Override
                public void u(int p) {
                    super.u(p);
                    if (p == 100) file.delete();
                }
            };
            // Set directly rather than through UploadRun.upload, which always creates a plain
            // UploadRun; each type is tried alone.
            app.sdk.lib.config.UploadServerConfig.getInstance().setUploadTargets(
                    java.util.Collections.singletonList(UploadRun.target(storage, type, "0")));
            UploadManager.getInstance().uploadMedia(nativeObject, fileMessage(file), Uri.fromFile(file), null, "gone", "", run);
            // Waits at most ten seconds and fails on a timeout, so an upload that never calls back
            // shows up as a failure rather than as a null error.
            assertTrue(type.toString(), run.done.await(10, TimeUnit.SECONDS));
            assertEquals(IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), (int) run.error);
        }
    }

    @Test
    public void stopsAtOnceWhenTheInterceptorDropsTheMessage() throws Exception {
        File file = UploadRun.randomFile(context, "a.png", 1000);
        List<Message> seen = new ArrayList<>();
        // The interceptor records every message it is asked about and returns null for each one.
        NativeClient.c0().setMessageInterceptor(message -> {
            seen.add(message);
            return null;
        });
        UploadRun run = UploadRun.upload(nativeObject, fileMessage(file), "a",
                UploadRun.target(storage, ServiceType.QI_NIU, "0"), UploadRun.target(storage, ServiceType.STC, "1"));
        // Two targets are configured, yet the run must end with RC_MESSAGE_NULL_EXCEPTION after
        // the interceptor has seen exactly one message, so a dropped message is not tried again on
        // the second target.
        assertEquals(IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code, (int) run.error);
        assertEquals(1, seen.size());
    }

    @Test
    public void cancelByTagStopsTheRunningUpload() throws Exception {
        File file = UploadRun.randomFile(context, "clip.txt", 4 * 1024 * 1024);
        Message message = fileMessage(file);
        List<Object> cancelled = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onError(int code) {
                errors.add(code);
            }

            @Override
            public void onCancelled(Object tag) {
                cancelled.add(tag);
            }
        };
        UploadRun run = new UploadRun() {
            @Override
            public void u(int p) {
                super.u(p);
                // Issues the cancel from within the first progress callback, when progress already
                // holds that value after super.u, so the cancel arrives while the 4 MiB upload is
                // still under way.
                if (progress.size() == 1) UploadManager.getInstance().requestByIndex(message.l(), callback);
            }
        };
        app.sdk.lib.config.UploadServerConfig.getInstance().setUploadTargets(
                java.util.Collections.singletonList(UploadRun.target(storage, ServiceType.STC, "0")));
        UploadManager.getInstance().uploadMedia(nativeObject, message, Uri.fromFile(file), null, "clip", "", run);
        // Polls for the cancel every 50 ms for at most 200 rounds, about ten seconds.
        for (int i = 0; i < 200 && run.cancelled == null; i++) Thread.sleep(50);
        assertEquals(message.l(), (int) run.cancelled);
        // The Callback passed to requestByIndex receives, as a string, the same value that
        // UploadRun.a was given.
        assertEquals(String.valueOf(message.l()), cancelled.get(0));
        // UploadRun.a does not count the latch down, and no success or error may follow the
        // cancel, so the latch must stay closed.
        assertTrue(!run.done.await(500, TimeUnit.MILLISECONDS));
        assertNull(run.url);
        // Nothing may be stored under the file's name once the upload has been cancelled.
        assertNull(storage.getObject("clip.txt"));

        // Requesting the same tag after the cancel must report -3 through onError, and that must
        // be the first entry in errors.
        UploadManager.getInstance().request(String.valueOf(message.l()), callback);
        assertEquals(-3, (int) errors.get(0));
    }
}
