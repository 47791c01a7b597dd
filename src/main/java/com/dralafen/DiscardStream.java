package com.dralafen;

import java.io.OutputStream;

/** Output stream that drops every byte written to it. */
final class DiscardStream extends OutputStream {
    /**
     * The inherited array writes call this method for each byte, so they are discarded too.
     */
    @Override public final void write(int b) {}
}
