package com.velrodex.sky.activity;

/**
 * Keeps the source path and destination until sign-in completes, then downloads and opens.
 */
final class PathPairAuthCallback extends AuthCallback {
    private FileListActivity fileListActivity;
    private final String path;
    private final String destination;

    PathPairAuthCallback(FileListActivity fileListActivity, String path, String destination) {
        super(fileListActivity);
        this.fileListActivity = fileListActivity;
        this.path = path;
        this.destination = destination;
    }

    @Override
    final void onSignedIn() {
        this.fileListActivity.downloadAndOpen(this.path, this.destination);
    }
}
