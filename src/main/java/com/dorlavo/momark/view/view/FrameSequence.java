/*
 * Decodes a GIF stream into a list of full-screen ARGB_4444 bitmaps, each with its own delay. read
 * resets the state, readHeader takes the logical screen size and global palette, and readBlocks
 * walks the blocks. A graphic control extension sets disposal, transparency and delay for the next
 * image; each image descriptor is LZW-decoded into pixels, laid over a canvas prepared by the
 * previous frame's disposal method, and stored as a GifFrame. Input is read through readByte,
 * readShort, readColorTable and readDataBlock, which record errors in status, and the block loops
 * stop once status is non-zero. getFrame and getDelay read the stored frames after read returns.
 */
package com.dorlavo.momark.view.view;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * 
 * @category 负责解析GIF数据流
 *  LZW压缩算法
 */
public final class FrameSequence {

	/**
	 * 0 while parsing succeeds; otherwise STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR.
	 */
	private int status;
	protected int width;
	protected int height;
	private boolean hasGlobalColorTable;
	private int[] globalColorTable;
	private int[] localColorTable;
	private int[] colorTable;
	private int bgColor;
	private int backgroundIndex;
	private int transparentIndex;
	private int globalColorTableSize;
	private InputStream input;
	private int blockSize = 0;
	private int disposalMethod = 0;
	private int frameCount;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;
	/**
	 * Geometry, disposal method and background of the frame just stored, used to prepare the
	 * canvas for the next frame.
	 */
	private int lastLeft;
	private int lastTop;
	private int lastHeight;
	private int lastWidth;
	private int lastDisposal = 0;
	private int lastBgColor;
	private boolean hasTransparent = false;
	private boolean interlaced;
	private int localColorTableSize;
	private boolean hasLocalColorTable;
	private Bitmap previousBitmap;
	private Bitmap frameBitmap;
	/**
	 * LZW dictionary: prefix and suffix hold each code's earlier code and its last byte, and
	 * pixelStack collects a code's bytes in reverse order. They are sized to the 4096-code limit
	 * of 12-bit codes and reused across frames.
	 */
	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;
	/**
	 * Holds one data sub-block; the length byte is at most 255, so 256 bytes are enough.
	 */
	private byte[] block = new byte[256];
	private Vector frames;
	private int delay = 0;

	/** 开始解析数据流 */
	private void readBlocks() {
		boolean done = false;
		// 当done=true。跳出这个循环的，当没有错误的时候。
		while (!(done || hasError())) {
			// 0x2C starts an image, 33 (0x21) an extension and 0x3B the trailer; an end of stream
			// read as -1 falls to the default case and stops the loop as a format error.
			int code = readByte();
			switch (code) {
			// 图像描述谒(一共9个字节)
			case 0x2C:
			{
				frameLeft = readShort();
				frameTop = readShort();
				frameWidth = readShort();
				frameHeight = readShort();
				int flags = readByte();
				hasLocalColorTable = (flags & 0x80) != 0;

				// A size field n means 2^(n+1) entries; for example, low bits 3 give 16 colors.
				localColorTableSize = (int) Math.pow(2, (flags & 0x07) + 1);
				interlaced = (flags & 0x40) != 0;
				if (hasLocalColorTable) {
					localColorTable = readColorTable(localColorTableSize);
					colorTable = localColorTable;
				} else {
					colorTable = globalColorTable;
					if (backgroundIndex == transparentIndex) {
						bgColor = 0;
					}
				}

				int save = 0;
				// The transparent slot is zeroed for this frame only, because pixels of color 0
				// are not drawn and leave the canvas below visible; save keeps the old value so it
				// can be restored.
				if (hasTransparent && colorTable != null) {
					save = colorTable[transparentIndex];
					colorTable[transparentIndex] = 0;
				}

				if (colorTable == null)
					status = STATUS_FORMAT_ERROR;

				if (hasError())
					break;

				// The pixel buffer only grows, so a later, smaller frame reuses the larger array.
				int npix = frameWidth * frameHeight;
				if (pixels == null || pixels.length < npix)
					pixels = new byte[npix];
				
				if (prefix == null)
					prefix = new short[4096];
				if (suffix == null)
					suffix = new byte[4096];
				if (pixelStack == null)
					pixelStack = new byte[4097];

				// Example: a minimum code size of 8 gives clear code 256, end code 257, first free
				// code 258, and 9-bit codes with mask 511.
				int dataSize = readByte();
				int clear = 1 << dataSize;
				int endOfInformation = clear + 1;
				int available = clear + 2;
				int old_code = -1;
				int code_size = dataSize + 1;
				int code_mask = (1 << code_size) - 1;
				for (int i = 0; i < clear; i++) {
					prefix[i] = 0;
					suffix[i] = (byte) i;
				}

				int datum = 0;
				int bits = 0;
				int count = 0;
				int first = 0;
				int top = 0;
				int pi = 0;
				int bi = 0;

				// Each pass either pulls another byte into datum, decodes one code onto
				// pixelStack, or pops one pixel off the stack; the loop ends early on missing
				// data, on the end code, or on a code beyond the dictionary.
				for (int i = 0; i < npix;) {
					if (top == 0) {
						if (bits < code_size) {
							if (count == 0) {
								count = readDataBlock();
								if (count <= 0)
									break;
								bi = 0;
							}
							// Bits are packed least significant first, so each new byte goes above
							// the bits already held.
							datum += (block[bi] & 0xff) << bits;
							bits += 8;
							bi++;
							count--;
							continue;
						}
						code = datum & code_mask;
						datum >>= code_size;
						bits -= code_size;
						if (code > available || code == endOfInformation)
							break;
						// A clear code resets the code width and the dictionary, and decoding goes
						// on.
						if (code == clear) {
							code_size = dataSize + 1;
							code_mask = (1 << code_size) - 1;
							available = clear + 2;
							old_code = -1;
							continue;
						}
						if (old_code == -1) {
							pixelStack[top++] = suffix[code];
							old_code = code;
							first = code;
							continue;
						}
						int in_code = code;
						// A code equal to the next free entry is not defined yet; it stands for
						// the previous code's string followed by that string's first byte.
						if (code == available) {
							pixelStack[top++] = (byte) first;
							code = old_code;
						}
						while (code > clear) {
							pixelStack[top++] = suffix[code];
							code = prefix[code];
						}
						first = suffix[code] & 0xff;
						if (available >= 4096)
							break;
						pixelStack[top++] = (byte) first;
						prefix[available] = (short) old_code;
						suffix[available] = (byte) first;
						available++;
						// The width grows once the next free code no longer fits: at 512 with mask
						// 511 the width becomes 10 and the mask 1023, up to 12 bits.
						if ((available & code_mask) == 0 && available < 4096) {
							code_size++;
							code_mask += available;
						}
						old_code = in_code;
					}
					top--;
					pixels[pi++] = pixelStack[top];
					i++;
				}

				// Pixels that the data did not cover are set to index 0.
				for (int i = pi; i < npix; i++) {
					pixels[i] = 0;
				}
				skipSubBlocks();
				if (hasError())
					break;

				frameCount++;
				frameBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
				int[] dest = new int[width * height];
				// The previous frame's disposal method sets the starting canvas: 1 keeps it, 2
				// clears its rectangle to its background color (or to 0 if this frame has
				// transparency), and 3 goes back to the frame before it. Example: with frameCount
				// now 3, n is 1 and getFrame(0) is used. With 0 the canvas starts fully
				// transparent.
				if (lastDisposal > 0) {
					if (lastDisposal == 3) {
						int n = frameCount - 2;
						if (n > 0) {
							previousBitmap = getFrame(n - 1);
						} else {
							previousBitmap = null;
						}
					}
					if (previousBitmap != null) {
						previousBitmap.getPixels(dest, 0, width, 0, 0, width,height);
						if (lastDisposal == 2) {
							int c = 0;
							if (!hasTransparent) {
								c = lastBgColor;
							}
							for (int i = 0; i < lastHeight; i++) {
								int n1 = (lastTop + i) * width + lastLeft;
								int n2 = n1 + lastWidth;
								for (int k = n1; k < n2; k++) {
									dest[k] = c;
								}
							}
						}
					}
				}
				// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4,
				// every 4th from 2, then every 2nd from 1; i counts stored rows while line is the
				// row's place on screen.
				int pass = 1;
				int inc = 8;
				int iline = 0;
				for (int i = 0; i < frameHeight; i++) {
					int line = i;
					if (interlaced) {
						if (iline >= frameHeight) {
							pass++;
							switch (pass) {
							case 2:
								iline = 4;
								break;
							case 3:
								iline = 2;
								inc = 4;
								break;
							case 4:
								iline = 1;
								inc = 2;
							}
						}
						line = iline;
						iline += inc;
					}
					line += frameTop;

					if (line < height) {
						int k = line * width;
						int dx = k + frameLeft;
						int dlim = dx + frameWidth;
						// Rows are clipped at the right edge of the logical screen.
						if ((k + width) < dlim) {
							dlim = k + width;
						}
						int sx = i * frameWidth;
						while (dx < dlim) {
							int index = (pixels[sx++] & 0xff);
							int c = colorTable[index];
							// Color 0, either the zeroed transparent slot or an unused table
							// entry, leaves the canvas pixel as it was.
							if (c != 0) {
								dest[dx] = c;
							}
							dx++;
						}
					}
				}
				frameBitmap = Bitmap.createBitmap(dest, width, height,Bitmap.Config.ARGB_4444);
				frames.addElement(new GifFrame(frameBitmap, delay));
				
				if (hasTransparent) {
					colorTable[transparentIndex] = save;
				}
				// Saved for the next frame's disposal; the extension values are then reset, so a
				// frame without its own control block gets the defaults.
				lastDisposal = disposalMethod;
				lastLeft = frameLeft;
				lastTop = frameTop;
				lastWidth = frameWidth;
				lastHeight = frameHeight;
				previousBitmap = frameBitmap;
				lastBgColor = bgColor;

				disposalMethod = 0;
				hasTransparent = false;
				delay = 0;
				localColorTable = null;
			}
			break;
			case 33: {
				switch (readByte()) {
				case 249: {
					int n = readByte();
					int packed = readByte();
					// Disposal is bits 2 to 4 of the packed byte; 0 is treated as 1, which keeps
					// the frame.
					disposalMethod = (packed & 0x1c) >> 2;
					if (disposalMethod == 0) {
						disposalMethod = 1;
					}
					hasTransparent = (packed & 1) != 0;
					// Hundredths of a second are converted to milliseconds; for example, 5 becomes
					// 50.
					delay = readShort() * 10;
					transparentIndex = readByte();
					readByte();
				}
				break;
				case 255: {
					readDataBlock();
					// The first 11 bytes of the first sub-block name the application extension.
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) block[i];
					}
					if (app.equals("NETSCAPE2.0")) {
						skipAppExtension();
					} else {
						skipSubBlocks();
					}
				}
					break;
				default:
					skipSubBlocks();
					break;
				}
			}
				break;
			case 0x3B:
				done = true;
				break;
			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
	}

	/** 开始解析data里面信息 */
	private void readHeader() {
		String version = "";
		for (int i = 0; i < 6; i++) {
			version += (char) readByte();
		}
		if (!version.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0;
		// The same 2^(n+1) rule as local tables, written as a shift; for example, low bits 7 give
		// 256.
		globalColorTableSize = 2 << (packed & 7);
		backgroundIndex = readByte();
		readByte();
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null)
				bgColor = globalColorTable[backgroundIndex];
		}
	}

	/** 跳过子块的 */
	private void skipSubBlocks() {
		do {
			readDataBlock();
		} while (blockSize > 0 && !hasError());
	}

	private int readShort() {
		// Little-endian: bytes 0x40 then 0x01 give 0x140, which is 320.
		return readByte() | (readByte() << 8);
	}

	private int readByte() {
		int curByte = 0;
		try {
			// At the end of the stream read returns -1 without setting status; only an exception
			// marks a format error.
			curByte = input.read();
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
		}
		return curByte;
	}

	/** 读取颜色表 */
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			int count = 0;
			while (n < nbytes && (count = input.read(c, n, nbytes - n)) != -1) {
				n += count;
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
		} else {
			// Always 256 entries whatever ncolors is, so any pixel byte indexes inside the table;
			// entries past ncolors stay 0 and are not drawn.
			tab = new int[256];
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = c[j++] & 0xff;
				int g = c[j++] & 0xff;
				int b = c[j++] & 0xff;
				// Alpha is forced to opaque, so only zeroed entries act as transparent.
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}

	private void skipAppExtension() {
		do {
			readDataBlock();
			if (block[0] == 1) {
				byte b1 = block[1];
				byte b2 = block[2];
			}
		} while (blockSize > 0 && !hasError());
	}

	private boolean hasError() {
		return status != 0;
	}

	/** Reads next variable length block from input. */
	private int readDataBlock() {
		// A length byte of 0 ends a run of sub-blocks and leaves blockSize at 0, which stops
		// skipSubBlocks and skipAppExtension.
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize) {
					count = input.read(block, n, blockSize - n);
					if (count == -1)
						break;
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public final int getDelay(int n) {
		// Returns -1 for an index out of range.
		delay = -1;
		if (n >= 0 && n < frameCount) {
			delay = ((GifFrame) frames.elementAt(n)).delay;
		}
		return delay;
	}

	/**
	 * Returns status: 0 on success, 1 for a format error, 2 for a null stream; closing is
	 * attempted in every case, and any error from it is ignored.
	 */
	public final int read(InputStream is) {
		init();
		if (is != null) {
			input = is;
			readHeader();
			if (!hasError()) {
				readBlocks();
				if (frameCount < 0) {
					status = STATUS_FORMAT_ERROR;
				}
			}
		} else {
			status = STATUS_OPEN_ERROR;
		}
		try {
			is.close();
		} catch (Exception e) {
		}
		return status;
	}

	public final Bitmap getFrame(int n) {
		// The index wraps modulo frameCount, so callers can loop an animation by counting up; the
		// result is null before any frame has been decoded.
		return (frameCount <= 0) ? null : ((GifFrame) frames.elementAt(n
				% frameCount)).bitmap;
	}

	public final static int STATUS_FORMAT_ERROR = 1;
	public final static int STATUS_OPEN_ERROR = 2;

	private void init() {
		status = 0;
		frameCount = 0;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;
	}
}
