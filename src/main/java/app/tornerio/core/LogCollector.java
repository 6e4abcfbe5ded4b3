/*
 * Captures records of the logger named "global" as text: a StreamHandler writes formatted lines
 * into a byte buffer, and flushLog returns that text and swaps in a fresh buffer and handler. Both
 * methods are synchronized on the collector, so a flush never sees the handler being replaced.
 */
package app.tornerio.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Collects log records of the global logger into an in-memory buffer.
 */
public class LogCollector {

    /**
     * Formats each record as "yyyy-MM-dd HH:mm:ss threadId: message" on its own line, using the
     * raw message without parameter substitution.
     */
    public static class LogFormatter extends Formatter {
        public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public final String formatTime(long time) {
            Date date = new Date(time);
            return dateFormat.format(date);
        }

        @Override
        public String format(LogRecord record) {
            return new StringBuffer(1000)
                    .append(formatTime(record.getMillis()))
                    .append(" ")
                    .append(record.getThreadID())
                    .append(": ")
                    .append(record.getMessage())
                    .append("\n")
                    .toString();
        }
    }

    public final Logger logger = Logger.getLogger("global");

    public StreamHandler handler;
    public ByteArrayOutputStream buffer;
    /**
     * Only flushLog writes this field, setting it to false after running out of memory.
     */
    public volatile boolean enabled = false;

    public LogCollector() {
        resetBuffer();
    }

    public void setEnabled(boolean enabled) {
        // Does nothing
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void logMessage(String msg) {
        // Does nothing
    }

    public synchronized String flushLog() {
        try {
            // Closing the handler flushes its buffered output into the byte buffer before that
            // buffer is read as UTF-8.
            handler.close();
            String log = new String(buffer.toByteArray(), Charset.forName("UTF-8"));
            resetBuffer();
            return log;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Do not log anymore
            enabled = false;
            // Try workaround
            System.gc();
            return "";
        }
    }

    /**
     * Detaches the old handler first so records stop going to the stale buffer; level ALL lets
     * every record reach the new handler.
     */
    public synchronized void resetBuffer() {
        if (handler != null) {
            logger.removeHandler(handler);
        }
        this.buffer = new ByteArrayOutputStream();
        this.handler = new StreamHandler(buffer, new LogFormatter());
        logger.setLevel(Level.ALL);
        logger.addHandler(handler);
    }
}
