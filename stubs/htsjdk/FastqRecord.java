/*
 * Stand-in: the htsjdk FASTQ record under the name this program imports (htsjdk.FastqRecord).
 * It is a copy of a record read by the real htsjdk.samtools.fastq classes.
 */
package htsjdk;

/**
 * One FASTQ record, as read by {@link FastqReader}.
 */
public class FastqRecord extends htsjdk.samtools.fastq.FastqRecord {

    /**
     * @param record the record read by htsjdk.samtools.fastq.FastqReader
     */
    public FastqRecord(htsjdk.samtools.fastq.FastqRecord record) {
        super(record);
    }
}
