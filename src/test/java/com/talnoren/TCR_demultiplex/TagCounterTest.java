/*
 * Counts two TagCounter objects to 2 and 1 and checks that compareTo orders them by count: the
 * larger count compares greater and the smaller less, tested in both directions.
 */
package com.talnoren.TCR_demultiplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Counting and ordering by count.
 */
class TagCounterTest {

    @Test
    void countsAndOrdersByCount() {
        TagCounter<String> more = new TagCounter<>("GCCAAT");
        TagCounter<String> fewer = new TagCounter<>("CGATGT");
        more.incrementCounter();
        more.incrementCounter();
        fewer.incrementCounter();
        assertEquals(2, more.getCount());
        assertTrue(more.compareTo(fewer) > 0 && fewer.compareTo(more) < 0);
    }
}
