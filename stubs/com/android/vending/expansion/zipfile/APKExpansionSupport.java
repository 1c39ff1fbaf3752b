package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Small replacement for the APK expansion zip library (not served by any registry here), with the
 * members that GameUtil calls, on java.util.zip.
 */
public class APKExpansionSupport {

    /**
     * Opens main.&lt;mainVersion&gt;.&lt;package&gt;.obb and, when it is there,
     * patch.&lt;patchVersion&gt;.&lt;package&gt;.obb from the package's obb folder; null when neither exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
        File patch = new File(dir, "patch." + patchVersion + "." + packageName + ".obb");
        // Unlike the library, there is no check that external storage is mounted.
        if (!main.exists() && !patch.exists()) {
            return null;
        }
        ZipResourceFile file = new ZipResourceFile();
        file.addPatchFile(main);
        file.addPatchFile(patch);
        return file;
    }
}
