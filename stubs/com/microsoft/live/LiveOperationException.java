// Stand-in for the Live SDK's error of a drive operation.
package com.microsoft.live;

public class LiveOperationException extends Exception {
    LiveOperationException(String message) {
        super(message);
    }
}
