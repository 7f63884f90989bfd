/*
 * Stand-in: the htsjdk FASTQ writer under the name this program imports (htsjdk.BasicFastqWriter).
 * The writing is handed on to the real htsjdk.samtools.fastq.BasicFastqWriter; this class adds
 * the path and the count of records written.
 */
package htsjdk;

import java.io.File;

import htsjdk.samtools.fastq.FastqRecord;

/**
 * Writes FASTQ records to a file and counts them.
 */
public class BasicFastqWriter extends htsjdk.samtools.fastq.BasicFastqWriter {

    private final File file;
    private int numberWritten = 0;

    /**
     * @param file the file to write
     */
    public BasicFastqWriter(File file) {
        super(file);
        this.file = file;
    }

    /**
     * Writes the record and counts it.
     */
    @Override
    public void write(FastqRecord record) {
        super.write(record);
        numberWritten++;
    }

    /**
     * @return the path of the file written
     */
    public String getPath() {
        return file.getPath();
    }

    /**
     * @return the number of records written so far
     */
    public int getNumberWritten() {
        return numberWritten;
    }
}
