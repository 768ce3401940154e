/*
 * Runs one upload through UploadManager and keeps what comes back: the progress values in order,
 * the URL on success, the error code on failure, and the value passed on a cancel. Success and
 * error each release the done latch that upload waits on. A cancel only sets a field, so the tests
 * watch for it by polling. The static helpers build the NativeObject and UploadTarget that point
 * at a LoopbackStorage, write seeded random files and fetch a URL's bytes back.
 */
package net.zallario;

import android.content.Context;
import android.net.Uri;

import app.sdk.lib.config.UploadServerConfig;

import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Message;

import storage.LoopbackStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: one uploadMedia call against the loopback storage, recording the b2 callbacks. */
public class UploadRun implements NativeClient.b2<String> {
    /**
     * The bucket shared by LoopbackStorage, nativeObject and the OSS and S3 paths that target
     * builds.
     */
    public static final String BUCKET = "127";
    /**
     * Shared by every test in the JVM and only read and incremented under nextMessageId's class
     * lock, so ids start at 1000 and never repeat within a run.
     */
    private static int nextMessageId = 1000;

    /**
     * These fields are written by the upload's callbacks and read by the test after done opens or
     * while polling, hence the concurrent list and the volatile fields.
     */
    public final List<Integer> progress = new CopyOnWriteArrayList<>();
    public final CountDownLatch done = new CountDownLatch(1);
    public volatile String url;
    public volatile Integer error;
    public volatile Integer cancelled;

    public static synchronized int nextMessageId() {
        return nextMessageId++;
    }

    public static NativeObject nativeObject(LoopbackStorage storage) {
        NativeObject nativeObject = new NativeObject();
        nativeObject.setStorage(storage.getUrl(), BUCKET, "test-access-key", "test-secret");
        return nativeObject;
    }

    /** Target path of a type: OSS and S3 put the bucket ("127") before it as a host name. */
    public static UploadTarget target(LoopbackStorage storage, FtConst.ServiceType type, String priority) {
        // Takes the text after the last colon, so a storage URL ending in ":5123" gives "5123".
        String port = storage.getUrl().substring(storage.getUrl().lastIndexOf(':') + 1);
        // STC gets the whole storage URL and BAI_DU gets the host and port. Every other type, here
        // PRIVATE_CLOUD and QI_NIU, gets the host and port followed by "/form".
        String path = type == FtConst.ServiceType.ALI_OSS || type == FtConst.ServiceType.AWS_S3 ? "0.0.1:" + port
                : type == FtConst.ServiceType.STC ? storage.getUrl()
                : type == FtConst.ServiceType.BAI_DU ? "127.0.0.1:" + port : "127.0.0.1:" + port + "/form";
        return new UploadTarget(path, priority, type);
    }

    public static UploadRun upload(NativeObject nativeObject, Message message, String name, UploadTarget... targets) throws InterruptedException {
        // Replaces the targets in the shared config singleton, so only the targets passed here are
        // used for this upload.
        UploadServerConfig.getInstance().setUploadTargets(Arrays.asList(targets));
        UploadRun run = new UploadRun();
        Uri local = ((io.rong.message.MediaMessageContent) message.c()).r();
        UploadManager.getInstance().uploadMedia(nativeObject, message, local, null, name, "media", run);
        // The result of await is not checked. After sixty seconds without a callback, the run
        // comes back with url and error both null, and the caller's assertions fail on that.
        run.done.await(60, TimeUnit.SECONDS);
        return run;
    }

    public static File randomFile(Context context, String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding with the size makes the content the same from run to run for a given size.
        // Writing replaces any earlier file of that name in the cache directory.
        new Random(size).nextBytes(data);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    public static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws an IOException for an HTTP error status, so a URL whose object is
        // missing fails the test here instead of returning empty bytes.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public void onSuccess(String result) {
        url = result;
        // The URL is stored before the latch opens, so a thread returning from done.await sees it.
        done.countDown();
    }

    @Override
    public void u(int p) {
        progress.add(p);
    }

    @Override
    public void v(int code) {
        error = code;
        // Like onSuccess, this releases the latch, so upload returns as soon as either outcome
        // arrives.
        done.countDown();
    }

    @Override
    public void a(int messageId) {
        // Does not count done down, so after a cancel upload's await would wait its full sixty
        // seconds; the cancel test polls this field instead.
        cancelled = messageId;
    }
}
