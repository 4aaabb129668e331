/*
 * Saves a byte payload, reporting success, and loads bytes back.
 */
package unnamed;

public interface BinaryCodec {
	boolean save(byte[] payload);
	byte[] load();
}
