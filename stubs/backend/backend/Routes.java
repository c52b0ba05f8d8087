// Stand-in server: one area's API paths (home lists, feed, inbox, ...). Backend asks each
// registered Routes in turn; the first non-null answer is sent.
package backend;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public interface Routes {
    /**
     * @param userId the signed-in user of the request's sid, or null
     * @return the answer, or null when the path is not this area's
     */
    MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request);

    /** The user's push socket has opened: what the server pushes on its own then. */
    default void connected(Backend backend, int userId) {
    }
}
