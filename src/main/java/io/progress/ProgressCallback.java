package io.progress;

/**
 * The public name of ProgressListener, for callers outside this package (uploads and downloads).
 */
public interface ProgressCallback extends ProgressListener {
}
