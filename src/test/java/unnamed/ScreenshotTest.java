package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Screenshots: the star key writes the screen as a BMP file under file:///c:/other/. */
public class ScreenshotTest {

    static File shotDir;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("screenshot").toFile();
        System.setProperty("user.home", home.getPath());
        shotDir = new File(home, ".microemulator/filesystem/c:/other");
        assertTrue(shotDir.mkdirs());
        Emulator.startMidlet();
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() != null, 15000));
    }

    /** The screen-sized BMP files written so far. */
    static File[] shots() {
        return shotDir.listFiles((dir, name) -> name.startsWith("image") && name.endsWith(".bmp")
                && new File(dir, name).length() == 54 + 3 * 176 * 220);
    }

    @Test
    public void theStarKeyWritesTheScreenAsABmpFile() throws Exception {
        Thread.sleep(1000); // let the start-up screens settle
        // the slideshow may change the screen meanwhile: the shot is the screen as drawn just before or after
        int[] before = screen();
        Emulator.press(42);
        assertTrue(Emulator.waitFor(() -> shots().length == 1, 5000));
        int[] after = screen();
        BufferedImage shot = ImageIO.read(shots()[0]);
        assertEquals(176, shot.getWidth());
        assertEquals(220, shot.getHeight());
        int[] actual = shot.getRGB(0, 0, 176, 220, null, 0, 176);
        assertTrue("the shot is the screen", Arrays.equals(before, actual) || Arrays.equals(after, actual));
    }

    /** The screen: the window manager's layers drawn as the canvas draws them, opaque. */
    static int[] screen() {
        Image screen = Image.createImage(176, 220);
        GraphicsWrapper g = ShapeFactory.createDrawer();
        g.setGraphics(screen.getGraphics());
        WindowManager.getInstance().rootContainer.paint(g, new Rectangle(0, 0, 176, 220));
        int[] pixels = new int[176 * 220];
        screen.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xFF000000;
        }
        return pixels;
    }

    @Test
    public void aBmpHoldsAHeaderAndTheRowsBottomUpInBlueGreenRed() {
        Image image = Image.createRGBImage(new int[] {0xFF102030, 0xFF405060, 0xFFA0B0C0, 0xFFD0E0F0}, 2, 2, false);
        Screenshot.encodeBmp(image);
        byte[] bmp = Screenshot.getBmpData();
        assertEquals(54 + 12, bmp.length);
        assertEquals('B', bmp[0]);
        assertEquals('M', bmp[1]);
        assertEquals(66, bmp[2]); // file size, little-endian
        assertEquals(54, bmp[10]); // offset of the pixels
        assertEquals(40, bmp[14]); // info header size
        assertEquals(2, bmp[18]); // width
        assertEquals(2, bmp[22]); // height (positive: bottom-up)
        assertEquals(24, bmp[28]); // bits per pixel
        byte[] pixels = new byte[12];
        System.arraycopy(bmp, 54, pixels, 0, 12);
        assertArrayEquals(new byte[] {(byte) 0xC0, (byte) 0xB0, (byte) 0xA0, (byte) 0xF0, (byte) 0xE0, (byte) 0xD0,
                0x30, 0x20, 0x10, 0x60, 0x50, 0x40}, pixels);
    }
}
