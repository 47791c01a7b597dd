/*
 * Checks DriveManager.needsRefresh against the meta column of cached FILES rows, which holds when
 * a folder's listing was cached, in milliseconds. cacheChild saves one child under a parent, then
 * overwrites that row's meta in SQL, so each test can set any cache time or an unreadable one.
 */
package com.velrodex.sky.storage;

import static org.junit.Assert.*;

import com.velrodex.sky.api.DatabaseHelper;
import com.velrodex.sky.model.DriveItem;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser's cache rule: a folder's cached listing is used for four hours, then fetched again. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCacheTest {
    private final DriveManager manager = new DriveManager(RuntimeEnvironment.getApplication());

    private void cacheChild(String parent, Object cachedAt) throws Exception {
        // The id is built from the parent, so each parent gets its own row.
        DriveItem item = DriveItem.fromJson(new JSONObject().put("id", "file_" + parent).put("name", "a.txt").put("type", "file")
                .put("updated_time", "2026-12-01T10:00:00+0000"));
        item.setParentId(parent);
        assertTrue(manager.saveItem(item));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // meta is written straight into the table to backdate the cache, which saveItem alone
        // would not do.
        db.getWritableDatabase().execSQL("update FILES set meta=? where parent=?", new Object[] { cachedAt, parent });
        db.close();
    }

    @Test
    public void aListingIsFreshForFourHoursThenRefreshed() throws Exception {
        long now = System.currentTimeMillis();
        cacheChild("just_cached", now);
        // 14,400,000 ms is four hours; one minute inside stays fresh, one minute past needs a
        // refresh.
        cacheChild("almost_four_hours", now - 14400000L + 60000L);
        cacheChild("past_four_hours", now - 14400000L - 60000L);

        assertFalse(manager.needsRefresh("just_cached"));
        assertFalse(manager.needsRefresh("almost_four_hours"));
        assertTrue(manager.needsRefresh("past_four_hours"));
    }

    @Test
    public void aFolderWithNothingCachedOrAnUnreadableTimeIsRefreshed() throws Exception {
        assertTrue(manager.needsRefresh("never_listed"));
        // A meta that is not a number counts as stale rather than failing.
        cacheChild("bad_time", "soon");
        assertTrue(manager.needsRefresh("bad_time"));
    }
}
