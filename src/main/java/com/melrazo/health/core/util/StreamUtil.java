/*
 * Reads an input stream to its end, either as raw bytes or as text decoded with the platform
 * default charset.
 */
package com.melrazo.health.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class StreamUtil {

    private StreamUtil() {
    }

    /**
     * 读出流的全部字节
     */
    public static byte[] readStreamIntoBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // Copies in 4096-byte chunks until read returns -1. The stream is left open for the caller
        // to close.
        while ((length = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * 读出流的全部文本
     */
    public static String readStream(InputStream inputStream) throws IOException {
        // Decodes with the default charset, so the text depends on the platform encoding.
        return new String(readStreamIntoBytes(inputStream));
    }
}
