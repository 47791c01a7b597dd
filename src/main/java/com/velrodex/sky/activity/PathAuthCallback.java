/*
 * After a successful sign-in, downloads the path given when the callback was created, through
 * fileListActivity.downloadFile.
 */
package com.velrodex.sky.activity;

final class PathAuthCallback extends AuthCallback {
    private FileListActivity fileListActivity;
    private final String path;

    PathAuthCallback(FileListActivity fileListActivity, String path) {
        super(fileListActivity);
        this.fileListActivity = fileListActivity;
        this.path = path;
    }

    @Override
    final void onSignedIn() {
        this.fileListActivity.downloadFile(this.path);
    }
}
