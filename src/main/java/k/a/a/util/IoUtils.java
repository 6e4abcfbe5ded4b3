/*
 * Stream helpers that copy an input stream into an output stream chunk by chunk until end of
 * stream, read a whole stream as UTF-8 text, and close resources while swallowing IOException.
 * copy and readToString both go through copyWithBuffer, which calls CopyBuffer.copyChunk
 * repeatedly and flushes the output once at the end.
 */
package k.a.a.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class IoUtils {

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        // Only IOException is swallowed, so runtime exceptions from close still propagate.
        closeable.close();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  public static void copy(InputStream in, OutputStream out) throws IOException {
    copyWithBuffer(in, out, 1024);
  }

  public static void copyWithBuffer(InputStream in, OutputStream out, int bufferSize) throws IOException {
    CopyBuffer buffer = new CopyBuffer(bufferSize);
    // copyChunk returns -1 at end of stream, and a read of 0 bytes keeps the loop going.
    while (buffer.copyChunk(in, out) >= 0)
      ;
    out.flush();
  }

  public static String readToString(InputStream inputStream) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    copy(new BufferedInputStream(inputStream), baos);
    baos.flush();
    // The bytes are decoded as UTF-8 whatever the platform default charset is.
    return new String(baos.toByteArray(), Charset.forName("utf-8"));
  }

  public static class CopyBuffer {
    public byte[] buffer;

    public CopyBuffer(int bufferSize) {
      buffer = new byte[bufferSize];
    }

    public int copyChunk(InputStream in, OutputStream out) throws IOException {
      Arrays.fill(buffer, (byte) 0);
      int bytesRead = in.read(buffer);
      if (bytesRead > 0) {
        out.write(buffer, 0, bytesRead);
      }
      return bytesRead;
    }
  }
}
