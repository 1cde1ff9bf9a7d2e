/*
 * Drives the dynamic update flow of GameCenterActivity through its on-screen buttons. The tests
 * check the Unity messages that result, the downloaded file and the hash recorded for it, and the
 * insert and drop rules of the hash table. In each test the size button is pressed before the
 * download button, because the size message is awaited first.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import com.ixnevio.gamecenter.DB.DatabaseManager;
import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import standin.PlatformServer;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DynamicUpdateTest {
    private static final String CONFIG = "GameRes/config.txt";
    private GameCenterActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // Clears the static db held by DatabaseManager through reflection before the activity is
        // built, so database state from an earlier test in the same JVM is not carried into this
        // one.
        Field db = DatabaseManager.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
    }

    private void click(String button) {
        game.findViewById(ResourceUtils.getId(game, button)).performClick();
    }

    /**
     * Sums the UTF-8 byte lengths of every file in the platform server's map. For example, files
     * of 10 and 25 bytes give 35, and the first message must report that total inside its
     * parentheses.
     */
    private int totalSize() throws Exception {
        int size = 0;
        for (String content : PlatformServer.files.values()) {
            size += content.getBytes("UTF-8").length;
        }
        return size;
    }

    @Test
    public void checkDownloadThenNothingChanged() throws Exception {
        click("dynamicupdate");
        assertEquals("get_dynamic_update_total_size(" + totalSize() + ")", TestSupport.unityMessage("get_dynamic_update_total_size"));

        click("updatedown");
        TestSupport.unityMessage("get_dynamic_update_success");
        List<String> messages = TestSupport.unity();
        // Progress at 100 must be reported before success. indexOf gives -1 for an absent message,
        // so the next check, which requires an index above 0, stops a missing progress message
        // from passing this one.
        assertTrue(messages.indexOf("get_dynamic_update_per(100)") < messages.indexOf("get_dynamic_update_success()"));
        assertTrue(messages.indexOf("get_dynamic_update_per(100)") > 0);
        String content = PlatformServer.files.get(CONFIG);
        // The copy saved under the app files dir must match the server's content, and the database
        // must hold the MD5 signature of that content under the same path.
        assertEquals(content, new String(Files.readAllBytes(new File(game.getFilesDir(), CONFIG).toPath()), "UTF-8"));
        assertEquals(IXNEVIO_MD5.sign(content), DatabaseManager.getIntence(game).SelectHash(CONFIG));

        // After a full download, a second check reports data_success instead of a new size.
        click("dynamicupdate");
        TestSupport.unityMessage("data_success");
    }

    @Test
    public void theListRefusesASecondRowForAFileAndDrops() {
        DatabaseManager db = DatabaseManager.getIntence(game);
        ContentValues values = new ContentValues();
        values.put("file", CONFIG);
        values.put("hash", "h");
        assertTrue(db.insert(values));
        // A second row for the same file is refused, so insert returns false on the duplicate.
        assertFalse(db.insert(values));
        db.dropTable();
        // Once dropTable has run, querying must throw SQLiteException, so reaching fail means the
        // table survived.
        try {
            db.SelectHash(CONFIG);
            fail("the table is still there");
        } catch (SQLiteException e) {
            // dropped
        }
    }

    @Test
    public void aFileMissingOnTheServerFails() throws Exception {
        click("dynamicupdate");
        TestSupport.unityMessage("get_dynamic_update_total_size");
        // The config is removed only after the size step, so the download itself fails. The
        // finally block puts it back because the files map is static and shared with other tests.
        String content = PlatformServer.files.remove(CONFIG);
        try {
            click("updatedown");
            TestSupport.unityMessage("get_dynamic_update_failed");
        } finally {
            PlatformServer.files.put(CONFIG, content);
        }
    }
}
