/*
 * Tests ErrorReportGenerator. writeArchive zips curr_log.txt and profile.json from the game's
 * files directory into the stream behind a content URI, leaving other files out. generateFileName
 * builds a name from an id and the current date and time.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportGeneratorTest extends GameRun {
    @Test
    public void archiveHoldsTheLogFilesPresentAndIsNamedByIdAndDate() throws Exception {
        write(new File(game.getFilesDir(), "curr_log.txt"), "line 1\nline 2");
        write(new File(game.getFilesDir(), "profile.json"), "{\"fps\":60}");
        write(new File(game.getFilesDir(), "other.txt"), "not a log");
        String name = ErrorReportGenerator.generateFileName("1001");
        // The URI only needs to match the one registered next.
        Uri dest = Uri.parse("content://com.example.documents/report/" + name);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Robolectric's content resolver writes anything opened for dest into this buffer.
        shadowOf(game.getContentResolver()).registerOutputStream(dest, zip);

        assertTrue(ErrorReportGenerator.writeArchive(game, dest));
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
        // Entries are expected in the order curr_log.txt, then profile.json, with other.txt left
        // out.
        ZipEntry entry = in.getNextEntry();
        assertEquals("curr_log.txt", entry.getName());
        assertEquals("line 1\nline 2", new String(in.readAllBytes(), "UTF-8"));
        entry = in.getNextEntry();
        assertEquals("profile.json", entry.getName());
        assertEquals("{\"fps\":60}", new String(in.readAllBytes(), "UTF-8"));
        assertNull(in.getNextEntry());

        // The name is the id, a four-digit year, then five two-digit fields, and ".zip", all
        // joined by underscores.
        assertTrue(name, name.matches("1001_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.zip"));
        // The date part must be today's date.
        assertTrue(name, name.startsWith("1001_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date())));
    }

    /**
     * Writes text as UTF-8, replacing any earlier file.
     */
    static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
