/*
 * Sends app and device details to the Lua layer and extracts the APK expansion (OBB) archive to
 * storage. Most methods read the static appAcivity set by the constructor, so an instance must be
 * built first. getAppVersionName sets mainVersion from the package version code before it may call
 * unComObb. getObbFileName, existSDCard, removeOBB and copyFileFromZip then find the expansion
 * file by that version. Files are extracted only when Lua passes isObb as 0 and the main OBB file
 * exists on external storage.
 */
package org.cocos2dx.lua;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil {
    // cpu的版本例如32和64
    private final static String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";
    private static final String EXP_PATH = "/Android/obb/";
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";
    private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
    private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";
    private static final String PROC_CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * Set by the constructor and read by the static methods; it is a plain static field, so it
     * holds the last AppActivity passed in.
     */
    public static AppActivity appAcivity;

    /**
     * Main expansion version, copied from the package version code in getAppVersionName; it stays
     * 0 until that method runs, and the OBB file name and zip lookup both depend on it.
     */
    public static int mainVersion = 0;

    public GameUtil (AppActivity app)
    {
        appAcivity = app;
    }

    //获取app版本名和包名
    public static String getAppVersionName(String storagePath, int isObb)throws PackageManager.NameNotFoundException
    {
        // A JSONException is only printed, so the JSON may lack the keys after the failing put. A
        // NameNotFoundException from getPackageInfo is not caught and reaches the caller.
        JSONObject jsb  = new JSONObject();
        try {
            jsb.put("packageName",appAcivity.getPackageName() );
            jsb.put("versonCode", appAcivity.getPackageManager().getPackageInfo(appAcivity.getPackageName(), 0).versionCode);
            jsb.put("versonName", appAcivity.getPackageManager().getPackageInfo(appAcivity.getPackageName(), 0).versionName);
            jsb.put("systemLang", appAcivity.systemLang);
            jsb.put("androidCpu", getArchType());
            // Must be set before the unComObb call below, which passes mainVersion on to
            // copyFileFromZip.
            mainVersion = appAcivity.getPackageManager().getPackageInfo(appAcivity.getPackageName(), 0).versionCode;
        }catch (JSONException e) {
            e.printStackTrace();
        }
         Log.v("lua--obb:", isObb+"");
         if(isObb == 0) //是否已经解压过obb
         {
             //先判断是否存在sdcard中的obb文件
             if(existSDCard())
             {
                 unComObb(storagePath);
             }
         }
        //回调
        AppActivity.inst.onCallLuaStaticFunByString("javaVersonNameBack", jsb.toString());
        return jsb.toString();
    }
	
	/**
	 * 获取当前产品的CPU的架构类型。
	 * 
	 * @return CPU的架构类型，目前包括32和64两种
	 */
	public static String getArchType() {
		// A non-empty 64-bit ABI list means 64-bit: for example a value of arm64-v8a gives "64",
		// while an empty or unreadable property gives "32".
		String property = getSystemProperty(CPU_ARCHITECTURE_KEY_64, "");
		if (property.length() > 0) {
            return CPU_ARCHITECTURE_TYPE_64;
		}

		return CPU_ARCHITECTURE_TYPE_32;
	}
	
	/**
	 * Reads the property through android.os.SystemProperties.get, called by reflection. Any
	 * reflection failure is swallowed and defValue is returned.
	 */
	private static String getSystemProperty(String key, String defValue) {
		String value = defValue;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(clazz, key, ""));
		} catch (Exception e) {

		}
		return value;
	}



    //资源文件解压
    public static void unComObb(String savePath)
    {
        // Uses the current mainVersion and patch version 0.
        copyFileFromZip(mainVersion, 0, savePath);
    }

    /**
     * Copies each zip entry into savePath. Names with no dot are skipped, as are entries that
     * resolve outside savePath, and existing files are left alone, so repeated calls only fill in
     * missing files. A null expansion file does nothing, and an IOException is printed and stops
     * the loop, leaving the files already written in place.
     */
    public static void copyFileFromZip(int mMainVersion, int mPatchVersion, String savePath) {
        try {
            ZipResourceFile expansionFile =
                    APKExpansionSupport.getAPKExpansionZipFile(appAcivity, mMainVersion,
                            mPatchVersion);
            if (expansionFile != null) {
                // An empty savePath is resolved against the working directory, so the containment
                // check still has a base.
                String basePath = new File(savePath.isEmpty() ? "." : savePath).getCanonicalPath();
                ZipResourceFile.ZipEntryRO[]	entries = expansionFile.getAllEntries();
                for(ZipResourceFile.ZipEntryRO entry: entries){
                    String fileName = entry.mFileName.toString();
                    try (InputStream is = expansionFile.getInputStream(fileName)) {
                    // Joined by plain concatenation, so savePath must end with a separator:
                    // "/sd/game/" plus "res/a.png" gives "/sd/game/res/a.png".
                    String outFileName = savePath + fileName;
                    if(fileName.indexOf(".") != -1)
                    {
                        File outFile = new File(outFileName);
                        // Compares canonical paths, so a name such as "../x.png" that resolves
                        // above savePath is not written.
                        if(!isInsideDir(basePath, outFile))
                        {
                            continue;
                        }
                        if(!outFile.exists())
                        {
                            FileUtils.copyInputStreamToFile(is,outFile);
                        }
                    }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The prefix gets a trailing separator so that base "/a/b" does not match "/a/bc/x"; a file
     * equal to the base itself does not match either.
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String target = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.startsWith(prefix);
    }

    //移除sdcard中的obb文件
    public static void removeOBB()
    {
        // Non-empty only when external storage is mounted and the package folder under Android/obb
        // exists. That whole folder is then deleted, and a failed delete is ignored.
        String strMainPath = getObbFileName();
        if(!strMainPath.isEmpty())
        {
            File root = Environment.getExternalStorageDirectory();
            //文件夹路径
            File file = new File(root.toString() + EXP_PATH+appAcivity.getPackageName());

            if(file.exists())
            {
                try {
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {
                }
            }

        }

    }
    //判断sd卡中是否存在obb文件
    public static boolean existSDCard()
    {
        // True only when the main OBB path could be built and that exact file exists.
        String strMainPath = getObbFileName();
        Log.v("luaZipPath:", strMainPath);
        if(!strMainPath.isEmpty())
        {
            File file = new File(strMainPath);

            if(file.exists())
            {
                return  true;
            }

        }
        return false;
    }

    //获取obb文件路径
    public static String getObbFileName()
    {
        String packageName = appAcivity.getPackageName();
        //下面是obb文件的存储路径
        String strMainPath="";

        Log.v("luaZipPath:",packageName);
        Log.v("luaZipPath:",mainVersion+"");

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断sd是否可用
        {

            File root = Environment.getExternalStorageDirectory();
            //文件夹路径
            File expPath = new File(root.toString() + EXP_PATH+packageName);

            Log.v("luaZipPath3:",root.toString() + EXP_PATH+packageName);

            if(expPath.exists())
            {
                // For example, with mainVersion 5 this gives
                // <root>/Android/obb/<package>/main.5.<package>.obb; unmounted storage or a
                // missing folder leaves the empty string.
                strMainPath = expPath + File.separator+"main" + "." + mainVersion + "."+ packageName +".obb";
                Log.v("luaZipPath4:",strMainPath);

            }
        }
        return  strMainPath;
    }

}
