/*
 * Checks sign-in from boot. A user with no kept refresh token lands on SDAActivity with its login
 * button shown. Signing in stores the token, connects the SDAApplication and opens the file list.
 * A kept token skips the sign-in screen. setUp points live.drive at an empty temporary folder and
 * keeps the application so tests can read its connection state and its preferences.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import com.microsoft.live.LiveStatus;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.StartApp;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The launcher routes a new user to sign-in, and signing in opens the file list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class SignInTest {
    private final StartApp host = new StartApp();
    private SDAApplication app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("live.drive", Files.createTempDirectory("drive").toString());
        app = (SDAApplication) RuntimeEnvironment.getApplication();
    }

    private String token() {
        // Reads the com.microsoft.live preferences that the login writes; null means no kept
        // sign-in.
        return app.getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE).getString("refresh_token", null);
    }

    @Test
    public void newUserSignsInAndSeesTheFileList() throws Exception {
        SDAActivity signIn = (SDAActivity) host.boot(null);
        assertEquals(View.VISIBLE, signIn.loginButton.getVisibility());
        assertFalse(app.isConnected());
        assertNull(token());

        assertTrue(host.perform("click ng_login") instanceof FileListActivity);
        assertNotNull(token());
        assertTrue(app.isConnected());
        // The sign-in screen finishing is why nothing is left under the file list.
        assertTrue(signIn.isFinishing());
        // The launcher and the sign-in screen are gone: Exit at the root leaves the app.
        host.perform("back");
        // The positive button of the exit prompt leaves no activity, so perform answers null.
        assertNull(host.perform("button positive"));
    }

    @Test
    public void keptTokenGoesStraightToTheFileList() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        String kept = token();
        // Run again: the token is kept, the new process holds no session or client.
        app.restoreState(null, null, null);
        assertTrue(host.boot(null) instanceof FileListActivity);
        assertTrue(app.isConnected());
        // The second boot reuses the kept token unchanged rather than storing a new one.
        assertEquals(kept, token());
    }

    @Test
    public void notConnectedShowsTheMessageAndTheButtonAgain() throws Exception {
        SDAActivity signIn = (SDAActivity) host.boot(null);
        signIn.loginButton.setVisibility(View.GONE); // as the click does while login runs
        // Calls the listener directly with NOT_CONNECTED and no session, so no real login runs.
        new SDAStrictAuthListener(signIn).onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
        assertEquals("Login did not connect. Status is NOT_CONNECTED.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signIn.loginButton.getVisibility());
        assertFalse(app.isConnected());
        // The sign-in screen stays on top: a failed login opens nothing.
        assertSame(signIn, host.top());
    }
}
