/*
 * Packs a fixed set of log and profile files from the app's internal files directory into a zip
 * written to a content Uri, and builds a timestamped file name for such an archive. writeArchive
 * opens the destination through the content resolver and passes the stream to zipper, which closes
 * it when done.
 */
package com.sellevan.common;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import com.GHL.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ErrorReportGenerator {
    private static final String TAG = "error_report";

    public static String generateFileName(String game_id)
    {
        // Uses local 24-hour time down to the second, so two reports made in the same second get
        // the same name.
        return game_id + "_" + DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date()) + ".zip";
    }

    public static boolean writeArchive(Context ctx, Uri dest)
    {
        try {
            ArrayList<String> fileList = new ArrayList<String>(2);
            // Names are relative to getFilesDir; zipper skips any that do not exist.
            fileList.add("curr_log.txt");
            fileList.add("prev_log.txt");
            fileList.add("profile.json");
            fileList.add("profiler_results.txt");

            OutputStream out = ctx.getContentResolver().openOutputStream(dest);
            zipper(ctx, fileList, out);
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "failed " + ex.toString());
            return false;
        }
    }

    public static void zipper(Context ctx, ArrayList<String> fileNames, OutputStream output) throws IOException {
        ZipOutputStream out = new ZipOutputStream(output);

        byte[] data = new byte[1024];

        out.setLevel(Deflater.DEFAULT_COMPRESSION);
        try {
            for (String fileName : fileNames) {
                File file = new File(ctx.getApplicationContext().getFilesDir(), fileName);
                // Missing files are left out, so the archive can hold fewer entries than listed,
                // or none.
                if (!file.exists()) continue;
                // Entries are flat; only the bare file name is stored.
                ZipEntry entry = new ZipEntry(file.getName());

                out.putNextEntry(entry);

                int count;

                FileInputStream fin = new FileInputStream(file);
                try {
                    // Copies in 1024-byte chunks until read returns -1.
                    while ((count = fin.read(data)) >= 0) {
                        out.write(data, 0, count);
                    }
                } finally {
                    fin.close();
                }
                out.closeEntry();
            }
        } catch (ZipException ex) {
            Log.e(TAG, "ZipException: " + ex.toString());
            ex.printStackTrace();
        } finally {
            // Closing writes the zip's central directory and also closes the caller's stream, on
            // failure too.
            out.close();
        }
        Log.i(TAG, "finished");
    }
}
