/*
 * JpegEncoder3: baseline (sequential, Huffman) JFIF JPEG encoder for MIDP images.
 * The constructor does the whole job: it reads the pixels with Image.getRGB, 16 rows at a time,
 * converts them to YCbCr 4:2:0, and writes the file (standard tables, quality scaled as IJG does)
 * to the given stream.
 */
package ImaniaImage;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

public class JpegEncoder3 {

    /** Natural (row-major) index of each coefficient in zig-zag order. */
    private static final int[] ZIGZAG = {
         0,  1,  8, 16,  9,  2,  3, 10, 17, 24, 32, 25, 18, 11,  4,  5,
        12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13,  6,  7, 14, 21, 28,
        35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
        58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63
    };

    /** Standard quantization tables (T.81 Annex K.1), natural order. */
    private static final int[] LUM_QT = {
        16, 11, 10, 16,  24,  40,  51,  61,
        12, 12, 14, 19,  26,  58,  60,  55,
        14, 13, 16, 24,  40,  57,  69,  56,
        14, 17, 22, 29,  51,  87,  80,  62,
        18, 22, 37, 56,  68, 109, 103,  77,
        24, 35, 55, 64,  81, 104, 113,  92,
        49, 64, 78, 87, 103, 121, 120, 101,
        72, 92, 95, 98, 112, 100, 103,  99
    };
    private static final int[] CHR_QT = {
        17, 18, 24, 47, 99, 99, 99, 99,
        18, 21, 26, 66, 99, 99, 99, 99,
        24, 26, 56, 99, 99, 99, 99, 99,
        47, 66, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99
    };

    /** Standard Huffman tables (T.81 Annex K.3): 16 code counts by length, then the symbols. */
    private static final int[] DC_LUM = {
        0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0,
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
    };
    private static final int[] DC_CHR = {
        0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
    };
    private static final int[] AC_LUM = {
        0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d,
        0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
        0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
        0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
        0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
        0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
        0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
        0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
        0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
        0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
        0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
        0xf9, 0xfa
    };
    private static final int[] AC_CHR = {
        0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77,
        0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
        0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
        0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
        0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
        0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
        0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
        0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
        0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
        0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
        0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
        0xf9, 0xfa
    };

    private OutputStream out;
    private int bitBuffer = 0;
    private int bitCount = 0;

    /** Scaled quantization tables, natural order. */
    private int[] lumQ = new int[64];
    private int[] chrQ = new int[64];
    /** Huffman code and length of each symbol: [table][symbol], tables DC_LUM, AC_LUM, DC_CHR, AC_CHR. */
    private int[][] huffCode = new int[4][256];
    private int[][] huffSize = new int[4][256];
    /** cosTable[u * 8 + x] = C(u)/2 * cos((2x + 1) u pi / 16). */
    private float[] cosTable = new float[64];

    /** Samples of the MCU being encoded: 16x16 Y, 8x8 Cb and Cr (averaged 2x2). */
    private float[] yPlane = new float[256];
    private float[] cbPlane = new float[64];
    private float[] crPlane = new float[64];
    private float[] block = new float[64];
    private float[] temp = new float[64];
    private int[] coef = new int[64];
    private int lastDcY = 0;
    private int lastDcCb = 0;
    private int lastDcCr = 0;

    public JpegEncoder3(Image image, int quality, OutputStream out) {
        this.out = out;
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            init(quality);
            writeHeaders(width, height);
            int[] strip = new int[width * 16];
            for (int y0 = 0; y0 < height; y0 += 16) {
                int rows = Math.min(16, height - y0);
                image.getRGB(strip, 0, width, 0, y0, width, rows);
                for (int x0 = 0; x0 < width; x0 += 16) {
                    encodeMcu(strip, width, rows, x0);
                }
            }
            // pad the last byte with 1 bits, then EOI
            writeBits(0x7f, 7);
            writeWord(0xFFD9);
            out.flush();
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    /** Scales the quantization tables, builds the Huffman codes and the DCT cosine table. */
    private void init(int quality) {
        if (quality < 1) quality = 1;
        if (quality > 100) quality = 100;
        int scale = quality < 50 ? 5000 / quality : 200 - quality * 2;
        for (int i = 0; i < 64; i++) {
            lumQ[i] = scaleQ(LUM_QT[i], scale);
            chrQ[i] = scaleQ(CHR_QT[i], scale);
        }
        buildHuffman(DC_LUM, 0);
        buildHuffman(AC_LUM, 1);
        buildHuffman(DC_CHR, 2);
        buildHuffman(AC_CHR, 3);
        for (int u = 0; u < 8; u++) {
            double c = u == 0 ? Math.sqrt(0.125) : 0.5;
            for (int x = 0; x < 8; x++) {
                cosTable[u * 8 + x] = (float) (c * Math.cos((2 * x + 1) * u * Math.PI / 16));
            }
        }
    }

    private int scaleQ(int q, int scale) {
        q = (q * scale + 50) / 100;
        return q < 1 ? 1 : (q > 255 ? 255 : q);
    }

    /** Canonical codes of T.81 Annex C from a table of counts + symbols. */
    private void buildHuffman(int[] table, int id) {
        int code = 0;
        int k = 16;
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < table[len - 1]; i++) {
                huffCode[id][table[k]] = code++;
                huffSize[id][table[k]] = len;
                k++;
            }
            code <<= 1;
        }
    }

    private void writeHeaders(int width, int height) throws IOException {
        writeWord(0xFFD8);                          // SOI
        writeWord(0xFFE0);                          // APP0 JFIF 1.01, no units, aspect 1:1
        writeWord(16);
        out.write('J'); out.write('F'); out.write('I'); out.write('F'); out.write(0);
        out.write(1); out.write(1); out.write(0);
        writeWord(1); writeWord(1);
        out.write(0); out.write(0);

        writeWord(0xFFDB);                          // DQT, two 8-bit tables in zig-zag order
        writeWord(2 + 2 * 65);
        out.write(0);
        for (int i = 0; i < 64; i++) out.write(lumQ[ZIGZAG[i]]);
        out.write(1);
        for (int i = 0; i < 64; i++) out.write(chrQ[ZIGZAG[i]]);

        writeWord(0xFFC0);                          // SOF0, 3 components, Y 2x2, Cb/Cr 1x1
        writeWord(17);
        out.write(8);
        writeWord(height);
        writeWord(width);
        out.write(3);
        out.write(1); out.write(0x22); out.write(0);
        out.write(2); out.write(0x11); out.write(1);
        out.write(3); out.write(0x11); out.write(1);

        writeWord(0xFFC4);                          // DHT
        writeWord(2 + 4 * 17 + (DC_LUM.length - 16) + (AC_LUM.length - 16)
                + (DC_CHR.length - 16) + (AC_CHR.length - 16));
        writeHuffmanTable(DC_LUM, 0x00);
        writeHuffmanTable(AC_LUM, 0x10);
        writeHuffmanTable(DC_CHR, 0x01);
        writeHuffmanTable(AC_CHR, 0x11);

        writeWord(0xFFDA);                          // SOS
        writeWord(12);
        out.write(3);
        out.write(1); out.write(0x00);
        out.write(2); out.write(0x11);
        out.write(3); out.write(0x11);
        out.write(0); out.write(63); out.write(0);
    }

    private void writeHuffmanTable(int[] table, int classAndId) throws IOException {
        out.write(classAndId);
        for (int i = 0; i < table.length; i++) out.write(table[i]);
    }

    /**
     * Encodes the 16x16 MCU whose left edge is x0 in the strip (rows lines of width pixels).
     * Pixels past the right or bottom edge repeat the last column or row.
     */
    private void encodeMcu(int[] strip, int width, int rows, int x0) throws IOException {
        for (int i = 0; i < 64; i++) {
            cbPlane[i] = 0;
            crPlane[i] = 0;
        }
        for (int y = 0; y < 16; y++) {
            int line = (y < rows ? y : rows - 1) * width;
            for (int x = 0; x < 16; x++) {
                int px = x0 + x;
                int rgb = strip[line + (px < width ? px : width - 1)];
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                yPlane[y * 16 + x] = 0.299f * r + 0.587f * g + 0.114f * b - 128;
                int c = (y >> 1) * 8 + (x >> 1);
                cbPlane[c] += 0.25f * (-0.168736f * r - 0.331264f * g + 0.5f * b);
                crPlane[c] += 0.25f * (0.5f * r - 0.418688f * g - 0.081312f * b);
            }
        }
        for (int by = 0; by < 16; by += 8) {
            for (int bx = 0; bx < 16; bx += 8) {
                for (int i = 0; i < 64; i++) block[i] = yPlane[(by + (i >> 3)) * 16 + bx + (i & 7)];
                lastDcY = encodeBlock(lumQ, 0, lastDcY);
            }
        }
        // Cb and Cr are centred on 0 already (the +128 offset and the level shift cancel)
        System.arraycopy(cbPlane, 0, block, 0, 64);
        lastDcCb = encodeBlock(chrQ, 2, lastDcCb);
        System.arraycopy(crPlane, 0, block, 0, 64);
        lastDcCr = encodeBlock(chrQ, 2, lastDcCr);
    }

    /**
     * Forward DCT, quantization and Huffman coding of the level-shifted samples in block.
     * table is the DC Huffman table, table + 1 the AC one. Returns the block's DC value.
     */
    private int encodeBlock(int[] quant, int table, int lastDc) throws IOException {
        // rows, then columns: temp[y][u], then F[v][u]
        for (int y = 0; y < 8; y++) {
            for (int u = 0; u < 8; u++) {
                float s = 0;
                for (int x = 0; x < 8; x++) s += cosTable[u * 8 + x] * block[y * 8 + x];
                temp[y * 8 + u] = s;
            }
        }
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                float s = 0;
                for (int y = 0; y < 8; y++) s += cosTable[v * 8 + y] * temp[y * 8 + u];
                float q = s / quant[v * 8 + u];
                coef[v * 8 + u] = (int) (q < 0 ? q - 0.5f : q + 0.5f);
            }
        }

        int dc = coef[0];
        writeValue(table, 0, dc - lastDc);
        int run = 0;
        for (int k = 1; k < 64; k++) {
            int value = coef[ZIGZAG[k]];
            if (value == 0) {
                run++;
            } else {
                while (run > 15) {
                    writeBits(huffCode[table + 1][0xF0], huffSize[table + 1][0xF0]); // ZRL
                    run -= 16;
                }
                writeValue(table + 1, run, value);
                run = 0;
            }
        }
        if (run > 0) writeBits(huffCode[table + 1][0], huffSize[table + 1][0]);   // EOB
        return dc;
    }

    /** Writes the Huffman code of (run, size of value) and then the value's extra bits. */
    private void writeValue(int table, int run, int value) throws IOException {
        int abs = value < 0 ? -value : value;
        int size = 0;
        while (abs > 0) {
            size++;
            abs >>= 1;
        }
        int symbol = (run << 4) | size;
        writeBits(huffCode[table][symbol], huffSize[table][symbol]);
        if (size > 0) writeBits(value < 0 ? value - 1 : value, size);
    }

    /** Appends the low count bits of bits to the entropy-coded data, stuffing a 0 after each 0xFF. */
    private void writeBits(int bits, int count) throws IOException {
        bitBuffer = (bitBuffer << count) | (bits & ((1 << count) - 1));
        bitCount += count;
        while (bitCount >= 8) {
            int b = (bitBuffer >> (bitCount - 8)) & 0xFF;
            out.write(b);
            if (b == 0xFF) out.write(0);
            bitCount -= 8;
        }
    }

    private void writeWord(int word) throws IOException {
        out.write((word >> 8) & 0xFF);
        out.write(word & 0xFF);
    }
}
