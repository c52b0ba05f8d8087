/*
 * Forwards writes to a wrapped stream and, after each write succeeds, reports the running byte
 * count, the total and their ratio.
 */
package io.progress;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {
    private final OutputStream outputStream;
    private final ProgressListener listener;
    private long bytesWritten;
    private long totalBytes;
    ProgressOutputStream(OutputStream outputStream, ProgressListener progressListener, long contentLength) {
        this.outputStream = outputStream;
        this.listener = progressListener;
        this.totalBytes = contentLength;
    }
    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // The write comes first, so a write that throws is never counted or reported.
        outputStream.write(buffer, offset, count);
        // An unknown (negative) total reports -1 for all three values on every write.
        if (totalBytes < 0) {
            listener.onProgressChanged(-1L, -1L, -1f);
            return;
        }
        // Adds count, capped at the buffer size: writing 100 bytes from an 8192-byte buffer adds
        // 100. A count equal to the buffer length adds that length.
        if (count < buffer.length) {
            bytesWritten += count;
        } else {
            bytesWritten += buffer.length;
        }
        listener.onProgressChanged(bytesWritten, totalBytes, 1.0f * bytesWritten / totalBytes);
    }
    @Override
    public void write(int oneByte) throws IOException {
        outputStream.write(oneByte);
        if (totalBytes < 0) {
            listener.onProgressChanged(-1L, -1L, -1f);
            return;
        }
        bytesWritten += 1;
        listener.onProgressChanged(bytesWritten, totalBytes, 1.0f * bytesWritten / totalBytes);
    }
    @Override
    public void close() throws IOException {
        // close and flush are forwarded, so the wrapped stream's own buffering still applies.
        if (outputStream != null) {
            outputStream.close();
        }
    }
    @Override
    public void flush() throws IOException {
        if (outputStream != null) {
            outputStream.flush();
        }
    }
}
