package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A downloaded binary resource (an image), kept by ResourceCache in memory
 * and in the record store "rescache". The resource URL is its key.
 */
public class Resource implements ResizeEvent {
    /** The URL the resource was loaded from; also the cache key. */
    public String name;
    /** The raw bytes, or null when released from memory. */
    public byte[] data;
    /** The image decoded from data, or null until asked for. */
    public Image payload;
    /** The record id in the cache record store, 0 if not stored. */
    public int recordId;

    public Resource(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the image, decoding the data the first time.
     * @return the image, or null if there is no data or it is not an image
     */
    public Image getIcon() {
        if (payload == null && data != null) {
            try {
                payload = Image.createImage(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                Log.logException(this, e);
            }
        }
        return payload;
    }

    /**
     * Reads a resource from a record written by serialize.
     */
    public static Resource parse(byte[] record) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            int recordId = in.readInt();
            String name = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            Resource resource = new Resource(name, data);
            resource.recordId = recordId;
            return resource;
        } catch (IOException e) {
            Log.logException(Resource.class, e);
            return null;
        }
    }

    /**
     * Writes a resource (record id, name and data) into a record.
     */
    public static byte[] serialize(Resource resource) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            out.writeInt(resource.recordId);
            out.writeUTF(resource.name);
            out.writeInt(resource.data.length);
            out.write(resource.data);
            out.flush();
            return bout.toByteArray();
        } catch (IOException e) {
            Log.logException(Resource.class, e);
            return null;
        }
    }

    public String toString() {
        return "Resource[" + name + ", record " + recordId + ", "
                + (data != null ? data.length + "b" : "no data")
                + (payload != null ? ", decoded]" : "]");
    }
}
