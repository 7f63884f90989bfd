/*
 * Stand-in: the htsjdk FASTQ reader under the name this program imports (htsjdk.FastqReader).
 * The reading is handed on to the real htsjdk.samtools.fastq.FastqReader.
 */
package htsjdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import htsjdk.samtools.util.IOUtil;

/**
 * Reads the records of a plain or gzip (.gz, .gzip) FASTQ file.
 */
public class FastqReader implements Iterable<FastqRecord> {

    private final htsjdk.samtools.fastq.FastqReader reader;

    /**
     * @param file the FASTQ file to read
     */
    public FastqReader(File file) {
        String name = file.getName().toLowerCase();
        InputStream in = (name.endsWith(".gz") || name.endsWith(".gzip")) ? IOUtil.openGzipFileForReading(file) : IOUtil.openFileForReading(file);
        reader = new htsjdk.samtools.fastq.FastqReader(file, new BufferedReader(new InputStreamReader(in)));
    }

    /**
     * @return true if the file has another record
     */
    public boolean hasNext() {
        return reader.hasNext();
    }

    /**
     * @return the next record; throws when the file has no more
     */
    public FastqRecord next() {
        return new FastqRecord(reader.next());
    }

    /**
     * @return the remaining records, in file order
     */
    @Override
    public Iterator<FastqRecord> iterator() {
        return new Iterator<FastqRecord>() {
            @Override
            public boolean hasNext() {
                return reader.hasNext();
            }

            @Override
            public FastqRecord next() {
                return FastqReader.this.next();
            }
        };
    }

    /**
     * Closes the file.
     */
    public void close() {
        reader.close();
    }
}
