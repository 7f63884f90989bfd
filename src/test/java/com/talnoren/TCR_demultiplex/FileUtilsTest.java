/*
 * Tests the static helpers of FileUtils one by one: reading lines from plain and gzip files,
 * failing with UncheckedIOException, picking the nearest tag, sorting files by name, and checking
 * pair names against the static set TCR_Demultiplex.usedNames. That set is shared by every test in
 * the JVM, so the name test empties it before use.
 */
package com.talnoren.TCR_demultiplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules in FileUtils that the jobs rest on.
 */
class FileUtilsTest {

    @Test
    void getLinesReadsGzipAndPlainFiles(@TempDir File dir) throws Exception {
        // The same two lines are written plain here and gzip-compressed below, so both calls must
        // give one identical list.
        File plain = new File(dir, "reads.fq");
        Files.writeString(plain.toPath(), "@a\nACGT\n");
        File gzip = new File(dir, "reads.fq.gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gzip))) {
            out.write("@a\nACGT\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(List.of("@a", "ACGT"), FileUtils.getLines(plain));
        assertEquals(List.of("@a", "ACGT"), FileUtils.getLines(gzip));
    }

    @Test
    void getLinesReportsAMissingFileOrAFakeGzipWithItsCause(@TempDir File dir) throws Exception {
        // The file has a .gz name but holds plain text, so reading it as gzip must fail just as a
        // missing file does.
        File fakeGzip = new File(dir, "reads.fq.gz");
        Files.writeString(fakeGzip.toPath(), "@a\nACGT\n");
        assertThrows(UncheckedIOException.class, () -> FileUtils.getLines(new File(dir, "missing.fq")));
        assertThrows(UncheckedIOException.class, () -> FileUtils.getLines(fakeGzip));
    }

    @Test
    void findClosestKeyTakesTheEarliestNearestTagButNeverUndetermined() {
        // GCCAAA differs from GCCAAT only at the last base. CGATGG differs by one base from both
        // CGATGT and CGATGA, and the earlier CGATGT must win. An exact UNDETERMINED query still
        // gets GCCAAT, so UNDETERMINED is never picked.
        List<String> tags = List.of("UNDETERMINED", "GCCAAT", "CGATGT", "CGATGA");
        assertEquals("GCCAAT", FileUtils.findClosestKey("GCCAAA", tags));
        assertEquals("CGATGT", FileUtils.findClosestKey("CGATGG", tags));
        assertEquals("GCCAAT", FileUtils.findClosestKey("UNDETERMINED", List.of("UNDETERMINED", "GCCAAT")));
    }

    @Test
    void sortFilesToAlphabeticalOrderIgnoresCase() {
        // Plain string order would put C.fq before b.fq, since uppercase sorts first; the expected
        // A, b, C order ignores case.
        ArrayList<File> files = new ArrayList<>(List.of(new File("b.fq"), new File("C.fq"), new File("A.fq")));
        assertEquals(List.of(new File("A.fq"), new File("b.fq"), new File("C.fq")), FileUtils.sortFilesToAlphabeticalOrder(files));
    }

    @Test
    void namesNotYetUsedRefusesANameThatAnotherSetUsed() {
        // After the first pair is accepted, the second pair is refused because its read2 is also
        // named a_R2.fq, even though it sits in another folder.
        TCR_Demultiplex.usedNames.clear();
        assertTrue(FileUtils.namesNotYetUsed(new File("x/a_R1.fq"), new File("x/a_R2.fq")));
        assertFalse(FileUtils.namesNotYetUsed(new File("y/b_R1.fq"), new File("y/a_R2.fq")));
    }
}
