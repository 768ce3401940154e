/*
 * Runs media upload tasks end to end against a LoopbackStorage server that is started for each
 * test and stopped afterwards. Video dimensions come from metadata registered per file path with
 * ShadowMediaMetadataRetriever. One test sends a large sight through an STC target and checks the
 * stored bytes, the rewritten local path, the size and the progress series. The other checks the
 * capped sizes that extractVideoSize picks and then uploads through an ALI_OSS target.
 */
package app.media.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.core.channel.media.VideoSize;

import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst.ServiceType;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import net.zallario.UploadRun;
import net.zallario.UploadTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import storage.LoopbackStorage;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoUploadTest {
    private LoopbackStorage storage;
    private NativeObject nativeObject;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        NativeClient.init(context);
        storage = new LoopbackStorage(UploadRun.BUCKET, "test-secret");
        storage.start();
        // Every upload in the class goes through this object, which UploadRun ties to the running
        // storage.
        nativeObject = UploadRun.nativeObject(storage);
    }

    @After
    public void tearDown() {
        // Stopping the storage here releases the server started in setUp even when an assertion
        // has failed.
        storage.stop();
    }

    /**
     * The shadow retriever answers by file path, so the keys must use the same path that the code
     * under test opens; values are stored as strings, the form in which MediaMetadataRetriever
     * reports them.
     */
    private static void videoMetadata(File file, int width, int height, int rotation) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
    }

    /** A sight bigger than 15 MiB is sent in parts cut while it is compressed, then completed. */
    @Test
    public void uploadsVideoWhileCompressing() throws Exception {
        // At 32 MiB the file is more than twice the 15 MiB threshold, so the sight takes the path
        // that sends it in parts.
        File video = UploadRun.randomFile(context, "sight.mp4", 32 * 1024 * 1024);
        videoMetadata(video, 1280, 720, 0);
        SightMessage sight = new SightMessage(Uri.fromFile(video), video.length(), false);
        Message message = new Message(UploadRun.nextMessageId(), sight);
        UploadRun run = UploadRun.upload(nativeObject, message, "sight", UploadRun.target(storage, ServiceType.STC, "0"));
        assertNull(run.error);
        // The bytes fetched back from the stored URL must equal the source file exactly.
        assertArrayEquals(Files.readAllBytes(video.toPath()), UploadRun.get(run.url));
        // After the upload, the message points at a local copy whose path contains
        // /video/RONGCLOUD_, while getSize still reports the source length.
        assertTrue(sight.r().toString(), sight.r().getPath().contains("/video/RONGCLOUD_"));
        assertEquals(video.length(), sight.getSize());
        // Progress must reach 98 and 99 and rise strictly at every report, so no value may repeat
        // or go backwards.
        assertTrue(run.progress.toString(), run.progress.contains(98) && run.progress.contains(99));
        for (int i = 1; i < run.progress.size(); i++) {
            assertTrue(run.progress.toString(), run.progress.get(i) > run.progress.get(i - 1));
        }
    }

    /** Sizes align down to 16 and fit 544x960 (either way round); rotation swaps them. */
    @Test
    public void sightIsCompressedToTheCappedSizeBeforeUpload() throws Exception {
        // Each file holds only 1000 bytes; the sizes asserted below come from the metadata
        // registered for its path.
        File landscape = UploadRun.randomFile(context, "wide.mp4", 1000);
        File portrait = UploadRun.randomFile(context, "tall.mp4", 1000);
        File small = UploadRun.randomFile(context, "small.mp4", 1000);
        videoMetadata(landscape, 1920, 1080, 0);
        videoMetadata(portrait, 1920, 1080, 90);
        videoMetadata(small, 470, 270, 0);
        SightMessage sight = new SightMessage(Uri.fromFile(landscape), 1000, false);
        UploadTarget oss = UploadRun.target(storage, ServiceType.ALI_OSS, "0");
        // The task is built only to call extractVideoSize; the upload later goes through UploadRun
        // with the same target.
        MediaUploadTask task = new PrivateCloudUploadTask(oss, nativeObject, new Message(UploadRun.nextMessageId(), sight));

        // A 1920x1080 source with no rotation comes out as 544x288. With rotation 90, the same
        // source comes out as 288x544, with width and height swapped.
        VideoSize size = task.extractVideoSize(context, "file://" + landscape.getPath());
        assertEquals(544, size.getWidth());
        assertEquals(288, size.getHeight());
        size = task.extractVideoSize(context, "file://" + portrait.getPath());
        assertEquals(288, size.getWidth());
        assertEquals(544, size.getHeight());
        // 470x270 already fits within 544x960, so only the alignment applies: 470 and 270 round
        // down to the multiples of 16 below them, 464 and 256.
        size = task.extractVideoSize(context, "file://" + small.getPath());
        assertEquals(464, size.getWidth());
        assertEquals(256, size.getHeight());

        // Through the upload: the sight now points at the compressed copy, which is what went up.
        UploadRun run = UploadRun.upload(nativeObject, new Message(UploadRun.nextMessageId(), sight), "wide", oss);
        // The downloaded object is compared with the file the sight now points at, not with the
        // landscape source.
        assertNull(run.error);
        assertTrue(sight.r().getPath().contains("/video/"));
        assertArrayEquals(Files.readAllBytes(new File(sight.r().getPath()).toPath()), UploadRun.get(run.url));
    }
}
