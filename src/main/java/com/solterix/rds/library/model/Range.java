package com.solterix.rds.library.model;

/**
 * A span of text: its start and its length. An empty range starts at -1.
 */
public class Range {
    private int start;
    private int length;

    public Range() {
        // Test start == -1 for no span, since a length of 0 alone can still mark a position.
        this(-1, 0);
    }

    public Range(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
