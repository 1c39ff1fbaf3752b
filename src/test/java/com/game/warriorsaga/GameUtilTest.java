/*
 * Tests GameUtil's handling of the expansion file against a real zip written to Robolectric's
 * emulated external storage. The obb helper writes main.1 in the package's obb folder. One test
 * reads the version JSON, which also unpacks the file, and checks the message logged for the Lua
 * bridge. The other calls existSDCard, getObbFileName, unComObb and removeOBB in that order,
 * because each step's expectation depends on the one before.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.apache.commons.io.FileUtils;
import org.cocos2dx.lua.GameUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameUtilTest extends AppTest {

    /** Writes main.1.com.game.warriorsaga.obb with the given entries, each holding its own name. */
    private File obb(String... names) throws Exception {
        // Storage is marked mounted before the obb folder is made under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.game.warriorsaga");
        dir.mkdirs();
        // The name has the form main.<version>.<package>.obb with version 1, so the tests must use
        // main version 1 to find it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main.1.com.game.warriorsaga.obb")))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as content, so reading an unpacked file back shows
                // which entry it came from, for example a.txt holds "a.txt".
                zip.write(name.getBytes("UTF-8"));
            }
        }
        return dir;
    }

    @Test
    public void versionNameIsHandedToLuaAfterTheExpansionFileIsUnpacked() throws Exception {
        obb("res/a.png");
        File storage = new File(activity.getFilesDir(), "game");
        String json = GameUtil.getAppVersionName(storage + "/", 0);
        JSONObject info = new JSONObject(json);
        assertEquals("com.game.warriorsaga", info.getString("packageName"));
        assertEquals(1, info.getInt("versonCode"));
        assertEquals("1.0", info.getString("versonName"));
        assertEquals(activity.systemLang, info.getString("systemLang"));
        assertEquals(GameUtil.getArchType(), info.getString("androidCpu"));
        // Expects getAppVersionName to unpack the obb into storage before it answers, although
        // only the path and 0 were passed.
        assertTrue(new File(storage, "res/a.png").exists());
        // Expects the first message under the bridge tag to be the Lua callback call, with exactly
        // the JSON that was returned as its argument.
        assertEquals("javaVersonNameBack(" + json + ")", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(0).msg);
    }

    @Test
    public void archTypeIs64Or32() {
        // String.matches must match the whole string, so only "64" or "32" pass.
        assertTrue(GameUtil.getArchType().matches("64|32"));
    }

    @Test
    public void expansionFileIsUnpackedInsideTheStoragePathOnly() throws Exception {
        // The entries are a normal file, a ../ path that would land beside storage, a name that
        // already exists in storage, and a bare name.
        File dir = obb("a.txt", "../escaped.txt", "keep.txt", "folder");
        // Must match the 1 in the file name written by obb, or getObbFileName would point at a
        // file that does not exist.
        GameUtil.mainVersion = 1;
        assertTrue(GameUtil.existSDCard());
        assertEquals(new File(dir, "main.1.com.game.warriorsaga.obb").getPath(), GameUtil.getObbFileName());
        File storage = new File(activity.getFilesDir(), "game");
        // A keep.txt that is already there with other content checks that unpacking leaves
        // existing files alone.
        FileUtils.writeStringToFile(new File(storage, "keep.txt"), "mine", "UTF-8");
        GameUtil.unComObb(storage + "/");
        assertEquals("a.txt", FileUtils.readFileToString(new File(storage, "a.txt"), "UTF-8"));
        assertEquals("mine", FileUtils.readFileToString(new File(storage, "keep.txt"), "UTF-8"));
        // Following ../ would put escaped.txt in storage's parent, so that file must not exist.
        assertFalse(new File(storage.getParentFile(), "escaped.txt").exists());
        assertFalse(new File(storage, "folder").exists());
        // After removeOBB the whole obb folder is expected to be gone, and existSDCard to answer
        // false from then on.
        GameUtil.removeOBB();
        assertFalse(dir.exists());
        assertFalse(GameUtil.existSDCard());
    }
}
