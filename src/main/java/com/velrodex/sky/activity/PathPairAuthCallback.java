package com.velrodex.sky.activity;

/**
 * Keeps the source path and destination until sign-in completes, then downloads and opens.
 */
final class PathPairAuthCallback extends AuthCallback {
    private FileListActivity fileListActivity;
    private final String path;
    private final String destination;

    PathPairAuthCallback(FileListActivity fileListActivity, String str, String str2) {
        super(fileListActivity);
        this.fileListActivity = fileListActivity;
        this.path = str;
        this.destination = str2;
    }

    @Override
    final void onSignedIn() {
        this.fileListActivity.downloadAndOpen(this.path, this.destination);
    }
}
