package com.dorlavo.momark.view.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ca.daltevik.nesdroid.DeviceRunner.class)
public class FrameSequenceTest {

	/** Writes a GIF89a with the palette red, green, blue, white. */
	static final class Gif {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Gif(int width, int height) {
			out.writeBytes("GIF89a".getBytes());
			shorts(width, height);
			out.writeBytes(new byte[] {(byte) 0x81, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, -1, -1, -1});
		}

		/** A frame left in place after its delay; pixels are palette indexes, transparent one of them or -1. */
		Gif frame(int delayCs, int transparent, int left, int top, int width, int height, int... pixels) {
			out.writeBytes(new byte[] {0x21, (byte) 0xF9, 4, (byte) (transparent < 0 ? 4 : 5)});
			shorts(delayCs);
			out.writeBytes(new byte[] {(byte) Math.max(transparent, 0), 0, 0x2C});
			shorts(left, top, width, height);
			out.writeBytes(new byte[] {0, 2});
			List<Integer> codes = new ArrayList<>();
			for (int i = 0; i < pixels.length; i++) {
				if (i % 2 == 0) {
					codes.add(4);
				}
				codes.add(pixels[i]);
			}
			codes.add(5);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int bits = 0, count = 0;
			for (int code : codes) {
				bits |= code << count;
				for (count += 3; count >= 8; count -= 8, bits >>= 8) {
					data.write(bits);
				}
			}
			if (count > 0) {
				data.write(bits);
			}
			out.write(data.size());
			out.writeBytes(data.toByteArray());
			out.write(0);
			return this;
		}

		byte[] bytes() {
			out.write(0x3B);
			return out.toByteArray();
		}

		private void shorts(int... values) {
			for (int value : values) {
				out.write(value);
				out.write(value >> 8);
			}
		}
	}

	/** Frame 0 (70 ms) is red, green / blue, white; frame 1 (120 ms) paints only its right column, white transparent. */
	static byte[] twoFrames() {
		return new Gif(2, 2).frame(7, -1, 0, 0, 2, 2, 0, 1, 2, 3).frame(12, 3, 1, 0, 1, 2, 3, 0).bytes();
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[4];
		bitmap.getPixels(pixels, 0, 2, 0, 0, 2, 2);
		return pixels;
	}

	@Test
	public void readsFramesWithTheirDelaysAndPixelsOverThePreviousFrame() {
		FrameSequence frames = new FrameSequence();

		assertEquals(0, frames.read(new ByteArrayInputStream(twoFrames())));
		assertEquals(2, frames.getFrameCount());
		assertEquals(70, frames.getDelay(0));
		assertEquals(120, frames.getDelay(1));
		assertArrayEquals(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}, pixels(frames.getFrame(0)));
		assertArrayEquals(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.RED}, pixels(frames.getFrame(1)));
	}

	@Test
	public void badInputGivesItsErrorStatus() {
		byte[] gif = twoFrames();

		assertEquals(FrameSequence.STATUS_FORMAT_ERROR, new FrameSequence().read(new ByteArrayInputStream("\u0089PNG\r\n".getBytes())));
		assertEquals(FrameSequence.STATUS_FORMAT_ERROR, new FrameSequence().read(new ByteArrayInputStream(Arrays.copyOf(gif, gif.length - 1))));
		assertEquals(FrameSequence.STATUS_OPEN_ERROR, new FrameSequence().read(null));
		// cut inside the palette
		assertEquals(FrameSequence.STATUS_FORMAT_ERROR, new FrameSequence().read(new ByteArrayInputStream(Arrays.copyOf(gif, 20))));
		// no palette at all, and a frame with a transparent colour
		byte[] transparent = new Gif(1, 1).frame(0, 0, 0, 0, 1, 1, 0).bytes();
		byte[] noPalette = new byte[transparent.length - 12];
		System.arraycopy(transparent, 0, noPalette, 0, 10);
		System.arraycopy(transparent, 25, noPalette, 13, transparent.length - 25);
		assertEquals(FrameSequence.STATUS_FORMAT_ERROR, new FrameSequence().read(new ByteArrayInputStream(noPalette)));
	}
}
