package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Image cache: images named by URL are fetched once and kept in the record store "rescache". */
public class ImageCacheTest {

    @BeforeClass
    public static void start() throws Exception {
        // a home of its own, so "rescache" starts empty
        System.setProperty("user.home", Files.createTempDirectory("imagecache").toString());
        Emulator.startMidlet();
    }

    static int served(String path) throws Exception {
        int count = 0;
        for (String line : Emulator.serverLog().split("\n")) {
            if (line.contains(" GET " + path + " ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anImageIsFetchedOnceAndComesFromTheCacheOnTheNextStart() throws Exception {
        String url = "http://127.0.0.1:" + Emulator.port + "/img/sports.png";
        // two views of the same image, as the channel rows make them
        ImageView first = new ImageView(new Rectangle(0, 0, 16, 16), url, null, true);
        assertTrue(Emulator.waitFor(() -> first.image != null, 5000));
        ImageView second = new ImageView(new Rectangle(0, 0, 16, 16), url, null, true);
        assertTrue(Emulator.waitFor(() -> second.image != null, 5000));
        assertEquals(1, served("/img/sports.png"));

        // the next start reads the cache from the record store
        Resource kept = new ResourceCache().loadResource(url);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/img/sports.png")), kept.data);
        assertNotNull(kept.getIcon());
        assertEquals(1, served("/img/sports.png"));
    }
}
