/*
 * Keeps one file per key in a directory, plus an append-only log of every change so that entries
 * can be rebuilt on the next open. open replays the log through readJournal and readJournalLine,
 * then processJournal totals sizes and discards unfinished edits. A missing or rejected log is
 * replaced through rebuild. After that, get, edit and the Editor's commit or abort change entries
 * and append lines through writer under the object lock. scheduleTrim hands work to the executor
 * once size or redundantOpCount grows too large, and that worker shares these fields with callers.
 */
package com.dralafen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A cache of files in one directory, bounded in total size, one file per key. Every change is
 * logged to the file "journal" so the cache is read back when opened again. When the cache grows
 * past its maximum size, the least recently used entries are deleted.
 *
 * Journal lines, after a header of four lines (magic, version, app version, blank):
 * DIRTY key (an edit began), CLEAN key length (an edit was committed), REMOVE key (an edit was
 * aborted or the entry was evicted), READ key (the entry was read).
 */
public final class Journal {

    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    static final String MAGIC = "com.dralafen.Journal";
    static final String VERSION = "1";
    static final String CLEAN = "CLEAN";
    static final String DIRTY = "DIRTY";
    static final String REMOVE = "REMOVE";
    static final String READ = "READ";
    // A rebuild is worth it once this many lines are redundant
    static final int REBUILD_THRESHOLD = 2000;

    final File directory;
    final File journalFile;
    final File journalFileTmp;
    final int appVersion;
    final long maxSize;
    /**
     * The sum of the entries' committed lengths in bytes, compared with maxSize to decide when to
     * trim.
     */
    long size = 0;
    /**
     * Appends to the journal. It is set only once the journal has been read or rebuilt.
     */
    Writer writer;
    /**
     * Journal lines beyond one per live entry. Each READ, commit, abort and eviction adds one.
     */
    int redundantOpCount;
    // Access order: the first entry is the least recently used one
    final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    // Trims and rebuilds run on one background thread, which ends after a minute of idleness
    final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "Journal");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * Only sets paths; nothing touches the disk until open.
     */
    Journal(File directory, int appVersion, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
    }

    /**
     * Opens the cache in directory, creating it if needed. A journal that cannot be read, or was
     * written for another app version, is dropped together with the cached files.
     */
    public static Journal open(File directory, int appVersion, long maxSize) throws IOException {
        Journal journal = new Journal(directory, appVersion, maxSize);
        if (journal.journalFile.exists()) {
            try {
                journal.readJournal();
                journal.processJournal();
                journal.writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(journal.journalFile, true), "US-ASCII"));
                return journal;
            } catch (IOException e) {
                // The rejected journal is deleted along with every other file, so no cached file
                // outlives its index.
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
        directory.mkdirs();
        // A fresh instance is used because the failed read may have left entries, size or counters
        // half filled.
        journal = new Journal(directory, appVersion, maxSize);
        // With no entries, rebuild writes just the header and opens writer.
        journal.rebuild();
        return journal;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(journalFile), "US-ASCII"));
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String blank = reader.readLine();
            // readLine returns null past the end of the file, so a journal shorter than four lines
            // also fails here, and open then wipes the directory.
            if (!MAGIC.equals(magic) || !VERSION.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Example: DIRTY a, CLEAN a 10, READ a, DIRTY b, CLEAN b 3 is five lines for two
            // entries, so 3 are redundant.
            redundantOpCount = lineCount - entries.size();
        } finally {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException {
        // Fields are split on single spaces, so a key must not contain a space.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // A REMOVE drops the entry, and a later line for the same key starts a new one.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            entries.remove(key);
            return;
        }
        // On the access-ordered map, get moves an existing entry to the end, so READ lines replay
        // recency. A line for an unknown key creates the entry.
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        }
        if (parts[0].equals(CLEAN) && parts.length == 3) {
            entry.readable = true;
            // A CLEAN line ends any DIRTY line earlier in the log for that key.
            entry.currentEditor = null;
            try {
                entry.length = Long.parseLong(parts[2]);
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + line);
            }
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            entry.currentEditor = new Editor(entry);
        } else if (!(parts[0].equals(READ) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Totals the size of the clean entries and drops the ones whose edit never finished.
     */
    private void processJournal() {
        // Discards a temporary journal left behind by an interrupted rebuild.
        journalFileTmp.delete();
        for (Iterator<Entry> i = entries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                size += entry.length;
            } else {
                // An entry still marked dirty had an edit that never reached CLEAN or REMOVE. Both
                // of its files are deleted and its length is not counted.
                entry.currentEditor = null;
                entry.getCleanFile().delete();
                entry.getDirtyFile().delete();
                i.remove();
            }
        }
    }

    /**
     * Writes a new journal holding only the current entries, and replaces the old one with it.
     */
    synchronized void rebuild() throws IOException {
        // The old writer is closed before the file it appends to is replaced.
        if (writer != null) {
            writer.close();
        }
        Writer tmpWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), "US-ASCII"));
        try {
            tmpWriter.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n\n");
            for (Entry entry : entries.values()) {
                // Open edits stay as DIRTY lines, so if the process stops before they finish, the
                // next open discards them.
                if (entry.currentEditor != null) {
                    tmpWriter.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    tmpWriter.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
                }
            }
        } finally {
            tmpWriter.close();
        }
        // The new journal takes the old one's place only after it has been fully written and
        // closed.
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp + " to " + journalFile);
        }
        writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), "US-ASCII"));
    }

    /**
     * The journal holds at least REBUILD_THRESHOLD redundant lines, and more of them than entries.
     */
    boolean needsRebuild() {
        // 2500 redundant lines with 3000 entries gives false; 2500 with 100 entries gives true.
        return redundantOpCount >= REBUILD_THRESHOLD && redundantOpCount >= entries.size();
    }

    /**
     * Deletes least recently used entries until the cache fits its maximum size. Entries being
     * edited are skipped.
     */
    synchronized void trim() throws IOException {
        // Iteration starts at the least recently used entry.
        Iterator<Entry> i = entries.values().iterator();
        while (size > maxSize && i.hasNext()) {
            Entry entry = i.next();
            if (entry.currentEditor != null) {
                continue;
            }
            entry.getCleanFile().delete();
            size -= entry.length;
            redundantOpCount++;
            // The REMOVE line is buffered, not flushed. flush or a later edit writes it out.
            writer.write(REMOVE + ' ' + entry.key + '\n');
            i.remove();
        }
    }

    private void scheduleTrim() {
        if (size > maxSize || needsRebuild()) {
            executor.submit(new TrimTask(this));
        }
    }

    /**
     * Returns a stream over the value of key, or null if there is none.
     */
    public synchronized InputStream get(String key) throws IOException {
        // The lookup also marks the entry as most recently used, even when null is then returned
        // for an unreadable entry.
        Entry entry = entries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream in;
        try {
            in = new FileInputStream(entry.getCleanFile());
        } catch (FileNotFoundException e) {
            // If the clean file was removed from disk outside the cache, the result is null and no
            // READ line is written.
            return null;
        }
        redundantOpCount++;
        writer.write(READ + ' ' + key + '\n');
        // Reads raise redundantOpCount, so reads alone can lead to a rebuild.
        scheduleTrim();
        return in;
    }

    /**
     * Starts an edit of the value of key, or returns null while another edit of it is open.
     */
    public synchronized Editor edit(String key) throws IOException {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        // DIRTY is flushed at once, so after a crash the next open sees the unfinished edit and
        // deletes its files.
        writer.write(DIRTY + ' ' + key + '\n');
        writer.flush();
        return editor;
    }

    /**
     * Trims the cache and writes the pending journal lines.
     */
    public synchronized void flush() throws IOException {
        trim();
        writer.flush();
    }

    synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Already committed or aborted
        if (entry.currentEditor != editor) {
            return;
        }
        File dirty = entry.getDirtyFile();
        // A missing temp file means nothing was written (see DiscardStream): abort.
        if (success && dirty.exists()) {
            File clean = entry.getCleanFile();
            if (!dirty.renameTo(clean)) {
                throw new IOException("cannot rename " + dirty + " to " + clean);
            }
            long newLength = clean.length();
            // Example: with size 1000, an old length of 100 and a new length of 250, size becomes
            // 1150.
            size = size - entry.length + newLength;
            entry.length = newLength;
            entry.readable = true;
        } else {
            dirty.delete();
        }
        entry.currentEditor = null;
        redundantOpCount++;
        // After an abort, an entry committed earlier stays readable and is logged as CLEAN with
        // its old length. A new entry that was never committed is removed.
        if (entry.readable) {
            writer.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
        } else {
            entries.remove(entry.key);
            writer.write(REMOVE + ' ' + entry.key + '\n');
        }
        writer.flush();
        scheduleTrim();
    }

    final class Entry {
        final String key;
        // Length of the clean file
        long length;
        // True once an edit of this entry has been committed
        boolean readable;
        // The open edit, or null
        Editor currentEditor;

        Entry(String key) {
            this.key = key;
        }

        /**
         * The key is used directly as a file name in directory.
         */
        File getCleanFile() {
            return new File(directory, key);
        }

        File getDirtyFile() {
            return new File(directory, key + ".tmp");
        }
    }

    /**
     * Writes the value of one entry into a temporary file; commit makes it the entry's value.
     */
    public final class Editor {
        final Entry entry;

        Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * Returns a stream into the entry's temporary file, or a DiscardStream when that file
         * cannot be opened.
         */
        public OutputStream newOutputStream() {
            try {
                // The file is opened without append, so each call starts the value over.
                return new FileOutputStream(entry.getDirtyFile());
            } catch (FileNotFoundException e) {
                return new DiscardStream();
            }
        }

        public void commit() throws IOException {
            // A second commit or abort returns without effect, because completeEdit checks
            // currentEditor.
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}
