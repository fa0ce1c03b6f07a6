/*
 * Turns text into a grid of modules and then into a bitmap. encode asks modules for the grid.
 * modules picks the smallest of six versions that holds the UTF-8 bytes, draws the fixed patterns
 * and format bits, then lays the bits from codewords over the free modules. codewords appends
 * error-correction bytes computed with divisor and multiply over a 256-element field.
 */
package com.ld.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

/**
 * Draws text as a QR code (byte mode, error correction L, versions 1-6, mask 0) for the scan
 * login page.
 */
public class QrCodeUtil {
    /**
     * Index v is version v + 1; the three tables give data bytes, error bytes per block and block
     * count, and index 5 is two blocks of 68 data bytes.
     */
    private static final int[] DATA_CODEWORDS = {19, 34, 55, 80, 108, 136};
    private static final int[] EC_PER_BLOCK = {7, 10, 15, 20, 26, 18};
    private static final int[] BLOCKS = {1, 1, 1, 1, 1, 2};

    /** A square bitmap of about size px with a four-module white margin. */
    public static Bitmap encode(String text, int size) {
        boolean[][] m = modules(text.getBytes(StandardCharsets.UTF_8));
        // n adds the 4-module margin on both sides: 21 modules at size 300 give n = 29, scale 10
        // and a 290 px bitmap, never below 1 px per module.
        int n = m.length + 8, scale = Math.max(1, size / n);
        int[] pixels = new int[n * scale * n * scale];
        for (int y = 0; y < n * scale; y++) {
            for (int x = 0; x < n * scale; x++) {
                int r = y / scale - 4, c = x / scale - 4;
                boolean dark = r >= 0 && c >= 0 && r < m.length && c < m.length && m[r][c];
                pixels[y * n * scale + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, n * scale, n * scale, Bitmap.Config.ARGB_8888);
    }

    static boolean[][] modules(byte[] text) {
        int v = 0;
        // Two bytes go to header and terminator, so version 1 takes up to 17 bytes and 18 bytes
        // need version 2.
        while (v < DATA_CODEWORDS.length && text.length > DATA_CODEWORDS[v] - 2) {
            v++;
        }
        if (v == DATA_CODEWORDS.length) {
            throw new IllegalArgumentException("too long for a QR code here: " + text.length + " bytes");
        }
        byte[] codewords = codewords(text, v);
        int size = 21 + 4 * v;
        boolean[][] dark = new boolean[size][size], function = new boolean[size][size];
        // function marks the modules that data must skip; the finders drawn next overwrite the
        // ends of the timing lines.
        for (int i = 0; i < size; i++) {
            set(dark, function, 6, i, i % 2 == 0);
            set(dark, function, i, 6, i % 2 == 0);
        }
        for (int[] c : new int[][]{{3, 3}, {size - 4, 3}, {3, size - 4}}) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    // Rings 2 and 4 around each centre are light and the rest dark; parts that
                    // fall off the grid are skipped.
                    int r = c[0] + dy, col = c[1] + dx, d = Math.max(Math.abs(dx), Math.abs(dy));
                    if (r >= 0 && r < size && col >= 0 && col < size) {
                        set(dark, function, r, col, d != 2 && d != 4);
                    }
                }
            }
        }
        if (v > 0) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(dark, function, size - 7 + dy, size - 7 + dx, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        // Ten shift-and-XOR passes leave rem as the remainder of 8 times x^10 divided by 0x537 as
        // bit polynomials, so rem stays under 1024.
        int format = 1 << 3, rem = format;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        format = (format << 10 | rem) ^ 0x5412;
        for (int i = 0; i < 15; i++) {
            boolean bit = (format >>> i & 1) != 0;
            // The first copy runs down column 8 and then left along row 8, stepping over row and
            // column 6; the second copy runs along row 8 from the right edge, then down column 8.
            int r1 = i < 6 ? i : i < 8 ? i + 1 : 8, c1 = i < 8 ? 8 : i == 8 ? 7 : 14 - i;
            set(dark, function, r1, c1, bit);
            set(dark, function, i < 8 ? 8 : size - 15 + i, i < 8 ? size - 1 - i : 8, bit);
        }
        set(dark, function, size - 8, 8, true);
        int bit = 0;
        // Column pairs go leftward from the edge; on reaching column 6, the timing column, right
        // moves to 5, so the last pairs are (5,4) down to (1,0).
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    // Pairs alternate direction: in version 1, right 20 runs upward and 18
                    // downward, and 5 runs downward after 8 ran upward.
                    int col = right - j, row = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!function[row][col]) {
                        boolean on = bit < codewords.length * 8 && (codewords[bit >>> 3] >>> (7 - (bit & 7)) & 1) != 0;
                        // Mask 0 flips every free module where row + column is even.
                        dark[row][col] = on ^ ((row + col) % 2 == 0);
                        bit++;
                    }
                }
            }
        }
        return dark;
    }

    private static void set(boolean[][] dark, boolean[][] function, int row, int col, boolean on) {
        dark[row][col] = on;
        function[row][col] = true;
    }

    /** The data (mode, length, bytes, terminator, padding) and its error correction, interleaved. */
    private static byte[] codewords(byte[] text, int v) {
        int capacity = DATA_CODEWORDS[v];
        byte[] data = new byte[capacity];
        long acc = 0b0100L << 8 | text.length;
        int bits = 12, pos = 0;
        // The last pass adds a 4-bit zero terminator, so 12 + 8n + 4 bits always form whole bytes:
        // "hi" becomes 40 26 86 90, followed by the pad bytes 0xEC and 0x11 in turn.
        for (int i = 0; i <= text.length; i++) {
            if (i < text.length) {
                acc = acc << 8 | (text[i] & 0xFF);
                bits += 8;
            } else {
                acc <<= 4;
                bits += 4;
            }
            while (bits >= 8 && pos < capacity) {
                data[pos++] = (byte) (acc >>> (bits - 8));
                bits -= 8;
            }
        }
        if (bits > 0 && pos < capacity) {
            data[pos++] = (byte) (acc << (8 - bits));
        }
        for (int pad = 0xEC; pos < capacity; pad ^= 0xEC ^ 0x11) {
            data[pos++] = (byte) pad;
        }
        int blocks = BLOCKS[v], perBlock = capacity / blocks, ec = EC_PER_BLOCK[v];
        byte[] divisor = divisor(ec), out = new byte[capacity + blocks * ec];
        for (int b = 0; b < blocks; b++) {
            byte[] rest = new byte[ec];
            for (int i = 0; i < perBlock; i++) {
                byte d = data[b * perBlock + i];
                // Byte i of every block comes before byte i + 1; the error bytes follow after
                // capacity in the same order.
                out[i * blocks + b] = d;
                // rest is the running remainder of the block divided by the divisor, updated one
                // byte at a time.
                int factor = (d ^ rest[0]) & 0xFF;
                System.arraycopy(rest, 1, rest, 0, ec - 1);
                rest[ec - 1] = 0;
                for (int j = 0; j < ec; j++) {
                    rest[j] ^= (byte) multiply(divisor[j] & 0xFF, factor);
                }
            }
            for (int j = 0; j < ec; j++) {
                out[capacity + j * blocks + b] = rest[j];
            }
        }
        return out;
    }

    private static byte[] divisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) multiply(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = multiply(root, 2);
        }
        return result;
    }

    /**
     * Doubles z from the top bit of y downward, reducing by 0x11D once it passes 255, and adds x
     * for each set bit, so multiply(0x80, 2) = 0x1D.
     */
    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
