package com.chinaums.pppay.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;

/**
 * Draws the pay code as a QR code (byte mode, error correction level M, versions 1 to 6, mask 0)
 * and as a Code 128 (code set B) bar code.
 */
final class CodeImages {
    private CodeImages() {
    }

    // ------------------------------------------------------------ QR code

    /** Total codewords and error correction codewords per block, level M, versions 1..6. */
    private static final int[] TOTAL = {0, 26, 44, 70, 100, 134, 172};
    private static final int[] EC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16};
    private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4};

    static Bitmap qr(String content, int sizePx) {
        boolean[][] m = qrMatrix(content.getBytes(Charset.forName("UTF-8")));
        if (m == null) {
            return null;
        }
        int n = m.length + 8;
        int scale = Math.max(1, sizePx / n);
        int side = n * scale;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int my = y / scale - 4;
                int mx = x / scale - 4;
                boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                pixels[y * side + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    private static boolean[][] qrMatrix(byte[] data) {
        int version = 1;
        while (version <= 6 && (TOTAL[version] - EC_PER_BLOCK[version] * BLOCKS[version]) * 8 < 12 + data.length * 8) {
            version++;
        }
        if (version > 6) {
            return null;
        }
        int dataCodewords = TOTAL[version] - EC_PER_BLOCK[version] * BLOCKS[version];
        // data bits: byte mode, 8-bit length, the bytes, terminator, pad bytes
        byte[] cw = new byte[dataCodewords];
        int[] pos = {0};
        putBits(cw, pos, 0x4, 4);
        putBits(cw, pos, data.length, 8);
        for (byte b : data) {
            putBits(cw, pos, b & 0xFF, 8);
        }
        putBits(cw, pos, 0, Math.min(4, dataCodewords * 8 - pos[0]));
        pos[0] = (pos[0] + 7) / 8 * 8;
        for (int pad = 0xEC; pos[0] < dataCodewords * 8; pad ^= 0xEC ^ 0x11) {
            putBits(cw, pos, pad, 8);
        }
        // error correction per block, then interleave
        int blocks = BLOCKS[version];
        int ec = EC_PER_BLOCK[version];
        int perBlock = dataCodewords / blocks;
        byte[] divisor = rsDivisor(ec);
        byte[] all = new byte[TOTAL[version]];
        for (int b = 0; b < blocks; b++) {
            byte[] block = new byte[perBlock];
            System.arraycopy(cw, b * perBlock, block, 0, perBlock);
            byte[] rem = rsRemainder(block, divisor);
            for (int i = 0; i < perBlock; i++) {
                all[i * blocks + b] = block[i];
            }
            for (int i = 0; i < ec; i++) {
                all[dataCodewords + i * blocks + b] = rem[i];
            }
        }
        int size = version * 4 + 17;
        boolean[][] mod = new boolean[size][size];
        boolean[][] fn = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            set(mod, fn, 6, i, i % 2 == 0);
            set(mod, fn, i, 6, i % 2 == 0);
        }
        finder(mod, fn, 3, 3);
        finder(mod, fn, size - 4, 3);
        finder(mod, fn, 3, size - 4);
        if (version > 1) {
            int p = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(mod, fn, p + dx, p + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        formatBits(mod, fn, size);
        // codewords in the zigzag order, masked with pattern 0: (x + y) even
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!fn[y][x]) {
                        boolean bit = i < all.length * 8 && ((all[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                        mod[y][x] = bit ^ ((x + y) % 2 == 0);
                    }
                }
            }
        }
        return mod;
    }

    private static void putBits(byte[] out, int[] pos, int value, int count) {
        for (int i = count - 1; i >= 0; i--, pos[0]++) {
            if (((value >>> i) & 1) != 0) {
                out[pos[0] >>> 3] |= (byte) (0x80 >>> (pos[0] & 7));
            }
        }
    }

    private static void set(boolean[][] mod, boolean[][] fn, int x, int y, boolean dark) {
        mod[y][x] = dark;
        fn[y][x] = true;
    }

    private static void finder(boolean[][] mod, boolean[][] fn, int cx, int cy) {
        int size = mod.length;
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy));
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    set(mod, fn, x, y, d != 2 && d != 4);
                }
            }
        }
    }

    /** Format information for level M (00) and mask 0, in both copies, and the dark module. */
    private static void formatBits(boolean[][] mod, boolean[][] fn, int size) {
        int data = 0;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = ((data << 10) | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(mod, fn, 8, i, bit(bits, i));
        }
        set(mod, fn, 8, 7, bit(bits, 6));
        set(mod, fn, 8, 8, bit(bits, 7));
        set(mod, fn, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(mod, fn, 14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(mod, fn, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(mod, fn, 8, size - 15 + i, bit(bits, i));
        }
        set(mod, fn, 8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    private static int gfMul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z & 0xFF;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMul(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMul(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) gfMul(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    // ------------------------------------------------------------ Code 128

    /** Bar and space widths of the Code 128 symbols 0..105, then the stop symbol. */
    private static final String[] PATTERNS = ("212222 222122 222221 121223 121322 131222 122213 122312 132212 221213 "
            + "221312 231212 112232 122132 122231 113222 123122 123221 223211 221132 221231 213212 223112 312131 "
            + "311222 321122 321221 312212 322112 322211 212123 212321 232121 111323 131123 131321 112313 132113 "
            + "132311 211313 231113 231311 112133 112331 132131 113123 113321 133121 313121 211331 231131 213113 "
            + "213311 213131 311123 311321 331121 312113 312311 332111 314111 221411 431111 111224 111422 121124 "
            + "121421 141122 141221 112214 112412 122114 122411 142112 142211 241211 221114 413111 241112 134111 "
            + "111242 121142 121241 114212 124112 124211 411212 421112 421211 212141 214121 412121 111143 111341 "
            + "131141 114113 114311 411113 411311 113141 114131 311141 411131 211412 211214 211232 2331112").split(" ");

    static Bitmap barcode(String content, int widthPx, int heightPx) {
        StringBuilder widths = new StringBuilder(PATTERNS[104]);
        int checksum = 104;
        for (int i = 0; i < content.length(); i++) {
            int value = Math.max(0, Math.min(95, content.charAt(i) - 32));
            widths.append(PATTERNS[value]);
            checksum += value * (i + 1);
        }
        widths.append(PATTERNS[checksum % 103]).append(PATTERNS[106]);
        int modules = 20;
        for (int i = 0; i < widths.length(); i++) {
            modules += widths.charAt(i) - '0';
        }
        int scale = Math.max(1, widthPx / modules);
        int width = modules * scale;
        int height = Math.max(1, heightPx);
        int[] row = new int[width];
        java.util.Arrays.fill(row, Color.WHITE);
        int x = 10 * scale;
        for (int i = 0; i < widths.length(); i++) {
            int w = (widths.charAt(i) - '0') * scale;
            if (i % 2 == 0) {
                java.util.Arrays.fill(row, x, x + w, Color.BLACK);
            }
            x += w;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(row, 0, pixels, y * width, width);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
