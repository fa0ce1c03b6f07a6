/*
 * Uses java.util.zip to gzip a byte array in memory and to inflate one back. Both methods throw
 * IOException on failure and close their streams in finally.
 */
package com.brinonex.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * gzip压缩
     *
     * @param input 压缩前bytes
     * @return 压缩后bytes
     * @throws IOException
     */
    public static byte[] compress(byte[] input) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        try {
            gzip.write(input);
            // finish writes the remaining deflated data and the gzip trailer before the buffer is
            // copied. Copying first would return a truncated stream.
            gzip.finish();
            return bos.toByteArray();
        } finally {
            gzip.close();
            bos.close();
        }
    }

    /**
     * gzip解压
     *
     * @param bytes 压缩后bytes
     * @return 解压后bytes
     * @throws IOException
     */
    public static byte[] decompress(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // The constructor reads the gzip header, so empty or non-gzip input fails here with an
        // IOException.
        GZIPInputStream gzip = new GZIPInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int num = -1;
            // Reads in chunks of up to 1024 bytes until the stream reports -1. A chunk may be
            // shorter, so only num bytes are copied.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            byte[] bt = baos.toByteArray();
            baos.flush();
            return bt;
        } finally {
            gzip.close();
            bais.close();
            baos.close();
        }
    }

}
