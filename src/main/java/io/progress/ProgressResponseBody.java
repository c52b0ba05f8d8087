/*
 * A ResponseBody that keeps the wrapped body's type and length. Its source is read through a
 * ProgressInputStream, so each read reports progress. close shuts the wrapping source, if one was
 * made, and then the wrapped body.
 */
package io.progress;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;
    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.listener = progressListener;
    }
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }
    @Override
    public BufferedSource source() {
        // Without a listener, the wrapped source is returned as is and nothing is reported.
        if (listener == null) {
            return responseBody.source();
        }
        // The wrapping source is made on the first call and reused after that; it is kept for
        // close().
        if (bufferedSource == null) {
            // contentLength is the progress total; an unknown length gives -1 reports on every
            // read.
            bufferedSource = Okio.buffer(Okio.source(new ProgressInputStream(responseBody.source().inputStream(), listener, contentLength())));
        }
        return bufferedSource;
    }
    @Override
    public void close() {
        if (bufferedSource != null) {
            // A failure closing the wrapper is printed, and the wrapped body is still closed
            // below.
            try {
                bufferedSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        responseBody.close();
    }
}
