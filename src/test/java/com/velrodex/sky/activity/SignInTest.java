package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import com.velrodex.sky.StartApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Guide jobs 1 and 2: the launcher routes a new user to sign-in, and signing in opens the file list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class SignInTest {
    private final StartApp host = new StartApp();

    @Before
    public void setUp() throws Exception {
        System.setProperty("live.drive", Files.createTempDirectory("drive").toString());
    }

    @Test
    public void newUserSignsInAndSeesTheFileList() throws Exception {
        assertTrue(host.boot(null) instanceof SDAActivity);
        assertTrue(host.perform("click ng_login") instanceof FileListActivity);
    }
}
