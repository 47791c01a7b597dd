// Stand-in for the Live SDK's session: an opaque token that a signed-in client hands out.
package com.microsoft.live;

public class LiveConnectSession {
    LiveConnectSession() {
    }
}
