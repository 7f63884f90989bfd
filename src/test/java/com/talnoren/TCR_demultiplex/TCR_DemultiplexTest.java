/*
 * Runs the whole program through ProgramRun in a child JVM on reads written into a temporary
 * folder, then checks the exit status, the printed text, the bucket files and the summary. Every
 * test builds its input from BARCODES with writeReads, so record i carries BARCODES[i]. The
 * buckets helper keeps only buckets that hold records, so each expected map lists just three.
 */
package com.talnoren.TCR_demultiplex;

import static com.talnoren.TCR_demultiplex.ProgramRun.buckets;
import static com.talnoren.TCR_demultiplex.ProgramRun.summary;
import static com.talnoren.TCR_demultiplex.ProgramRun.writeReads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's jobs, run through main in a child JVM.
 */
class TCR_DemultiplexTest {

    /**
     * Barcode_A, Barcode_C, one substitution from Barcode_C, far from every barcode, and a
     * read2 too short to hold one.
     */
    private static final String[] BARCODES = {"GCCAAT", "CGATGT", "CGATGG", "NNNNNN", null};

    /**
     * Exact matching sends CGATGG (read2) to UNDETERMINED along with NNNNNN (read3). read4, whose
     * read2 is too short, is in no bucket at all.
     */
    private static final Map<String, List<String>> EXACT = Map.of("Barcode_A", List.of("@read0"),
            "Barcode_C", List.of("@read1"), "UNDETERMINED", List.of("@read2", "@read3"));
    /**
     * With one mismatch allowed, CGATGG (read2) joins Barcode_C.
     */
    private static final Map<String, List<String>> ONE_MISMATCH = Map.of("Barcode_A", List.of("@read0"),
            "Barcode_C", List.of("@read1", "@read2"), "UNDETERMINED", List.of("@read3"));

    @Test
    void helpIsPrintedForNoArgumentsHelpFlagsOrTooManyArguments(@TempDir File dir) throws Exception {
        // No arguments, either help flag, or four arguments must each print the usage text and
        // exit 0.
        for (String[] args : List.of(new String[0], new String[]{"-h"}, new String[]{"-help"}, new String[]{"a", "b", "-a", "d"})) {
            ProgramRun run = new ProgramRun(dir, args);
            assertEquals(0, run.exitStatus);
            assertTrue(run.output.contains("TCR Demultiplexer v1.03") && run.output.contains("Usage:"), run.output);
        }
    }

    @Test
    void pairIsSortedByExactBarcode(@TempDir File dir) throws Exception {
        File read1 = new File(dir, "s_R1.fastq");
        File read2 = new File(dir, "s_R2.fastq");
        writeReads(read1, read2, BARCODES);

        ProgramRun run = new ProgramRun(dir, read1.getPath(), read2.getPath());

        assertEquals(0, run.exitStatus, run.output);
        File output = new File(dir, "OutputFiles");
        // 19 entries are nine bucket files for each of the two inputs, plus the summary file.
        assertEquals(19, output.list().length);
        assertEquals(EXACT, buckets(output, "s_R1.fastq"));
        assertEquals(EXACT, buckets(output, "s_R2.fastq"));
        String summary = summary(output);
        // Splitting on the marker and subtracting one counts how often it appears: nine times
        // here.
        assertEquals(9, summary.split("Verified OK:").length - 1, summary);
        assertTrue(summary.contains("Barcode\tFile: Read1\tFile: Read2\tNumber_of_Records\n"), summary);
        // Output names append .fastq to the whole input name, giving
        // UNDETERMINED_s_R1.fastq.fastq, and this row counts its 2 records (read2 and read3).
        assertTrue(summary.contains("UNDETERMINED\t" + new File(output, "UNDETERMINED_s_R1.fastq.fastq")
                + "\t" + new File(output, "UNDETERMINED_s_R2.fastq.fastq") + "\t2\n"), summary);
    }

    @Test
    void pairWithOneMismatchAllowedFromTheReadsFolder(@TempDir File dir) throws Exception {
        writeReads(new File(dir, "s_R1.fastq"), new File(dir, "s_R2.fastq"), BARCODES);

        // Bare file names resolve against the working directory dir, and -allow turns on the
        // one-mismatch rule.
        ProgramRun run = new ProgramRun(dir, "s_R1.fastq", "s_R2.fastq", "-allow");

        assertEquals(0, run.exitStatus, run.output);
        File output = new File(dir, "OutputFiles");
        assertEquals(ONE_MISMATCH, buckets(output, "s_R1.fastq"));
        assertEquals(ONE_MISMATCH, buckets(output, "s_R2.fastq"));
        assertTrue(summary(output).contains("A single base mismatch in the barcodes was permitted."));
    }

    @Test
    void folderPairsAreFoundRecursivelyAndSortedIntoNumberedSets(@TempDir File dir) throws Exception {
        File subfolder = new File(dir, "sub");
        subfolder.mkdir();
        writeReads(new File(subfolder, "b_R1.fq"), new File(subfolder, "b_R2.fq"), BARCODES);
        // The top-level pair is gzipped to .fastq.gz and the plain copies are deleted, so only
        // compressed files and the .fq pair in sub remain.
        writeReads(new File(dir, "a_R1"), new File(dir, "a_R2"), BARCODES);
        for (String name : List.of("a_R1", "a_R2")) {
            try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, name + ".fastq.gz")))) {
                out.write(Files.readAllBytes(new File(dir, name).toPath()));
            }
            new File(dir, name).delete();
        }

        // A single folder argument starts the recursive search, and -a is the short mismatch flag.
        ProgramRun run = new ProgramRun(dir, dir.getPath(), "-a");

        assertEquals(0, run.exitStatus, run.output);
        File output = new File(dir, "OutputFiles");
        // Pair a fills RESULTS_DIRECTORY_1 and pair b fills _2. Bucket file names keep the .gz
        // ending of their input.
        assertEquals(ONE_MISMATCH, buckets(new File(output, "RESULTS_DIRECTORY_1"), "a_R2.fastq.gz"));
        assertEquals(ONE_MISMATCH, buckets(new File(output, "RESULTS_DIRECTORY_2"), "b_R1.fq"));
        // A set folder holds only its 18 bucket files; the one summary sits in OutputFiles itself.
        assertEquals(18, new File(output, "RESULTS_DIRECTORY_2").list().length);
        // 18 markers are nine for each of the two sets.
        assertEquals(18, summary(output).split("Verified OK:").length - 1);
    }

    @Test
    void inputThatCannotBeDemultiplexedIsRefused(@TempDir File dir) throws Exception {
        File read1 = new File(dir, "s_R1.fastq");
        writeReads(read1, new File(dir, "s_R2.fastq"), BARCODES);
        assertTrue(new ProgramRun(dir, read1.getPath(), "missing.fastq").output.contains("The second input file cannot be found."));

        File other = new File(dir, "other");
        other.mkdir();
        writeReads(new File(other, "s_R1.fastq"), new File(other, "s_R2.fastq"), BARCODES);
        // Two different paths that share the name s_R1.fastq count as the same file, and the
        // refusal happens before any OutputFiles folder is made.
        assertTrue(new ProgramRun(dir, read1.getPath(), new File(other, "s_R1.fastq").getPath()).output
                .contains("The two files are the same - they need to be different."));
        assertFalse(new File(dir, "OutputFiles").exists());

        // An OutputFiles folder that already exists makes creation fail, and afterwards the folder
        // holds only the summary reporting that.
        File output = new File(other, "OutputFiles");
        output.mkdir();
        ProgramRun existing = new ProgramRun(dir, new File(other, "s_R1.fastq").getPath(), new File(other, "s_R2.fastq").getPath());
        assertTrue(existing.output.contains("I was not able to create the output directory."), existing.output);
        assertTrue(summary(output).contains("Directory creation failed."));
        assertEquals(1, output.list().length);

        File odd = new File(dir, "odd");
        odd.mkdir();
        writeReads(new File(odd, "x_R1.fq"), new File(odd, "x_R2.fq"), BARCODES);
        // The empty y_R1.fq brings the count of files found to three, so the folder is refused,
        // leaving only the summary in OutputFiles.
        Files.writeString(new File(odd, "y_R1.fq").toPath(), "");
        ProgramRun oddRun = new ProgramRun(dir, odd.getPath());
        assertTrue(oddRun.output.contains("the total number of valid files identified is not even."), oddRun.output);
        assertEquals(1, new File(odd, "OutputFiles").list().length);
    }
}
