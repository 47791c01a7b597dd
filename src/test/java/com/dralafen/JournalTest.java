/*
 * Checks eviction order and persistence together. With a 10 byte limit, three 4 byte entries total
 * 12 and exceed it, and reading a before adding c leaves b as the least recently used. The test
 * then expects b to be gone from memory, from disk and after a reopen, while a and c remain.
 */
package com.dralafen;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import org.junit.Test;

/** The thumbnail cache's journal: past its maximum size it drops the least recently used entries. */
public class JournalTest {

    /**
     * Writes that many zero bytes under the key and commits, so each entry's size is exactly the
     * given byte count.
     */
    private static void put(Journal journal, String key, int bytes) throws Exception {
        Journal.Editor editor = journal.edit(key);
        try (OutputStream out = editor.newOutputStream()) {
            out.write(new byte[bytes]);
        }
        editor.commit();
    }

    @Test
    public void pastMaxSizeTheLeastRecentlyUsedEntriesGo() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        Journal journal = Journal.open(dir, 1, 10);
        put(journal, "a", 4);
        put(journal, "b", 4);
        journal.get("a").close(); // a is now used more recently than b
        put(journal, "c", 4);
        journal.flush();
        assertNull(journal.get("b"));
        assertFalse(new File(dir, "b").exists());
        assertNotNull(journal.get("a"));
        assertNotNull(journal.get("c"));
        // read back from its journal, the cache still holds a and c only
        Journal again = Journal.open(dir, 1, 10);
        assertNull(again.get("b"));
        assertNotNull(again.get("a"));
        assertNotNull(again.get("c"));
        // 8 is a and c at 4 bytes each, with b's 4 bytes gone.
        assertEquals(8, again.size);
    }
}
