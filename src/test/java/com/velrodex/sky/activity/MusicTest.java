/*
 * Checks the song list, AudioPlayerActivity and MusicPlayerService using three silent files whose
 * byte counts set their lengths. setUp writes each song into the drive's Music folder and into the
 * device's SkyDrive folder under its item id, so the app finds them already downloaded. songList
 * signs in, visits Music and opens the playlist, and play then taps one row to reach the player.
 * Tests drive playback with button clicks, direct service calls and timed waits, and they read the
 * service state, the player's labels and notification 1.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.service.MusicPlayerService;
import com.wsKgLys.RPNkaJp143170.Airpush;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The song list, the player and MusicPlayerService, with downloaded songs of 30 s, 60 s and 45 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class MusicTest {
    private final StartApp host = new StartApp();
    private File device;

    @Before
    public void setUp() throws Exception {
        File drive = Files.createTempDirectory("drive").toFile();
        device = Files.createTempDirectory("device").toFile();
        System.setProperty("live.drive", drive.getPath());
        new File(drive, "Music").mkdirs();
        new File(device, "SkyDrive").mkdirs();
        String[] names = { "Alpha", "Beta", "Gamma" };
        int[] seconds = { 30, 60, 45 };
        for (int i = 0; i < 3; i++) { // 128 kbit/s: 16000 bytes a second; downloads are named <item id>.mp3
            // Alpha gets 30 × 16000 = 480000 zero bytes, which the player reads as 30 s.
            byte[] bytes = new byte[seconds[i] * 16000];
            Files.write(new File(drive, "Music/" + names[i] + ".mp3").toPath(), bytes);
            // The id is "file_" plus the hex of the path's UTF-8 bytes. The first byte, 'M', is
            // 0x4d and not zero, so BigInteger's %x loses no leading digits and matches two hex
            // digits per byte. For example, "M" gives "4d".
            String id = "file_" + String.format("%x", new java.math.BigInteger(1, ("Music/" + names[i] + ".mp3").getBytes("UTF-8")));
            Files.write(new File(device, "SkyDrive/" + id + ".mp3").toPath(), bytes);
        }
    }

    /** Signs in, opens Music (so the FILES cache knows the songs' names), then the playlist from the slide menu. */
    private Activity songList() throws Exception {
        // Booting on the device folder is what makes the SkyDrive copies count as downloaded
        // songs.
        host.boot(device);
        host.perform("click ng_login");
        host.perform("click Music");
        host.perform("click home");
        return host.perform("click Playlist");
    }

    private AudioPlayerActivity play(int position) throws Exception {
        songList();
        // "item song_list n" taps row n, and the activity in front is the player.
        return (AudioPlayerActivity) host.perform("item song_list " + position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Notification notification() {
        // Returns null when nothing is posted under id 1, which the pause and end-of-list tests
        // rely on.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Plays the current song to its end, so the completion listener picks the next one. */
    private void finishSong(MusicPlayerService service) throws Exception {
        // Seeking to the full duration ends the song, and the 300 ms wait lets the completion
        // listener run.
        service.seekTo(service.getDuration());
        host.perform("wait 300");
    }

    @Test
    public void songListShowsDownloadedSongsWithTheirDurations() throws Exception {
        Activity list = songList();
        assertTrue(list instanceof SongListActivity);
        ListView view = (ListView) list.findViewById(R.id.song_list);
        assertEquals(3, view.getCount());
        String[] titles = { "Alpha", "Beta", "Gamma" }, times = { "0:30", "1:00", "0:45" };
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) view.getChildAt(i).findViewById(R.id.sl_title)).getText().toString());
            assertEquals(times[i], ((TextView) view.getChildAt(i).findViewById(R.id.sl_time)).getText().toString());
        }
    }

    @Test
    public void aSongFromTheListPlaysWithItsDriveName() throws Exception {
        AudioPlayerActivity player = play(1);
        assertTrue(player.playerService.isPlaying());
        assertEquals(1, player.playerService.getCurrentIndex());
        assertEquals("Beta", text(player, R.id.songTitle));
        assertEquals("1:00", text(player, R.id.songTotalDurationLabel));
        // The notification title keeps the drive file name with its extension, while the title
        // label drops it.
        assertEquals("Beta.mp3", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pauseAndPlay() throws Exception {
        AudioPlayerActivity player = play(0);
        host.perform("click btnPlay");
        assertFalse(player.playerService.isPlaying());
        assertNull(notification());
        // An unchanged position across a 500 ms wait shows playback really stopped, and not just
        // that the button changed.
        int paused = player.playerService.getCurrentPosition();
        host.perform("wait 500");
        assertEquals(paused, player.playerService.getCurrentPosition());
        host.perform("click btnPlay");
        assertTrue(player.playerService.isPlaying());
        assertNotNull(notification());
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        AudioPlayerActivity player = play(2);
        // From the last index (2), Next wraps to 0. Two Previous clicks from 1 then go 0 and 2,
        // wrapping the other way.
        host.perform("click btnNext");
        assertEquals(0, player.playerService.getCurrentIndex());
        assertEquals("Alpha", text(player, R.id.songTitle));
        host.perform("click btnNext");
        assertEquals("Beta", text(player, R.id.songTitle));
        host.perform("click btnPrevious");
        host.perform("click btnPrevious");
        assertEquals("Gamma", text(player, R.id.songTitle));
        assertEquals(2, player.playerService.getCurrentIndex());
    }

    @Test
    public void seekForwardBackAndByTheBar() throws Exception {
        AudioPlayerActivity player = play(1);
        MusicPlayerService service = player.playerService;
        int before = service.getCurrentPosition();
        host.perform("click btnForward");
        int after = service.getCurrentPosition();
        // Forward must move between 5 and 8 s. The extra room allows for playback during the
        // click.
        assertTrue(before + " -> " + after, after >= before + 5000 && after < before + 8000);
        host.perform("click btnBackward");
        // The first Backward lands more than 3 s before the forward point, and the second lands
        // within the first 3 s.
        assertTrue(service.getCurrentPosition() < after - 3000);
        host.perform("click btnBackward");
        assertTrue(service.getCurrentPosition() < 3000);

        SeekBar bar = player.progressBar; // a drag to the middle of the bar: half of 60 s
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The drag starts at a quarter of the bar's width and ends at half. The end point sets the
        // position: half of 60000 ms is 30000, and up to 34000 allows for playback during the
        // wait.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        host.perform("wait 300");
        int position = service.getCurrentPosition();
        assertTrue("at " + position, position >= 30000 && position <= 34000);
        // The label may show from 0:27 to 0:34.
        assertTrue(text(player, R.id.songCurrentDurationLabel).matches("0:(2[7-9]|3[0-4])"));
    }

    @Test
    public void shuffleAndRepeatButtonsChangeWhatPlaysNext() throws Exception {
        AudioPlayerActivity player = play(0);
        MusicPlayerService service = player.playerService;
        // With repeat on, ending song 0 starts song 0 again from near the start.
        host.perform("click btnRepeat");
        assertTrue(service.isRepeat());
        finishSong(service); // repeat: the same song again
        assertEquals(0, service.getCurrentIndex());
        assertTrue(service.isPlaying() && service.getCurrentPosition() < 5000);
        host.perform("click btnShuffle"); // turns repeat off
        assertTrue(service.isShuffle());
        assertFalse(service.isRepeat());
        // Previous from index 0 wraps to 2, the last song. With shuffle on, finishing it keeps
        // playing instead of stopping.
        host.perform("click btnPrevious");
        assertEquals(2, service.getCurrentIndex());
        finishSong(service); // shuffle: the end of the list plays on
        assertTrue(service.isPlaying());
    }

    @Test
    public void theAdShowsOnceAsTheSongReachesTwentyPercent() throws Exception {
        AudioPlayerActivity player = play(0);
        final int[] ads = { 0 };
        // The player's ad object is replaced by one that only counts startSmartWallAd calls, so
        // the test sees how many times the ad is asked for.
        player.airpush = new Airpush(player) {
            @Override
            public void startSmartWallAd() {
                ads[0]++;
            }
        };
        // 6000 ms of 30000 ms is 20%. Waiting 1500 ms spans more than one update at that value,
        // and a count of 1 shows the ad is not asked for again.
        player.playerService.seekTo(6000); // 6 s of 30 s: the bar stays at 20 for a second
        host.perform("wait 1500");
        assertEquals(1, ads[0]);
    }

    @Test
    public void afterTheLastSongTheButtonsDoNotCrash() throws Exception {
        AudioPlayerActivity player = play(2);
        finishSong(player.playerService); // the service stops itself
        // Android then ends the player's binding (made without BIND_AUTO_CREATE); the host keeps it
        new AudioPlayerConnection(player).onServiceDisconnected(null);
        // The test passes if none of these clicks throws once the service is gone.
        for (String b : new String[] { "btnPrevious", "btnNext", "btnForward", "btnBackward", "btnShuffle", "btnRepeat" }) {
            host.perform("click " + b);
        }
        SeekBar bar = player.progressBar; // a tap on the bar
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        // With nothing left to play, the play button leads back to the song list.
        assertTrue(host.perform("click btnPlay") instanceof SongListActivity);
    }

    @Test
    public void withNeitherEachSongPlaysOnceThenPlayStops() throws Exception {
        // With neither shuffle nor repeat on, songs run 0, 1, 2. The third finish stops play and
        // clears the notification.
        MusicPlayerService service = play(0).playerService;
        finishSong(service);
        assertEquals(1, service.getCurrentIndex());
        finishSong(service);
        assertEquals(2, service.getCurrentIndex());
        assertTrue(service.isPlaying());
        finishSong(service);
        assertFalse(service.isPlaying());
        assertNull(notification());
    }

    @Test
    public void withShuffleTheNextSongIsPickedAtRandom() throws Exception {
        MusicPlayerService service = play(0).playerService;
        service.setShuffle(true);
        java.util.Set<Integer> played = new java.util.HashSet<>();
        // Twelve finishes must all keep playing and must reach more than one index, which a fixed
        // order stuck on one song would fail.
        for (int i = 0; i < 12; i++) {
            finishSong(service);
            assertTrue(service.isPlaying());
            played.add(service.getCurrentIndex());
        }
        assertTrue(played.toString(), played.size() > 1);
    }

    @Test
    public void theNotificationOpensThePlayer() throws Exception {
        play(0);
        // The test leaves the player first, so the later check shows the notification's intent
        // brings it back.
        assertTrue(host.perform("click btnPlaylist") instanceof SongListActivity);
        // The content intent names AudioPlayerActivity, and sending it followed by a wait puts the
        // player in front again.
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        notification().contentIntent.send();
        assertTrue(host.perform("wait 300") instanceof AudioPlayerActivity);
    }
}
