/*
 * Rebuilds separate PNG images from one packed resource whose header fields are XOR-masked.
 * CreateImage reads the whole resource into the static buffer, then reads an image count, a flag
 * byte, optional shared palette and transparency chunks, and an offset table. For each table entry
 * it assembles a signature, that image's header chunk, the shared chunks, its data chunks and a
 * closing end chunk, and passes the bytes to Image.createImage. All readers advance one static
 * cursor, so the buffer and cursor hold the state of one call at a time.
 */
package com.dralerex.Other;

import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.InputStream;

/**
 * 把png 图片拆分成单个的
 */

public final class CPngDecoder {
	/**
	 * Bit masks tested against the flag byte: TRNS marks a shared transparency chunk, PLTE a
	 * shared palette.
	 */
	private static final byte TRNS = 2;
	private static final byte PLTE = 1;
	/**
	 * IEND_LENGTH is the size of a whole end chunk (length, type, CRC); PNGHEAD_LENGTH is also
	 * reused as the size of one offset-table entry (two ints).
	 */
	private static final byte IEND_LENGTH = 12;
	private static final byte PNGHEAD_LENGTH = 8;
	private static int m_filePoint;
	private static byte[] m_buffer;
	private static byte[] PNGHEAD = { (byte) 0x89, (byte) 0x50, (byte) 0x4e,
			(byte) 0x47, (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a };

    /**
     * Bytes 0-3 keep the array default of zero for the chunk length; the static block fills the
     * type and its fixed CRC.
     */
    private static byte[] IEND = new byte[IEND_LENGTH];
    static {
        IEND[4] = 'I';
        IEND[5] = 'E';
        IEND[6] = 'N';
        IEND[7] = 'D';
        IEND[8] = (byte) 0xae;
        IEND[9] = 'B';
        IEND[10] = (byte) 0x60;
        IEND[11] = (byte) 0x82;
    }
   //读取字节数据（异或解密）
	private static int readByte() {
		// Every byte read through the cursor is XOR-ed with 77; chunk bodies copied with
		// System.arraycopy are not.
		return m_buffer[m_filePoint++] ^ 77;
	}
  //读取2个字节
	private static short readShort() {
		short data = 0;
		data += ((readByte() & 0xff) << 8);
		data += (readByte() & 0xff);
		return data;
	}
  //读取4个字节
	private static int readInt() {
		int data = 0;
		data += ((readByte() & 0xff) << 24);
		data += ((readByte() & 0xff) << 16);
		data += ((readByte() & 0xff) << 8);
		data += (readByte() & 0xff);
		return data;
	}
  //写入4个字节
	private static void writeInt(byte[] buffer, int pos, int val) {
		buffer[pos++] = (byte) ((val & 0xff000000) >> 24);
		buffer[pos++] = (byte) ((val & 0x00ff0000) >> 16);
		buffer[pos++] = (byte) ((val & 0x0000ff00) >> 8);
		buffer[pos++] = (byte) ((val & 0x000000ff));
	}
  //写数据
	private static void writeString(byte[] buffer, int pos, String str) {
		for (int i = 0; i < str.length(); i++) {
			buffer[pos++] = (byte) str.charAt(i);
		}
	}
   /**
    * 从数组中读取4个字节（不解密）
    * @param data 数据
    * @param offset 偏移
    * @return 数据值
    */
	private static int readInt(byte[] data, int offset) {
		// Big-endian and unmasked, used for chunk length fields inside image bodies; for example,
		// bytes 00 00 00 0D give 13.
		return ((data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
				| (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff);
	}
   /**
    *  创建图片数组
    */
	public static Image[] CreateImage(String str) {
		InputStream is = Manager.getResourceAsStream(str);
		if (is == null) {
			return null;
		}
		try {
			int len = is.available();
			m_buffer = new byte[len];
			is.read(m_buffer, 0, len);
			is.close();
		} catch (Exception e) {
			return null;
		}
		m_filePoint = 0;
		short num = 0;
		int PLTE_len = 0, tRNS_len = 0;
		int PLTE_start = 0, tRNS_start = 0;
		boolean bPlte = false, bTrns = false;
		num = readShort();
		byte type = (byte) readByte();
		bPlte = (type & (int) PLTE) != 0;
		if (bPlte) {
			// Only this length is masked and no type is stored, so each rebuilt chunk writes the
			// type back; the skipped span keeps the data plus its CRC.
			PLTE_len = readInt();
			PLTE_start = m_filePoint;
			m_filePoint += PLTE_len + 4; // 另外加4字节是CRC
		}
		bTrns = (type & (int) TRNS) != 0;
		if (bTrns) {
			tRNS_len = readInt();
			tRNS_start = m_filePoint;
			m_filePoint += tRNS_len + 4; // 另外加4字节是CRC
		}
		int head_offset = m_filePoint; // 头偏移
		Image[] img = new Image[num];
		for (int i = 0; i < num; i++) {
			// Each entry is 8 bytes, a start offset then a body length, so entry 2 begins at
			// head_offset + 16.
			m_filePoint = head_offset + i * PNGHEAD_LENGTH;
			int start = readInt(), length = readInt();
			m_filePoint = start;
			byte[] imgBuffer = new byte[length + 20 + 24
					+ (bPlte ? (PLTE_len + 12) : 0)
					+ (bTrns ? (tRNS_len + 12) : 0) + 1];
			// Counts the bytes handed to createImage, while imgBuffer holds one spare byte; with
			// length 100 and no shared chunks this gives 144.
			int imageLength = length + 20 + 24
					+ (bPlte ? (PLTE_len + 12) : 0)
					+ (bTrns ? (tRNS_len + 12) : 0);

			System.arraycopy(PNGHEAD, 0, imgBuffer, 0, PNGHEAD_LENGTH);
			int pos = PNGHEAD_LENGTH, skip = 0;

			int ihdrlen = readInt(m_buffer, start);
			// Copies the body's first chunk unchanged: length field, type, data and CRC, which is
			// ihdrlen + 12 bytes.
			System.arraycopy(m_buffer, start, imgBuffer, pos, ihdrlen + 12);
			pos += ihdrlen + 12;
			skip += ihdrlen + 12;
			length -= (ihdrlen + 12);
			if (bPlte) {
				writeInt(imgBuffer, pos, PLTE_len);
				pos += 4;
				writeString(imgBuffer, pos, "PLTE");
				pos += 4;
				System.arraycopy(m_buffer, PLTE_start, imgBuffer, pos, PLTE_len + 4);
				pos += (PLTE_len + 4);
			}
			if (bTrns) {
				writeInt(imgBuffer, pos, tRNS_len);
				pos += 4;
				writeString(imgBuffer, pos, "tRNS");
				pos += 4;
				System.arraycopy(m_buffer, tRNS_start, imgBuffer, pos, tRNS_len + 4);
				pos += (tRNS_len + 4);
			}
			// Walks the rest of the body chunk by chunk until its stated length is used up.
			while (length > 0) {
				int idat_len = readInt(m_buffer, start + skip);
				System.arraycopy(m_buffer, start + skip, imgBuffer, pos,
						idat_len + 12);
				pos += (idat_len + 12);
				skip += (idat_len + 12);
				length -= (idat_len + 12);
			}
			System.arraycopy(IEND, 0, imgBuffer, pos, IEND_LENGTH);
			img[i] = Image.createImage(imgBuffer, 0, imageLength);
		}
		// Drops the packed data once every image is built; the early null returns leave the buffer
		// as it was.
		m_buffer = null;
		return img;
	}
}
