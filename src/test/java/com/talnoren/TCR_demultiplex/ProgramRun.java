package com.talnoren.TCR_demultiplex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the program's main in a child JVM, as a user does, and keeps what it printed.
 */
class ProgramRun {

    final String output;
    final int exitStatus;

    /**
     * @param workingDirectory the folder the program starts in
     * @param args the command line arguments
     */
    ProgramRun(File workingDirectory, String... args) throws IOException, InterruptedException {
        // The child uses the same java binary and class path as the test JVM, so it runs the
        // classes under test.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), TCR_Demultiplex.class.getName()));
        command.addAll(List.of(args));
        // Error output is merged in, so messages printed to stderr land in output too.
        Process process = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true).start();
        // All output is read before waitFor, because a child writing more than the pipe holds
        // would block and never exit.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitStatus = process.waitFor();
    }

    /**
     * Writes a read1 and a read2 file of one record per barcode: read2 carries it at positions
     * 32-37 of 40 bases. A null barcode gives a read2 of 30 bases.
     */
    static void writeReads(File read1, File read2, String... barcodes) throws IOException {
        StringBuilder data = new StringBuilder();
        StringBuilder barcode = new StringBuilder();
        for (int i = 0; i < barcodes.length; i++) {
            // Read1 records carry the same @read<i> names as read2, so the two files pair up
            // record by record.
            data.append("@read").append(i).append(" 1:N\nACGTACGTAC\n+\nIIIIIIIIII\n");
            // 32 A + 6 barcode bases + CC gives 40 bases with the barcode at 32-37; 30 bases end
            // before it starts.
            String sequence = barcodes[i] == null ? "A".repeat(30) : "A".repeat(32) + barcodes[i] + "CC";
            barcode.append("@read").append(i).append(" 2:N\n").append(sequence).append("\n+\n").append("I".repeat(sequence.length())).append('\n');
        }
        Files.writeString(read1.toPath(), data);
        Files.writeString(read2.toPath(), barcode);
    }

    /**
     * Reads back the 9 files the program wrote for one input file.
     *
     * @return the read names in each bucket that holds any, by bucket name
     */
    static Map<String, List<String>> buckets(File folder, String inputName) throws IOException {
        Map<String, List<String>> buckets = new TreeMap<>();
        for (String bucket : TCR_Demultiplex.TAGS.keySet()) {
            // The input name keeps its extension and .fastq is added, so Barcode_A and s_R1.fastq
            // give Barcode_A_s_R1.fastq.fastq.
            List<String> lines = Files.readAllLines(new File(folder, bucket + "_" + inputName + ".fastq").toPath());
            // Records are 4 lines, and the name is the header's first word; an empty bucket never
            // enters the map.
            for (int i = 0; i < lines.size(); i += 4) {
                buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(lines.get(i).split(" ")[0]);
            }
        }
        return buckets;
    }

    /**
     * @return the text of the one summary file in the folder
     */
    static String summary(File folder) throws IOException {
        File[] summaries = folder.listFiles((dir, name) -> name.endsWith("_Results Summary.txt"));
        if (summaries.length != 1) {
            throw new AssertionError(summaries.length + " summary files in " + folder);
        }
        return Files.readString(summaries[0].toPath());
    }
}
