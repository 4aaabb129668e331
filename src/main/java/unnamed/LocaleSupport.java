/*
 * Supplies the built-in language list and a guarded image loader. createLanguages builds two
 * MediaInfo entries that reuse its fields: the title holds a localization XML resource path, the
 * subtitle a language code and the description a display name, with no images. loadImage reads an
 * image from a path only when the image passed in is null. It returns null when that read fails or
 * memory runs out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class LocaleSupport {

    public static Vector createLanguages() {
        Vector res = new Vector();
        MediaInfo mi = null;

        mi = new MediaInfo();
        mi.setTitle("/localization/espanol.xml");
        mi.setIcon((javax.microedition.lcdui.Image) null);
        mi.setThumbnail((javax.microedition.lcdui.Image) null);
        mi.setSubtitle("es");
        mi.setDescription("Español");
        res.addElement(mi);

        mi = new MediaInfo();
        mi.setTitle("/localization/english.xml");
        mi.setIcon((javax.microedition.lcdui.Image) null);
        mi.setThumbnail((javax.microedition.lcdui.Image) null);
        mi.setSubtitle("en");
        mi.setDescription("English");
        res.addElement(mi);

        return res;
    }

    public static javax.microedition.lcdui.Image loadImage(javax.microedition.lcdui.Image image,
                                                           java.lang.String path)
    {
        try {
            // A non-null image is returned as given, so passing back an earlier result avoids
            // reading the path again.
            if (image == null)
                image = javax.microedition.lcdui.Image.createImage(path);
        } catch (java.lang.Exception e) {
            Log.log(67108864L, "Unable to load local file: " + path);
        } catch (java.lang.OutOfMemoryError e) {
            // On out-of-memory, null is returned after asking for garbage collection, and the
            // failure is logged under a different log value from the plain load failure.
            image = null;
            System.gc();
            Log.log(67108866L, "Out of memory loading: " + path);
        }

        return image;
    }
}
