/*
 * Runs journal maintenance as a Callable, trimming the journal and rebuilding it when needsRebuild
 * reports so.
 */
package com.dralafen;

import java.io.IOException;
import java.util.concurrent.Callable;

final class TrimTask implements Callable
{
    @Override
    public final Object call() throws IOException {
        return rebuildJournal();
    }

    private Void rebuildJournal() throws IOException {
        // Holding the journal's lock keeps trim and rebuild from interleaving with any other code
        // that synchronizes on the same journal.
        synchronized (journal) {
            // nothing to do once the journal has been closed
            if (journal.writer != null) {
                journal.trim();
                if (journal.needsRebuild()) {
                    journal.rebuild();
                    journal.redundantOpCount = 0;
                }
            }
        }
        return null;
    }

    TrimTask(Journal j) {
        journal = j;
    }

    private Journal journal;
}
