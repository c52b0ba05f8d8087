/*
 * Passes reads through to a wrapped stream and, after each read, reports the running byte count,
 * the total and their ratio to the listener.
 */
package io.progress;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {
    private long totalBytes;
    private long bytesRead;
    private final ProgressListener listener;
    private final InputStream inputStream;
    ProgressInputStream(InputStream inputStream, ProgressListener progressListener, long contentLength) {
        this.inputStream = inputStream;
        this.listener = progressListener;
        this.totalBytes = contentLength;
    }
    @Override
    public int read() throws IOException {
        int read = inputStream.read();
        // A negative length means the total is unknown; every read then reports -1 for all three
        // values, including the read that hits end of stream.
        if (totalBytes < 0) {
            listener.onProgressChanged(-1L, -1L, -1f);
            return read;
        }
        // End of stream (-1) is neither counted nor reported. Example: a total of 200 read as 50
        // then 150 bytes reports 0.25, then 1.0.
        if (read >= 0) {
            bytesRead += 1;
            listener.onProgressChanged(bytesRead, totalBytes, 1.0f * bytesRead / totalBytes);
        }
        return read;
    }
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = inputStream.read(buffer, offset, length);
        if (totalBytes < 0) {
            listener.onProgressChanged(-1L, -1L, -1f);
            return read;
        }
        if (read >= 0) {
            bytesRead += read;
            listener.onProgressChanged(bytesRead, totalBytes, 1.0f * bytesRead / totalBytes);
        }
        return read;
    }
    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }
}
