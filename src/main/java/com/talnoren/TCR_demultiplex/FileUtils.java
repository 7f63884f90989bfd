/*
 * Static helpers for a demultiplexing run: they open plain or gzip text for reading, walk a folder
 * tree to collect input files into a shared static list, order files by name, pick the nearest tag
 * by edit distance, build an output folder beside an input file and write a summary file.
 * listFilesForFolder fills allDataFilesToBeProcessed, and sortFilesToAlphabeticalOrder can then
 * reorder that list in place. Several methods read static state held by TCR_Demultiplex: TAGS,
 * ALLOWED_FILE_FORMATS, usedNames and theCurrentTime.
 */
package com.talnoren.TCR_demultiplex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Collection of methods used for reading and writing files.
 *
 */
public class FileUtils {

    /**
     * Both generateSubDirectoryName and generateSubDirectory append this folder name to the parent
     * directory of the file they are given.
     */
    public static String OUTPUT_DIRECTORY = "OutputFiles";
    /**
     * writeArrayToFile uses this as the summary file name, prefixed by
     * TCR_Demultiplex.theCurrentTime and an underscore.
     */
    private static String SUMARY_FILE_NAME = "Results Summary.txt";
    /**
     * listFilesForFolder only appends to this list and nothing here clears it, so repeated walks
     * add duplicate entries.
     */
    public static ArrayList<File> allDataFilesToBeProcessed = new ArrayList<File>();

    public static BufferedReader getReader(File file) {
        BufferedReader in = null;
        // Only the end of the name is tested, case-sensitively, so "reads.fastq.gz" takes the gzip
        // path and "reads.GZ" is read as plain text.
        if (file.getName().endsWith("gz")) {
            try {
                in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            try {
                in = new BufferedReader(new FileReader(file));
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        }

        // When the file cannot be opened, or is named gz but is not gzip, the cause reaches the
        // caller as an UncheckedIOException.
        return in;

    }

    public static List<String> getLines(File file) {
        List<String> lines = new ArrayList<String>();
        String line = null;
        // The reader is closed on every exit. A read error is printed and the lines read so far
        // are returned. An open failure arrives as UncheckedIOException, which the IOException
        // catch does not take, so it reaches the caller.
        try (BufferedReader in = getReader(file)) {
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    //Method for sorting the elements
    //in ascending order
    public static ArrayList<File> sortFilesToAlphabeticalOrder(ArrayList<File> allDataFilesToBeProcessed) {

        // This is an insertion sort on lower-cased file names that works in place and returns the
        // same list object. Example: [b.fq, A.fq] gives temp A.fq at index 1; "b.fq" compares
        // greater than "a.fq", so b.fq shifts to index 1 and A.fq lands at index 0.
        for (int itemsSorted = 1; itemsSorted < allDataFilesToBeProcessed.size(); itemsSorted++) {
            File temporaryFile = allDataFilesToBeProcessed.get(itemsSorted);
            int location = itemsSorted - 1;
            // The strict "> 0" stops at equal names, so files whose names differ only in case keep
            // their input order.
            while (location >= 0 && allDataFilesToBeProcessed.get(location).getName().toLowerCase().compareTo(temporaryFile.getName().toLowerCase()) > 0) {
                allDataFilesToBeProcessed.set(location + 1, allDataFilesToBeProcessed.get(location));
                location--;
            }
            allDataFilesToBeProcessed.set(location + 1, temporaryFile);
        }

        return allDataFilesToBeProcessed;
    }

    /**
     * Uses the Levenshtein Distance algorithm to find the "closest" matching string from a another set (keySet) to the search Key.
     *
     * @param searchKey the string to match
     * @param keySet the candidate strings; the UNDETERMINED tag is skipped
     * @return the closest candidate
     */
    public static String findClosestKey(String searchKey, List<String> keySet) {

        int minDistance = Integer.MAX_VALUE;
        // If keySet is empty or holds only the UNDETERMINED tag, this stays -1 and the final get
        // throws IndexOutOfBoundsException.
        int keySetMatchIndex = -1;
        int distance;
        int n = keySet.size();

        for (int i = 0; i < n; i++) {
            String key = keySet.get(i);
            if (!key.equals(TCR_Demultiplex.TAGS.get("UNDETERMINED"))) {
                distance = StringUtils.getLevenshteinDistance(searchKey, key);
                // Only a strictly smaller distance replaces the best, so a tie goes to the earlier
                // key. Example: for ACGT, ACGA and ACTT are both at distance 1, and ACGA wins.
                if (distance < minDistance) {
                    minDistance = distance;
                    keySetMatchIndex = i;
                }
            }
        }

        return keySet.get(keySetMatchIndex);
    }

    private static String getCurrentDirectory(File file) {
        File parentFile = null;
        String nameofCurrentDirectory = "";
        try {
            // For a file whose absolute form has no parent, such as a root, getParentFile is null.
            // The resulting exception is caught and the empty string is returned.
            parentFile = file.getAbsoluteFile().getParentFile();
            nameofCurrentDirectory = parentFile.getAbsolutePath();
            // Existence of the file only controls the message. The path is returned even when the
            // file is absent.
            if (file.exists()) {
                System.out.println("Parent file path: " + nameofCurrentDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nameofCurrentDirectory;
    }

    public static String generateSubDirectoryName(File readInTheParentDirectory) {
        String parentDirectory = getCurrentDirectory(readInTheParentDirectory);
        // An empty path ends the whole process with exit status 0.
        if (parentDirectory.isEmpty() || "".equals(parentDirectory)) {
            System.out.print("Sorry, but I was unable to find the file" + readInTheParentDirectory.getAbsolutePath());
            System.exit(0);
        }
        String theDir = parentDirectory + File.separator + OUTPUT_DIRECTORY;
        return theDir;
    }


    public static File generateSubDirectory(File readInTheParentDirectory) {

        String parentDirectory = getCurrentDirectory(readInTheParentDirectory);
        if (parentDirectory.isEmpty() || "".equals(parentDirectory)) {
            System.out.print("Sorry, but I was unable to find the file" + readInTheParentDirectory.getAbsolutePath());
            System.exit(0);
        }

        // The name is built exactly as in generateSubDirectoryName, but here mkdir is attempted.
        // mkdir creates one level only, so it needs the parent directory to exist already.
        File theDir = new File(parentDirectory + File.separator + OUTPUT_DIRECTORY);

        // Returns the directory only when this call creates it; if it already exists or mkdir
        // fails, the result is null.
        if (!theDir.exists()) {
            System.out.println("creating directory: " + theDir.getName());
            boolean result = false;
            try {
                result = theDir.mkdir();
            } catch (Exception e) {
                System.out.println("Sorry I was unable to create the directory");
                System.exit(0);
            }
            if (result) {
                System.out.println("DIR created");
                return theDir;
            }
        }

        return null;

    }

    public static void writeArrayToFile(File file, ArrayList<String> theData) {

        BufferedWriter bw = null;

        try {
            // The given File is treated as the target directory. FileWriter then replaces any
            // earlier contents of a summary file with the same name.
            File outputFile = new File(file + File.separator + TCR_Demultiplex.theCurrentTime + "_" + SUMARY_FILE_NAME);

            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            FileWriter fw = new FileWriter(outputFile);
            bw = new BufferedWriter(fw);
            for (int i = 0; i < theData.size(); i++) {
                bw.write(theData.get(i) + "");
                bw.newLine();
            }

            bw.flush();
            bw.close();

        } catch (IOException ioe) {
            System.out.println("Error in writing the summary file to disk: " + ioe);
            ioe.printStackTrace();
        } finally {
            try {
                // The finally block closes the writer when a write fails part way. After the
                // normal close above, this second close has no further effect.
                if (bw != null)
                    bw.close();
            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter: " + ex);
            }
        }

    }


    public static void listFilesForFolder(final File folder) {
        // Directories are walked depth-first. If folder is not a readable directory, listFiles
        // returns null and the loop throws NullPointerException.
        for (final File fileEntry : folder.listFiles()) {
            if (fileEntry.isDirectory()) {
                listFilesForFolder(fileEntry);
            } else {
                if (allowedFormat(fileEntry))
                    allDataFilesToBeProcessed.add(fileEntry);
            }
        }
    }


    private static boolean allowedFormat(File file) {

        boolean formatOK = false;

        String fileName = file.getName();
        String extension = null;

        // "pos > 0" leaves a name that starts with its only dot, such as ".gz", without an
        // extension. The extension includes the dot and is taken after the last one, so
        // "s.fastq.gz" yields ".gz".
        int pos = fileName.lastIndexOf(".");

        if (pos > 0) {
            extension = fileName.substring(pos, fileName.length());
        }

        if (TCR_Demultiplex.ALLOWED_FILE_FORMATS.containsKey(extension)) {
            formatOK = true;
        }

        return formatOK;
    }


    public static boolean namesNotYetUsed(File firstFile, File secondFile) {
        boolean nameNotFound = true;

        if (TCR_Demultiplex.usedNames.contains(firstFile.getName())) {
            nameNotFound = false;
        }

        // The first name is recorded before the second is checked. When both names are equal and
        // unused, the second check finds the first and returns false.
        TCR_Demultiplex.usedNames.add(firstFile.getName());
        // When the second name is already used it is not added again. The first name stays
        // recorded even when the result is false.
        if (TCR_Demultiplex.usedNames.contains(secondFile.getName())) {
            nameNotFound = false;
        } else
            TCR_Demultiplex.usedNames.add(secondFile.getName());
        return nameNotFound;
    }
}
