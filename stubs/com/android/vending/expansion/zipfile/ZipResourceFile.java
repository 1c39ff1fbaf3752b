package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Small replacement for the expansion library's ZipResourceFile: the entries of the main file and
 * of its patch, a patch entry replacing the main entry of the same name.
 */
public class ZipResourceFile {

    /**
     * This ZipEntryRO holds only the name and the java.util.zip entry, without the offsets,
     * lengths and CRC that the library's entry carries.
     */
    public static final class ZipEntryRO {
        public final String mFileName;
        final ZipFile mZipFile;
        final ZipEntry mEntry;

        ZipEntryRO(ZipFile zipFile, ZipEntry entry) {
            mZipFile = zipFile;
            mEntry = entry;
            mFileName = entry.getName();
        }
    }

    private final Map<String, ZipEntryRO> mEntries = new LinkedHashMap<String, ZipEntryRO>();

    void addPatchFile(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        ZipFile zipFile = new ZipFile(file);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            mEntries.put(entry.getName(), new ZipEntryRO(zipFile, entry));
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries.values().toArray(new ZipEntryRO[0]);
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = mEntries.get(assetPath);
        return entry == null ? null : entry.mZipFile.getInputStream(entry.mEntry);
    }
}
