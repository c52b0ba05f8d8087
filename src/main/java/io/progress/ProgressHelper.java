/*
 * Wraps OkHttp request and response bodies so their bytes are reported to a progress callback as
 * they are written or read. Both methods throw IllegalArgumentException for a null body or a null
 * callback.
 */
package io.progress;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ProgressHelper {
    public static RequestBody wrapRequestBody(RequestBody requestBody, ProgressCallback progressListener) {
        if (requestBody == null) {
            throw new IllegalArgumentException("requestBody == null");
        }
        // Because this throws first, the null-listener fallback inside the wrapper bodies is never
        // reached through these methods.
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");
        }
        return new ProgressRequestBody(requestBody, progressListener);
    }
    public static ResponseBody wrapResponseBody(ResponseBody responseBody, ProgressCallback progressListener) {
        if (responseBody == null) {
            throw new IllegalArgumentException("responseBody == null");
        }
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");
        }
        return new ProgressResponseBody(responseBody, progressListener);
    }
}
