/*
 * Captures the screen into an off-screen image and saves it as a 24-bit BMP file. Callers call
 * createScreenshotImage first, draw through getScreenshotGraphics, then call saveScreenshot;
 * clearScreenshotImage drops the image. All state is static and shared by every caller. encodeBmp
 * fills a shared byte buffer and then hands it to a background thread that writes the file.
 */
package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screenshot {

	private static final String SCREENSHOT_PATH = "file:///c:/other/";
	/**
	 * Output of the last encodeBmp; bmpPosition is the next write index into it and is reset to 0
	 * at each encode.
	 */
	private static byte[] bmpBuffer;
	private static int bmpPosition;
	private static Image screenshotImage;
	
	public static void createScreenshotImage(int screenWidth, int screenHeight) {
		
		screenshotImage = Image.createImage(screenWidth, screenHeight);
	}
	
	public static void clearScreenshotImage() {
		
		screenshotImage = null;
	}
	
	/**
	 * Returns a Graphics for the image on each call, or null before createScreenshotImage or after
	 * clearScreenshotImage.
	 */
	public static Graphics getScreenshotGraphics() {
		
		if (screenshotImage != null) {
			return screenshotImage.getGraphics();
		} else {
			System.out.println("Screenshot error: Screenshot size hasn't been set.");
			return null;
		}
	}

	public static void saveScreenshot() {
		
		encodeBmp(screenshotImage);
	}
	
	public static void encodeBmp(Image image) {

		if (image == null) {
			System.out.println("Screenshot error: Screenshot image hasn't been created.");
			return;
		}

	    bmpPosition = 0;
	    int width = image.getWidth();
	    int height = image.getHeight();
	    int[] rgb = new int[width * height];
	    image.getRGB(rgb, 0, width, 0, 0, width, height);
	    // 54 header bytes (a 14-byte file header plus a 40-byte info header) plus 3 bytes per
	    // pixel; e.g. 2x1 pixels gives 60.
	    int bmpSize = 54 + 3 * width * height;
	    bmpBuffer = new byte[bmpSize];
	    // 0x4D42 written little-endian yields the bytes 'B' 'M'; then come the file size, four
	    // reserved zero bytes and pixel data offset 54.
	    writeInt16(0x4D42, true);
	    writeInt32(bmpSize, true);
	    writeInt32Be(0);
	    writeInt32(54, true);
	    // Info header: its size 40, width, height, 1 plane, 24 bits per pixel, no compression,
	    // image size, both resolutions in pixels per metre and zero palette counts.
	    writeInt32(40, true);
	    writeInt32(width, true);
	    writeInt32(height, true);
	    writeInt16(1, true);
	    writeInt16(24, true);
	    writeInt32(0, true);
	    writeInt32(3 * width * height, true);
	    writeInt32(2834, true);
		writeInt32(2834, true);
	    writeInt32Be(0);
		writeInt32Be(0);
	    
	    // Rows are written bottom to top, as a positive height in the header requires, and each
	    // pixel's 0xAARRGGBB value is stored as blue, green, red, with alpha dropped.
	    for (int y = height - 1; y >= 0; y--) {
	        int index = y * width;
	        
	        for (int x = 0; x < width; x++) {
	            
	        	bmpBuffer[bmpPosition++] = (byte) (rgb[index + x] & 0x0FF);
	            bmpBuffer[bmpPosition++] = (byte) ((rgb[index + x] >> 8) & 0x0FF);
				bmpBuffer[bmpPosition++] = (byte) ((rgb[index + x] >> 16) & 0x0FF);
	        }
	    }
	    
	    // The thread holds this buffer reference, so a later encode that replaces bmpBuffer does
	    // not change what it writes. The file name uses the clock modulo 100000000, so up to eight
	    // digits.
	    final byte[] data = getBmpData();
	    new Thread(new Runnable() {
	        public void run() {
	        	saveFile(SCREENSHOT_PATH + "image" +
						(System.currentTimeMillis() % 100000000L) + ".bmp", data);
 	        }
	    }).start();
	}
	
	/**
	 * Byte order does not matter for the zero values passed here.
	 */
	private static final void writeInt32Be(int i) {
		writeInt32(i, false);
	}
	
	private static final void writeInt32(int i, boolean littleEndian) {

		if (littleEndian) {
			bmpBuffer[bmpPosition++] = (byte) (i & 0xFF);
			bmpBuffer[bmpPosition++] = (byte) ((i >>> 8) & 0xFF);
			bmpBuffer[bmpPosition++] = (byte) ((i >>> 16) & 0xFF);
			bmpBuffer[bmpPosition++] = (byte) ((i >>> 24) & 0xFF);
		} else {
			bmpBuffer[bmpPosition++] = (byte) ((i >>> 24) & 0xFF);
            bmpBuffer[bmpPosition++] = (byte) ((i >>> 16) & 0xFF);
            bmpBuffer[bmpPosition++] = (byte) ((i >>> 8) & 0xFF);
            bmpBuffer[bmpPosition++] = (byte) (i & 0xFF);
		}
	}
	
	private static final void writeInt16Be(int i) {
		writeInt16(i, false);
	}
	
	private static final void writeInt16(int i, boolean littleEndian) {
		
		if (littleEndian) {
			bmpBuffer[bmpPosition++] = (byte) (i & 0x0FF);
			bmpBuffer[bmpPosition++] = (byte) ((i >>> 8) & 0x0FF);
		} else {
			bmpBuffer[bmpPosition++] = (byte) ((i >>> 8) & 0x0FF);
			bmpBuffer[bmpPosition++] = (byte) (i & 0x0FF);
		}
	}
	
	private static final void writeByte(int i) {
		bmpBuffer[bmpPosition++] = (byte) (i & 0x0FF);
	}
	
	private static final void writeBytes(int[] bs) {
		for (int i = 0; i < bs.length; i++) {
			bmpBuffer[bmpPosition + i] = (byte) bs[i];
		}
		bmpPosition += bs.length;
	}
	
	/**
	 * Synchronized on the class, so concurrent saves write one file at a time; an existing file of
	 * the same name is deleted and recreated, and any failure is only printed.
	 */
	private static synchronized void writeFile(String fileName, byte[] buffer) {
		
	    try {
	        FileConnection conn = (FileConnection) Connector.open(fileName);
	        if (conn.exists()) {
	        	conn.delete();
	        }
	        conn.create();
	        OutputStream os = conn.openOutputStream();
	        os.write(buffer, 0, buffer.length);
	        conn.close();
	        os.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Returns the shared buffer itself, not a copy.
	 */
	public static byte[] getBmpData() {
		return bmpBuffer;
	}

	public static void saveFile(String fileName, byte[] data) {
		writeFile(fileName, data);
	}
}
