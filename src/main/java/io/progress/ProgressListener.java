/*
 * Receives the bytes done, the total bytes and their ratio, or -1 for each when the total is
 * unknown.
 */
package io.progress;

interface ProgressListener {
    void onProgressChanged(long bytesRead, long totalBytes, float progress);
}
