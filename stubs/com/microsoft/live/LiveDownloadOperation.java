// Stand-in for the Live SDK's download: the bytes of a drive file and their length.
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {
    private final InputStream stream;
    private final int contentLength;
    volatile boolean cancelled;

    LiveDownloadOperation(InputStream stream, int contentLength) {
        this.stream = stream;
        this.contentLength = contentLength;
    }

    public InputStream getStream() {
        return stream;
    }

    public int getContentLength() {
        return contentLength;
    }

    /** A cancelled download stops writing, removes its partial file and calls no listener. */
    public void cancel() {
        cancelled = true;
    }
}
