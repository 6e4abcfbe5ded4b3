/*
 * Provides file helpers tied to the app's private data directory. The writable path resolves to a
 * Documents subfolder of the app data dir when that folder exists or can be made, and
 * getMrgServiceDir adds an mrgservice subfolder, creating it on demand. The byte read and write
 * helpers log problems and report them as null or false instead of throwing.
 */
package app.tornerio.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import k.a.a.util.IoUtils;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;

public class FileManager {

    /**
     * A separator is always prefixed, so the name is taken from the file-system root. Returns true
     * if the path already exists, even as a plain file, otherwise whether mkdirs created it.
     */
    public static boolean createDirectory(String dirName) {
        File f = new File(File.separator + dirName);
        if (!f.exists())
            return f.mkdirs();

        return true;
    }

    public static boolean fileExists(String fileName) {
        return new File(fileName).exists();
    }

    public static String getAppPath() {
        String path = getWritableAppPath() + "";
        if (!fileExists(path))
            createDirectory(path);

        return path;
    }

    public static String getMrgServiceDir() {
        String path = getWritableAppPath() + "mrgservice/";
        if (!fileExists(path))
            createDirectory(path);

        return path;
    }

    /**
     * Retrieves path of a writable app directory. The path includes file
     * separator at the end, or is empty if the context is not available.
     * @return Path of a writable directory
     */
    public static String getWritableAppPath() {
        return resolveWritableAppPath(MRGService.getAppContext());
    }

    /**
     * Resolves to dataDir/Documents/ when that directory exists or can be created, otherwise to
     * dataDir/ with a trailing separator. With no ApplicationInfo it returns the same result as a
     * missing context.
     */
    public static String resolveWritableAppPath(Context context) {
        if (context == null) {
            MRGSLog.printStackTrace("MRGSFileManager.getWritableAppPath");
            return "";
        }

        ApplicationInfo applicationInfo = context.getApplicationInfo();

        if (applicationInfo == null)
            return "";
        String path = applicationInfo.dataDir + File.separator;
        String documentsPath = path + "Documents" + File.separator;

        if (createDirectory(documentsPath)) {
            path = documentsPath;
        }

        return path;
    }

    /**
     * Reads the whole file into an array sized from its length; returns null for a null or missing
     * file or on an IOException.
     */
    public static byte[] readFileBytes(File file) {
        if (file == null || !file.exists()) return null;
        byte[] bytes = null;
        try {
            RandomAccessFile accessFile = new RandomAccessFile(file, "r");
            bytes = new byte[(int) accessFile.length()];
            accessFile.read(bytes);
            accessFile.close();
        } catch (IOException e) {
            Log.e(MRGSLog.TAG, e.getMessage(), e);
            return null;
        }
        return bytes;
    }

    public static byte[] readFileBytes(String fileName) {
        return readFileBytes(new File(fileName));
    }

    /**
     * Creates or overwrites the file; returns false when it cannot be opened or the write fails,
     * and in the latter case closes the stream quietly first.
     */
    public static boolean writeFileBytes(byte[] bytes, File file) {
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            MRGSLog.error(MRGSLog.TAG, e);
            return false;
        }
        try {
            fileOutputStream.write(bytes);
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            IoUtils.closeQuietly(fileOutputStream);
            Log.e(MRGSLog.TAG, e.getMessage(), e);
            return false;
        }
    }

    public static boolean writeFileBytes(byte[] bytes, String fileName) {
        return writeFileBytes(bytes, new File(fileName));
    }

}
