/*
 * Uploads files through UploadFileManager to a local OperationsServer on a free port, whose base
 * URL is written into the configuration as both domains before ModulesManager.init. Each task gets
 * its own Recorder listener, paired by position with its file info, and a latch released by the
 * first final callback lets the test wait for the upload to end. The tests check callback order,
 * the server answer passed to onFinished, and the aid and path the manager keeps per upload id.
 * They also cover a missing file and a task cancelled from its own onStart.
 */
package com.garbelix.operations.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garbelix.operations.base.picker.PhotoModel;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.utils.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.OperationsServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFileManagerTest {
    private OperationsServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and baseUrl reports the one chosen.
        server = new OperationsServer(0);
        Configuration configuration = new Configuration();
        // Both domains point at the local server, so upload requests reach it.
        configuration.setFamilyConfTxt("[family]\ngeneral_domain = \"" + server.baseUrl()
                + "\"\nweb_domain = \"" + server.baseUrl() + "\"\n[apis]\n");
        ModulesManager.init(RuntimeEnvironment.getApplication(), configuration);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records each callback as "event id value"; the latch counts the last calls. */
    static class Recorder implements UploadStateTaskListener {
        /**
         * A synchronized list lets callbacks append from any thread while the test reads it.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Count of one: the first of finished, file exception or failure releases it, while start
         * and progress do not.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * When set, onStart cancels its own task by id.
         */
        boolean cancelOnStart;

        public void onStart(UploadTask task, float progress) {
            events.add("start " + task.id());
            if (cancelOnStart) {
                UploadFileManager.sharedInstance().cancel(task.id());
            }
        }

        public void onProgress(UploadTask task, float progress) {
            // task.progress() is a float, so a complete upload is recorded as "100.0".
            events.add("progress " + task.id() + " " + task.progress());
        }

        public void onFinished(UploadTask task, String result) {
            events.add("finished " + task.id() + " " + result);
            done.countDown();
        }

        public void onFileException(UploadTask task, String exCode) {
            events.add("exception " + task.id() + " " + exCode);
            done.countDown();
        }

        public void onFailure(UploadTask task, Exception throwable) {
            events.add("failure " + task.id() + " " + throwable);
            done.countDown();
        }
    }

    private static UploadFileInfoJ info(String id, String path) {
        UploadFileInfoJ info = new UploadFileInfoJ(new PhotoModel(new File(path).getName(), path));
        info.setUploadId(id);
        info.setItemId("item-1");
        info.setModuleName("Ticket");
        return info;
    }

    /**
     * Writes a zero-filled file of the given size into the cache directory, so uploads of
     * different sizes can be compared.
     */
    private static String file(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file.getPath();
    }

    @Test
    public void twoFilesUploadWithProgressAndTheServersAnswer() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // A bare new Activity() serves as the context, and the listener at each index belongs to
        // the info at the same index.
        UploadFileManager.sharedInstance().uploadFile(new Activity(),
                Arrays.asList(info("t1", file("one.png", 20000)), info("t2", file("two.png", 10))),
                Arrays.asList(first, second));
        assertTrue(first.done.await(10, TimeUnit.SECONDS));
        assertTrue(second.done.await(10, TimeUnit.SECONDS));

        assertEquals("start t1", first.events.get(0));
        // The event before the last is progress 100.0, and the last is "finished" followed by the
        // server's raw JSON answer.
        assertEquals("progress t1 100.0", first.events.get(first.events.size() - 2));
        String last = first.events.get(first.events.size() - 1);
        assertTrue(last.startsWith("finished t1 "));
        // "finished t1 " is 12 characters long, so substring(12) is the JSON body.
        JSONObject data = new JSONObject(last.substring(12)).getJSONObject("data");
        assertTrue(data.getString("url").endsWith("/one.png"));
        assertEquals("item-1", data.getString("item_id"));
        // After finishing, the manager still gives the server's aid and the local path for upload
        // id t1.
        assertEquals(data.getLong("aid"), UploadFileManager.sharedInstance().getUploadingFileId("t1"));
        assertTrue(UploadFileManager.sharedInstance().getUploadingFile("t1").endsWith("one.png"));
        assertTrue(second.events.get(second.events.size() - 1).startsWith("finished t2 {\"code\":0,"));
    }

    @Test
    public void missingFileAndCancelledTask() throws Exception {
        Recorder missing = new Recorder();
        Recorder cancelled = new Recorder();
        cancelled.cancelOnStart = true;
        UploadFileManager.sharedInstance().uploadFile(new Activity(),
                Arrays.asList(info("t3", "/no/such/file.png"), info("t4", file("three.png", 20000))),
                Arrays.asList(missing, cancelled));
        assertTrue(missing.done.await(10, TimeUnit.SECONDS));
        // A path that does not exist gives only a FILE_UNREADABLE file exception, with no start,
        // progress or finish.
        assertEquals(Arrays.asList("exception t3 " + Constant.Error.FILE_UNREADABLE), missing.events);
        // Cancelled inside onStart, t4 gets no final callback within a second, records only its
        // start, and keeps no aid (0).
        assertFalse(cancelled.done.await(1, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("start t4"), cancelled.events);
        assertEquals(0, UploadFileManager.sharedInstance().getUploadingFileId("t4"));
    }
}
