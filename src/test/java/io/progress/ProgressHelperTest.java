/*
 * Tests check that ProgressHelper's wrapped request and response bodies report progress as their
 * bytes move, and that they keep their content type. The tests also check that it refuses a null
 * callback.
 */
package io.progress;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import org.junit.Test;

import okhttp3.ResponseBody;

public class ProgressHelperTest {

    @Test
    public void uploadReportsRunningTotalsUpToTheWholeBody() throws Exception {
        // A 20000-byte body, all zeros, large enough for the report to come in more than one step.
        byte[] data = new byte[20000];
        final List<Float> progress = new ArrayList<>();
        RequestBody body = ProgressHelper.wrapRequestBody(RequestBody.create(MediaType.parse("image/png"), data),
                new ProgressCallback() {
                    @Override
                    public void onProgressChanged(long bytesRead, long totalBytes, float fraction) {
                        // Every report carries the whole body's length as its total.
                        assertEquals(20000, totalBytes);
                        progress.add(fraction);
                    }
                });
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals(20000, sink.size());
        // The last fraction reported after the full write is 1.0, that is 20000 of 20000 bytes.
        assertEquals(1.0f, progress.get(progress.size() - 1), 0.0001f);
        // The wrapper keeps the wrapped body's media type.
        assertEquals("image/png", body.contentType().toString());
    }

    @Test
    public void downloadReportsWhatWasRead() throws Exception {
        // A one-slot array lets the anonymous callback store the latest fraction.
        final float[] last = {0};
        ResponseBody body = ProgressHelper.wrapResponseBody(ResponseBody.create(MediaType.parse("text/plain"), "hello world"),
                new ProgressCallback() {
                    @Override
                    public void onProgressChanged(long bytesRead, long totalBytes, float fraction) {
                        last[0] = fraction;
                    }
                });
        // Reading the whole source through the wrapped body drives the reports, so after the
        // 11-byte read the last fraction is 1.0.
        BufferedSource source = body.source();
        assertEquals("hello world", source.readUtf8());
        assertEquals(1.0f, last[0], 0.0001f);
    }

    /**
     * Passing a null callback must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aMissingCallbackIsRefused() {
        ProgressHelper.wrapRequestBody(RequestBody.create(MediaType.parse("text/plain"), "x"), null);
    }
}
