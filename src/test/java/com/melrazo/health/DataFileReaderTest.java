/*
 * Runs DataFileReader.main on temporary files and checks the lines it prints for each file and
 * item.
 */
package com.melrazo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFileReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void printsTheItemsOfDataAndStatusFiles() throws Exception {
        // Data file with dt 2MS: three values at 10:00:00.000, .002 and .004.
        final String data = write("D014-0001#20120315100000000#N#D#2MS.DAT", "1.5/2.5/3.5\n");
        // Status file with dt 10M. The output shows its items carry value Float.MAX_VALUE and
        // start ten minutes apart.
        final String status = write("D014-0001#20120315100000000#N#S#10M.DAT", "(0)normal/(1)broken");
        String out = ProgramOutput.of(() -> DataFileReader.main(new String[] {data, status}));
        String[] lines = out.split("\n");
        // One filename line plus three items for the data file, then one filename line plus two
        // items for the status file, giving seven lines.
        assertEquals(7, lines.length);
        assertTrue(lines[1].contains("(2012-03-15 10:00:00.0), value=1.5, status=null"));
        assertTrue(lines[3].contains("(2012-03-15 10:00:00.004), value=3.5, status=null"));
        assertTrue(lines[5].contains("(2012-03-15 10:00:00.0), value=3.4028235E38, status=(0)normal"));
        assertTrue(lines[6].contains("(2012-03-15 10:10:00.0), value=3.4028235E38, status=(1)broken"));
    }

    @Test
    public void missingFileAndBadNameGiveNoItems() throws Exception {
        // Never written, so this file is absent, and readme.txt fails the name check. Each one
        // therefore prints only its filename line.
        final String missing = new File(tmp.getRoot(), "D014#20120315100000000#N#D#2MS.DAT").getPath();
        final String badName = write("readme.txt", "1/2/3");
        String out = ProgramOutput.of(() -> DataFileReader.main(new String[] {missing, badName}));
        assertEquals("filename = " + missing + "\nfilename = " + badName + "\n", out);
    }
}
