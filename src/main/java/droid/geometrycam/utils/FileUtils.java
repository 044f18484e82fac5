/*
 * Every path field and getter resolves to one dot-named folder on external storage, so the working
 * files one class writes are found by another whatever name each uses. The folder is created when
 * the class first loads. Stream copying goes to AssetCopier, and saved pictures go to the media
 * scanner.
 */
package droid.geometrycam.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import droid.geometrycam.assets.AssetCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The one app folder, under every name the code uses for it: it holds the copied assets, the unzipped
 * data, the effect configs, input_hd.png, input.png and the temp files. Each path ends with "/".
 */
public class FileUtils {

    /**
     * The aliases below copy this value when the class loads, so assigning dataPath later does not
     * move them.
     */
    public static String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.geometrycam/";
    public static String appDirectory = dataPath;
    public static String storageDirectory = dataPath;
    public static String folderPath = dataPath;
    public static String basePath = dataPath;
    public static String appDir = dataPath;
    public static String tempDir = dataPath;

    static {
        // Runs once, on first use of the class, before any path is read.
        new File(dataPath).mkdirs();
    }

    /**
     * The Context arguments are unused; every getter returns the same string.
     */
    public static String getStoragePath(Context context) {
        return dataPath;
    }

    public static String getWorkingDir(Context context) {
        return dataPath;
    }

    public static String getAssetPath(Context context) {
        return dataPath;
    }

    public static String getAssetsDir(Context context) {
        return dataPath;
    }

    public static String getBaseDir(Context context) {
        return dataPath;
    }

    public static String getTempDirPath(Context context) {
        return dataPath;
    }

    public static String getOverlayDir(Context context) {
        return dataPath;
    }

    /** Copies until end of stream, then closes both streams. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        new AssetCopier(null).copyStream(in, out);
    }

    public static void copy(FileInputStream in, FileOutputStream out) throws IOException {
        copyStream(in, out);
    }

    /** Has the media scanner add the file to MediaStore, so the gallery and the album list it. */
    public static void scanMediaFile(String path, Context context) {
        // scanFile works asynchronously and no callback is given, so the file may not show in the
        // gallery at once.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void addToGallery(String path, Context context) {
        scanMediaFile(path, context);
    }
}
