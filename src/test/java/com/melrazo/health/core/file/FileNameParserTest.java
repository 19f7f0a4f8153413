/*
 * Checks data file names of the form channel#start#includeTime#dataOrStatus#dt, with an optional
 * granularity field and then .DAT. It covers parsing, building names back, refusing bad names and
 * the output of FileNameParser.main.
 */
package com.melrazo.health.core.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melrazo.health.ProgramOutput;

import java.sql.Timestamp;

import org.junit.Test;

public class FileNameParserTest {

    @Test
    public void mainChecksParsesAndBuildsNames() throws Exception {
        String out = ProgramOutput.of(() -> FileNameParser.main(new String[0]));
        // Timestamp.valueOf reads local time, matching how the parser reads the name's start time.
        long t0 = Timestamp.valueOf("2006-01-17 02:00:00").getTime();
        // The parser prints channel/start/dataOrStatus/includeTime/dt/granularity, with null when
        // there is no granularity.
        assertEquals("flg = true\nparser = D014/" + t0 + "/D/N/2MS/null/\n"
                + "flg = true\nparser = D014/" + t0 + "/D/N/2MS/H/\n"
                + "name = D014#20060117020000000#N#D#2MS#H.DAT\n", out);
    }

    @Test
    public void parseAndMarshalRoundTrip() {
        // Start 10:00:00.500, Y for include time, S for status, dt 10M and granularity D, which
        // marks a united file.
        String name = "SRT1101-D#20120315100000500#Y#S#10M#D.DAT";
        FileNameParser parser = new FileNameParser(name);
        assertEquals("SRT1101-D", parser.getChannel());
        assertEquals(Timestamp.valueOf("2012-03-15 10:00:00.5").getTime(), parser.getStartTime());
        assertTrue(parser.isIncludeTime());
        assertTrue(parser.isStatus());
        assertEquals("10M", parser.getDtString());
        assertTrue(parser.isUnitedFile());
        assertEquals(name, FileNameParser.marshalFileName(parser.getChannel(), parser.getStartTime(),
                parser.getIncludeTime(), parser.getDataOrStatus(), parser.getDtString(), parser.getUniteGranularity()));
        // A null granularity drops the last field, and the given extension replaces .DAT.
        assertEquals("SRT1101-D#20120315100000500#Y#S#10M.zip", FileNameParser.marshalFileName(parser.getChannel(),
                parser.getStartTime(), "Y", "S", "10M", null, ".zip"));
    }

    @Test
    public void badNameIsRefused() {
        // The start field 2006 is too short to match yyyyMMddHHmmssSSS.
        String name = "D014#2006#N#D#2MS.DAT";
        assertFalse(FileNameParser.checkFileName(name));
        try {
            new FileNameParser(name);
            fail("a bad name gives no parser");
        } catch (IllegalArgumentException e) {
            // The message is the file name followed by fixed text.
            assertEquals(name + "此文件名不合法！", e.getMessage());
        }
    }
}
