// Stand-in for the Live SDK's sign-in status: connected or not.
package com.microsoft.live;

public enum LiveStatus {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
