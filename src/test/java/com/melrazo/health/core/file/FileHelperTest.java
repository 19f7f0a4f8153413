/*
 * Tests FileHelper in a temporary folder: reading, writing and appending, zipping one or several
 * files, copy, rename and delete, and the history path built from channel and day.
 */
package com.melrazo.health.core.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrazo.health.core.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // 跨过多个4096字节的页
    private static byte[] bytes(int length) {
        // Values i % 251 repeat with a period that does not divide 4096, so each 4096-byte page
        // has different content.
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i % 251);
        }
        return data;
    }

    @Test
    public void writeAppendAndRead() throws Exception {
        String name = new File(tmp.getRoot(), "a.DAT").getPath();
        byte[] data = bytes(10000);
        FileHelper.writeFile(name, data);
        assertArrayEquals(data, FileHelper.readFile(name));
        // Passing true appends the four bytes after the existing 10000.
        FileHelper.writeFile(name, "tail".getBytes(), true);
        assertEquals(10004, FileHelper.readFile(name).length);
        assertEquals("tail", FileHelper.readTxtFile(name).substring(10000));
        // A missing file reads as zero bytes instead of throwing.
        assertEquals(0, FileHelper.readFile(new File(tmp.getRoot(), "none")).length);
    }

    @Test
    public void zipOneAndSeveralFiles() throws Exception {
        File a = tmp.newFile("a.DAT");
        File b = tmp.newFile("b.DAT");
        FileHelper.writeFile(a, bytes(5000), false);
        FileHelper.writeFile(b, "1/2/3".getBytes(), false);
        // The single-path form returns the zip in memory, and its entry carries the bare file
        // name.
        ZipInputStream one = new ZipInputStream(new ByteArrayInputStream(FileHelper.getZipedFile(a.getPath())));
        assertEntry(one, "a.DAT", bytes(5000));
        // The multi-file form writes the zip to the given path, with one entry per file in the
        // order given.
        File zip = FileHelper.getZipedFile(new String[] {a.getPath(), b.getPath()},
                new File(tmp.getRoot(), "all.zip").getPath());
        try (ZipInputStream several = new ZipInputStream(new FileInputStream(zip))) {
            assertEntry(several, "a.DAT", bytes(5000));
            assertEntry(several, "b.DAT", "1/2/3".getBytes());
        }
    }

    @Test(expected = IOException.class)
    public void zipOfMissingFileFails() throws Exception {
        // The File form throws IOException for a missing file, unlike the forms checked below,
        // which give null.
        FileHelper.getZipedFile(new File(tmp.getRoot(), "none"));
    }

    @Test
    public void zipThatCannotReadAFileGivesNoZip() throws Exception {
        String[] names = {tmp.newFile("a.DAT").getPath(), new File(tmp.getRoot(), "none").getPath()};
        // Both string-array forms return null when any listed file cannot be read.
        assertNull(FileHelper.getZipedFile(names));
        assertNull(FileHelper.getZipedFile(names, new File(tmp.getRoot(), "all.zip").getPath()));
        // 目录读不出数据
        assertNull(FileHelper.getZipedFile(tmp.newFolder("dir")));
    }

    private static void assertEntry(ZipInputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = zip.getNextEntry();
        assertEquals(name, entry.getName());
        // Reading the zip stream stops at the end of the current entry.
        assertArrayEquals(data, StreamUtil.readStreamIntoBytes(zip));
    }

    @Test
    public void copyRenameAndDelete() throws Exception {
        File source = tmp.newFile("s.DAT");
        FileHelper.writeFile(source, bytes(100), false);
        File copy = new File(tmp.getRoot(), "sub" + File.separator + "dir" + File.separator + "c.DAT");
        // The copy creates the missing sub/dir parents and returns true. A missing source returns
        // false.
        assertTrue(FileHelper.fileCopy(source, copy));
        assertArrayEquals(bytes(100), FileHelper.readFile(copy));
        assertFalse(FileHelper.fileCopy(new File(tmp.getRoot(), "none"), copy));
        File renamed = new File(tmp.getRoot(), "r.DAT");
        FileHelper.rename(copy.getPath(), renamed.getPath());
        assertFalse(copy.exists());
        FileHelper.deleteFile(renamed.getPath());
        assertFalse(renamed.exists());
    }

    @Test
    public void historyPathByChannelAndDay() {
        long t0 = Timestamp.valueOf("2012-03-15 10:00:00").getTime();
        String s = File.separator;
        // SRT1101-D expands to SRT/SRT1101/SRT1101-D/day, while D014 gives only D014/day.
        assertEquals("SRT" + s + "SRT1101" + s + "SRT1101-D" + s + "20120315" + s,
                FileHelper.makeHisDetailPath("SRT1101-D", t0));
        assertEquals("D014" + s + "20120315" + s, FileHelper.makeHisDetailPath("D014", t0));
    }
}
