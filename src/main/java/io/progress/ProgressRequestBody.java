/*
 * A RequestBody that keeps the wrapped body's content type and length. When written, it routes the
 * body's bytes through a ProgressOutputStream over the sink so each write reports progress.
 */
package io.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener listener;
    ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.listener = progressListener;
    }
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (listener == null) {
            requestBody.writeTo(sink);
            return;
        }
        // The wrapped body's contentLength becomes the progress total; a negative value leads to
        // -1 reports.
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(new ProgressOutputStream(sink.outputStream(), listener, contentLength())));
        requestBody.writeTo(bufferedSink);
        // The buffered sink holds bytes until flushed, so without this the tail of the body would
        // not reach the real sink.
        bufferedSink.flush();
    }
}
