/*
 * Static helpers for whole-file byte I/O, text reading, deleting, renaming, copying, zipping and
 * building history-detail directory paths. Reads load an entire file into a byte array sized from
 * File.length and fill it through readStream in 4096-byte chunks. Writes go through
 * writeOutStream, which also feeds the zip builders. A missing file is usually logged at debug
 * level and answered with an empty or untouched result. The zip methods log failures that happen
 * while writing and then return null.
 */
package com.melrazo.health.core.file;

import com.melrazo.health.core.util.StreamUtil;
import com.melrazo.health.core.util.TimeHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHelper {
    private static Logger logger = LoggerFactory
            .getLogger(FileHelper.class.getName());

    private FileHelper() {
    }

    /**
     * Chunk size shared by readStream's buffer and writeOutStream's pages.
     */
    private final static int STREAMSIZE = 4096;

    public static byte[] readFile(String filename) throws IOException {
        return readFile(new File(filename));
    }

    public static void readFile(String filename, byte[] dest) throws IOException {
        readFile(new File(filename), dest);
    }

    public static byte[] readFile(File file) throws IOException {
        if (!file.exists()) {
            logger.debug("file[" + file.getPath() + "] is not exists");
            return new byte[0];
        }
        // The array is sized from the length at this moment, and readStream copies whatever the
        // stream yields, so the file must not grow between these two steps.
        byte[] data = new byte[(int) file.length()];
        readFile(file, data);
        return data;
    }

    public static void readFile(File file, byte[] dest) throws IOException {
        readFile(file, dest, 0);
    }

    public static void readFile(File file, byte[] dest, int offset) throws IOException {
        // A missing file leaves dest unchanged and raises nothing. readTxtFile differs: it throws
        // from the FileInputStream constructor.
        if (!file.exists()) {
            logger.debug("file[" + file.getPath() + "] is not exists");
            return;
        }
        // The stream is opened outside the try, so only a stream that opened reaches the close in
        // finally. Read errors are logged and rethrown.
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            readStream(inputStream, dest, offset);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        } finally {
            inputStream.close();
        }
    }

    public static byte[] readStream(InputStream inputStream) throws IOException {
        return StreamUtil.readStreamIntoBytes(inputStream);
    }

    public static void readStream(InputStream inputStream, byte[] data) throws IOException {
        readStream(inputStream, data, 0);
    }

    public static void readStream(InputStream inputStream, byte[] data, int destOffset) throws IOException {
        byte[] temp = new byte[STREAMSIZE];
        int length = -1;
        // dest must have room from destOffset for the whole remaining stream, otherwise
        // System.arraycopy throws IndexOutOfBoundsException after earlier chunks were already
        // copied. A read may return fewer than 4096 bytes, so the offset advances by the actual
        // count.
        while ((length = inputStream.read(temp)) != -1) {
            System.arraycopy(temp, 0, data, destOffset, length);
            destOffset += length;
        }
    }

    public static String readTxtFile(String file) throws IOException {
        return readTxtFile(new File(file));
    }

    public static String readTxtFile(File file) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(
                new FileInputStream(file));
        try {
            // Read errors are logged and turn into an empty string rather than an exception.
            return StreamUtil.readStream(inputStream);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            inputStream.close();
        }
        return "";
    }

    public static void writeFile(String filename, byte[] data) throws IOException {
        writeFile(new File(filename), data, false);
    }

    public static void writeFile(String filename, byte[] data, boolean append) throws IOException {
        writeFile(new File(filename), data, append);
    }

    public static void writeFile(File file, byte[] data, boolean append) throws IOException {
        writeFile(file, data, append, 0, data.length);
    }

    public static void writeFile(File file, byte[] data, boolean append, int offset, int len) throws IOException {
        // append false truncates an existing file; only the slice from offset to offset+len is
        // written.
        BufferedOutputStream outputStream = new BufferedOutputStream(
                new FileOutputStream(file, append));
        try {
            writeOutStream(outputStream, data, offset, len);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        } finally {
            outputStream.close();
        }
    }

    public static void writeOutStream(OutputStream outputStream, byte[] data) throws IOException {
        writeOutStream(outputStream, data, 0, data.length);
    }

    public static void writeOutStream(OutputStream outputStream, byte[] data, int offset, int len) throws IOException {
        //先做分页,防止有个分页读文件的问题
        int pageCount = len / STREAMSIZE;
        // Full 4096-byte pages are written first and the last write takes all remaining bytes, so
        // the final chunk can reach 8191 bytes. Example: len 10000 gives pageCount 2 and writes
        // 4096 then 5904. len 100 gives pageCount 0, which is raised to 1 and writes 100. len 0
        // writes one empty chunk.
        if (pageCount % STREAMSIZE == 0)
            pageCount++;
        int length = STREAMSIZE;
        for (int i = 0; i < pageCount; i++) {
            if (i == pageCount - 1)
                length = len - i * STREAMSIZE;
            outputStream.write(data, offset, length);
            // Flushing after each chunk pushes every page through a buffered stream at once.
            outputStream.flush();
            offset += STREAMSIZE;
        }
    }

    public static void deleteFile(String filename) {
        deleteFile(new File(filename));
    }

    public static void deleteFile(File file) {
        // If the file cannot be deleted now, deletion is deferred to JVM exit; nothing is reported
        // to the caller.
        if (!file.delete()) {
            logger.debug("file[" + file.getPath()
                    + "] not delete success,it will by delete on exit");
            file.deleteOnExit();
        }
    }

    public static void rename(String sourceFilename, String destFilename) {
        rename(new File(sourceFilename), new File(destFilename));
    }

    public static void rename(File sourceFile, File destFile) {
        if (!sourceFile.exists()) {
            logger.debug("source file[" + sourceFile.getPath()
                    + "] is not exists! can not rename");
            return;
        }
        // The outcome is only logged; a caller that needs to know whether the rename happened must
        // check the files itself.
        boolean b = sourceFile.renameTo(destFile);
        if (b) {
            logger.info("file[" + sourceFile.getPath()
                    + "] is renamed to file[" + destFile.getPath() + "]");
        } else {
            logger.info("file[" + sourceFile.getPath()
                    + "] can not renamed to file[" + destFile.getPath() + "]");
        }
    }

    public static byte[] getZipedFile(String fullfilename) throws IOException {
        return getZipedFile(new File(fullfilename));
    }

    public static byte[] getZipedFile(String[] fullfilenames) throws IOException {
        File[] files = new File[fullfilenames.length];
        for (int i = 0; i < fullfilenames.length; i++) {
            files[i] = new File(fullfilenames[i]);
        }
        return getZipedFile(files);
    }

    public static File getZipedFile(String[] fullfilenames, String tofullname) throws IOException {
        File[] files = new File[fullfilenames.length];
        for (int i = 0; i < fullfilenames.length; i++) {
            files[i] = new File(fullfilenames[i]);
        }
        return getZipedFile(files, tofullname);
    }

    public static byte[] getZipedFile(File file) throws IOException {
        logger.info("getZipedFile:" + file.getPath());
        // A missing file throws before the try, so it reaches the caller as an IOException instead
        // of a null result.
        if (!file.exists()) {
            throw new IOException("File[" + file.getPath() + "] is not exists!");
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ZipOutputStream outputStream = new ZipOutputStream(byteArrayOutputStream);
            try {
                // The entry uses only the file name, so the archive holds no directory path.
                ZipEntry entry = new ZipEntry(file.getName());
                outputStream.putNextEntry(entry);
                writeOutStream(outputStream, readFile(file));
                outputStream.closeEntry();
            } catch (Exception e) {
                logger.error(e.getMessage());
                throw e;
            } finally {
                outputStream.close();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            byteArrayOutputStream.close();
        }
        return null;
    }

    public static byte[] getZipedFile(File[] files) throws IOException {
        // files[0] is read for logging, so an empty array throws ArrayIndexOutOfBoundsException
        // before any stream opens.
        logger.info("getZipedFiles:" + files[0].getPath());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ZipOutputStream outputStream = new ZipOutputStream(byteArrayOutputStream);

            try {
                for (int i = 0; i < files.length; i++) {
                    // A missing file stops the whole archive, and the thrown IOException ends in a
                    // null return. Entries are named by file name alone, so two files with the
                    // same name in different directories make putNextEntry throw a duplicate-entry
                    // ZipException, which also ends in null.
                    if (!files[i].exists()) {
                        throw new IOException("File[" + files[i].getPath() + "] is not exists!");
                    }
                    ZipEntry entry = new ZipEntry(files[i].getName());
                    outputStream.putNextEntry(entry);
                    //此处需要改单，因为文件也可能出现大的数情况，需要用到IO流
                    //一次性加载到byte[]太大，可能会出问题
                    writeOutStream(outputStream, readFile(files[i]));
                    outputStream.closeEntry();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
                throw e;
            } finally {
                outputStream.close();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            byteArrayOutputStream.close();
        }
        return null;
    }

    public static File getZipedFile(File[] files, String tofullname) throws IOException {
        logger.info("getZipedFiles:" + tofullname);
        File file = new File(tofullname);
        // The target file is created or truncated here, before any input is checked, so it stays
        // on disk when a later failure makes the method return null.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            try {
                ZipOutputStream outputStream = new ZipOutputStream(fos);

                try {
                    for (int i = 0; i < files.length; i++) {
                        if (!files[i].exists()) {
                            throw new IOException("File[" + files[i].getPath() + "] is not exists!");
                        }
                        ZipEntry entry = new ZipEntry(files[i].getName());
                        outputStream.putNextEntry(entry);
                        //此处需要改单，因为文件也可能出现大的数情况，需要用到IO流
                        //一次性加载到byte[]太大，可能会出问题
                        writeOutStream(outputStream, readFile(files[i]));
                        outputStream.closeEntry();
                    }
                    outputStream.flush();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                    throw e;
                } finally {
                    outputStream.close();
                }
                return file;
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        } finally {
            fos.close();
        }
        return null;
    }

    public static boolean fileCopy(String sourceFilename, String destFilename) {
        return fileCopy(new File(sourceFilename), new File(destFilename));
    }

    public static boolean fileCopy(File sourceFile, File destFile) {
        if (!sourceFile.exists()) {
            logger.debug("source file[" + sourceFile.getPath()
                    + "] is not exists! can not rename");
            return false;
        }
        // The parent path is cut at the last separator, and a dest without a separator gives an
        // empty path. mkdirs also returns false when the directories already exist, so the debug
        // message does not by itself mean the copy will fail.
        String filepath = destFile.getPath();
        filepath = filepath.substring(0, filepath.lastIndexOf(File.separator) + 1);
        boolean pathflg = new File(filepath).mkdirs();
        if (!pathflg) {
            logger.debug("mkdirs is error!");
        }
        try {
            FileInputStream input = new FileInputStream(sourceFile);

            FileOutputStream output = new FileOutputStream(destFile);
            // Copies in 5 KB blocks; any IOException is logged and reported as false.
            byte[] b = new byte[5 * 1024];
            int len;
            while ((len = input.read(b)) != -1) {
                output.write(b, 0, len);
            }
            output.flush();
            output.close();
            input.close();
            return true;
        } catch (IOException e) {
            logger.info("file[" + sourceFile.getPath()
                    + "] can not copy to file[" + destFile.getPath() + "]");
            return false;
        }
    }

    /**
     * 构造历史明细的子目录路径，按通道和时间分成不同的目录
     *
     * @param channelcode 通道号
     * @param t0          时间
     * @return 路径子串
     */
    public static String makeHisDetailPath(String channelcode, Long t0) {
        String dest = "tmp";
        String type = channelcode;
        // Channel codes longer than four characters are cut to their first three to form the top
        // directory.
        if (channelcode.length() > 4)
            type = channelcode.substring(0, 3);

        // D014-0001
        int slashIndex = channelcode.indexOf('-');

        // Example with separators shown as /: "D014-0001" gives type "D01" and device "D014",
        // producing D01/D014/D014-0001/ followed by the formatDirectory text for t0. "D014" has no
        // dash and gives D014/ plus that text. A dash at index 0 also takes the short branch.
        if (slashIndex > 0) {
            String devicecode = channelcode.substring(0, slashIndex);
            dest = type + File.separator + devicecode
                    + File.separator + channelcode + File.separator
                    + TimeHelper.formatDirectory(t0);
        } else {
            dest = type + File.separator + TimeHelper.formatDirectory(t0);
        }
        // The result always ends with a separator, so callers can append a file name directly.
        if (!dest.endsWith(File.separator)) {
            dest += File.separator;
        }
        return dest;
    }
}
