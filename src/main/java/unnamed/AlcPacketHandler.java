/*
 * Parses one received packet whose header follows the LCT layout and routes its payload to a
 * SessionListener. parseAlcPacket first checks the buffer against the header-length byte and
 * against requiredHeaderLength. A method-local AlcHeader then decodes the fixed flags and the
 * variable-length fields from the same array. Packets with codepoint 0 and at least four payload
 * bytes carry a 16-bit tag. A nonzero object id sends the rest to receivePacket, while object id 0
 * payloads are parsed as a FileDeliveryTable whose entries are announced through addFile.
 */
package unnamed;

import java.util.Date;

public class AlcPacketHandler {

    /**
     * Receives payloads and file announcements from parseAlcPacket; only the constructor sets it,
     * and it is used without a null check.
     */
    private SessionListener listener;
    public String contentLocation = null;
    public int tokenInterval = 10;
    public String label = "";

    public static final int TYPE_NONE = 0x0;
    public static final int TYPE_C0 = 0xc0;
    public static final int TYPE_C1 = 0xc1;

    public static final int EXT_NONE = 0x0;
    public static final int EXT_HALF_WORD = 0x2;

    public static final int CODE_80 = 0x80;
    public static final int CODE_81 = 0x81;
    public static final int CODE_82 = 0x82;

    /**
     * TAG_NONE is the codepoint value that selects the tagged-payload path in parseAlcPacket.
     */
    public static final int TAG_NONE = 0x0;
    public static final int TAG_ONE = 0x1;

    /**
     * SHIFT_4 and the COUNT_ constants are used as the plain numbers 4, 3, 2, 1 and 0 in the bit
     * and size arithmetic below, so changing them changes the header layout that is read.
     */
    public static final int FLAG_40 = 0x40;
    public static final int SHIFT_4 = 4;
    public static final int COUNT_3 = 3;
    public static final int COUNT_2 = 2;
    public static final int COUNT_1 = 1;
    public static final int COUNT_0 = 0;


    public AlcPacketHandler(SessionListener listener) {
        this.listener = listener;
    }

    public boolean setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
        return true;
    }

    /**
     * Decodes the packet in data[0..length) and hands its payload on; it returns 0 on every path,
     * including rejected input, so the result does not tell callers the outcome. Null data, fewer
     * than 4 bytes or a length beyond the array are rejected at once.
     */
    public int parseAlcPacket(final byte[] data, int length) {
        if (data == null || length < 4 || length > data.length)
            return 0;
        // Both checks must pass before AlcHeader is built, because its initializer indexes data
        // without bounds checks. The first ensures the header-length byte, counted in 32-bit
        // words, fits (byte 5 needs 20 bytes); the second ensures every flagged field fits.
        if ((data[2] & 0xff) * 4 > length || requiredHeaderLength(data) > length)
            return 0;

        // Local class whose instance initializer reads the enclosing method's data parameter, so
        // constructing it decodes the header immediately.
        class AlcHeader {

            public short version;
            public short congestionControl;
            public short reserved;
            public short sessionIdFlag;
            public short objectIdFlag;
            public short halfWordFlag;
            public short senderTimeFlag;
            public short residualTimeFlag;
            public short closeObjectFlag;
            public short closeSessionFlag;
            public short headerLength;
            public short codepoint;
            public byte[] congestionInfo = null;
            public long sessionId = -1;
            public long objectId = -1;
            public long senderTime = 0;
            public long residualTime = 0;
            public byte[] extendedData = null;

            {
                // Flags
                version = (short) (((int) data[0] & 0xff) >> SHIFT_4);
                // Byte 0 holds the version in bits 7-4 and the congestion-control size selector in
                // bits 3-2.
                congestionControl =
                        (short) (((int) data[0] & 0x0C) >> COUNT_2);
                reserved = (short) (data[0] & 0x03);
                // Byte 1 packs, from high bit to low, one session-id bit, two object-id bits, then
                // the half-word, sender-time, residual-time, close-object and close-session bits;
                // e.g. 0xA0 gives sessionIdFlag 1, objectIdFlag 1 and the rest 0.
                sessionIdFlag =
                        (short) (((int) data[1] & 0xFF) >> 7);
                objectIdFlag =
                        (short) (((int) data[1] & 0x7F) >> 5);
                halfWordFlag =
                        (short) (((int) data[1] & 0x1F) >> SHIFT_4);
                senderTimeFlag =
                        (short) (((int) data[1] & 0x0F) >> COUNT_3);
                residualTimeFlag =
                        (short) (((int) data[1] & 0x07) >> COUNT_2);
                closeObjectFlag =
                        (short) (((int) data[1] & 0x03) >> COUNT_1);
                closeSessionFlag =
                        (short) (data[1] & 0x01);
                headerLength = (short) (data[2] & 0xff);
                // The codepoint is sign-extended from the byte, so values 0x80 and above become
                // negative; only 0 is tested later.
                codepoint = (short) data[3];

                // Variable size fields
                int pos = 4;

                // Sizes are 4, 8, 12 and 16 bytes for congestionControl 0 to 3, i.e. 4*(cc+1),
                // matching requiredHeaderLength; the two-bit mask means every value hits a case,
                // so congestionInfo is never null after this switch.
                switch (congestionControl) {
                    case 0:
                        congestionInfo = new byte[SHIFT_4];
                        break;
                    case 1:
                        congestionInfo = new byte[SHIFT_4 << COUNT_1];
                        break;
                    case 2:
                        congestionInfo = new byte[SHIFT_4 * COUNT_3];
                        break;
                    case 3:
                        congestionInfo = new byte[SHIFT_4 << COUNT_2];
                        break;
                }

                for (int n = 0; n < congestionInfo.length; n++)
                    congestionInfo[n] = data[pos + n];

                pos += congestionInfo.length;

                sessionId = (long) 0;
                // Width is 4 bytes per session flag plus 2 for the half-word flag, read big-endian
                // one byte at a time, each step shifting by 8; with both flags set that is 6
                // bytes.
                for (int n = 0; n < SHIFT_4 * sessionIdFlag +
                        2 * halfWordFlag; n++) {
                    sessionId <<= SHIFT_4 << COUNT_1;
                    sessionId |= 0xffL & data[pos + n];
                }
                pos += SHIFT_4 * sessionIdFlag + 2 * halfWordFlag;

                objectId = (long) 0;
                // Object id width is 4 bytes per objectIdFlag (0 to 3) plus 2 for the half-word
                // flag, read the same way.
                for (int n = 0; n < SHIFT_4 * objectIdFlag +
                        2 * halfWordFlag; n++) {
                    objectId <<= SHIFT_4 << COUNT_1;
                    objectId |= 0xffL & data[pos + n];
                }
                pos += SHIFT_4 * objectIdFlag + 2 * halfWordFlag;

                // Each time field is 4 big-endian bytes, present only when its flag is 1; the
                // masks strip the sign extension of the lower three bytes.
                if (senderTimeFlag == 1) {
                    senderTime = (data[pos++] << 24) & ~0xffffff;
                    senderTime += (data[pos++] << 16) &
                            0x00ff0000;
                    senderTime += (data[pos++] << 8) & 0x0000ff00;
                    senderTime += (data[pos++] & 0xff);
                }

                if (residualTimeFlag == 1) {
                    residualTime = (data[pos++] << 24) & ~0xffffff;
                    residualTime += (data[pos++] << 16) &
                            0x00ff0000;
                    residualTime += (data[pos++] << 8) &
                            0x0000ff00;
                    residualTime += (data[pos++] & 0xff);
                }

            }

            /**
             * Renders every decoded field on its own line; the sender time is also shown as a
             * Date, treating it as seconds since 1970.
             */
            public String toString() {
                return "LCT: \n" +
                        "  Congestion-control flag:" + congestionControl + "\n" +
                        "  Session identifier flag:" + sessionIdFlag + "\n" +
                        "  Transport object identifier flag:" +
                        objectIdFlag + "\n" +
                        "  Half word flag:" + halfWordFlag + "\n" +
                        "  Sender time flag:" + senderTimeFlag + "\n" +
                        "  Residual time flag:" + residualTimeFlag + "\n" +
                        "  Close object flag:" + closeObjectFlag + "\n" +
                        "  Close session flag:" + closeSessionFlag + "\n" +
                        "  Headerlength:" + headerLength + "\n" +
                        "  Codepoint:" + codepoint + "\n" +
                        "  Congestion-control information:" +
                        hexDump(congestionInfo) + "\n" +
                        "  Transport session identifier:" + sessionId + "\n" +
                        "  Transport object identifier:" + objectId + "\n" +
                        "  Sender time:" + senderTime +
                        " - " + new Date(senderTime * 1000) + "\n" +
                        "  Residual time:" + residualTime + "\n" +
                        "  Extended data:" + hexDump(extendedData);
            }

        }
        AlcHeader header = new AlcHeader();
        FileDeliveryTable table = null;
        int tag = 0;
        int payloadLength = length;
        // headerLength counts 32-bit words, so the payload starts at headerLength*4, and the
        // earlier check keeps payloadLength non-negative. Example: header byte 4 and length 100
        // give offset 16 and 84 payload bytes.
        int offset = header.headerLength * 4;
        payloadLength -= offset;
		
		// Only codepoint 0 packets with room for the 4-byte tag are handled; all others are
		// dropped without notice.
		if (header.codepoint == TAG_NONE && payloadLength >= 4) {
			byte[] payload = null;
			
			// Contains tag, skip and adjust limit 
			
			tag = ((data[offset + COUNT_2] & 0xff) << 8) | (data[offset + COUNT_3] & 0xff);
			// The tag above is the big-endian value of the third and fourth tag bytes, the first
			// two being skipped (00 00 01 02 gives 258); the four tag bytes are then excluded from
			// the payload.
			offset += 4;
			payloadLength -= 4;
		  
			payload = new byte[payloadLength];
			System.arraycopy(data, offset, payload, 0, payloadLength);
			
			// Only the low 32 bits of objectId decide the route; id 0 payloads are parsed as a
			// file delivery table instead of being passed on as object data.
			if (((int) header.objectId) != 0) {				
				listener.receivePacket(payload, header.objectId, tag);
			} else {
				// Check FDTs
				long deadline;
				
				try {
					table = FileDeliveryTable.parse(payload);
					for (int i = 0; i < table.files.size(); i++) {
					// Each entry is stored in table.fileInfo before use; a transferLength of 0
					// falls back to contentLength as the length given to addFile.
					table.fileInfo = (FileDeliveryTable.FileInfo) table.files.elementAt(i);
					if (table.fileInfo.transferLength == 0) {
						deadline = table.fileInfo.contentLength;
					} else {
						deadline = table.fileInfo.transferLength;
					}
					
					listener.addFile(table.fileInfo.toi, deadline);
					}
				} catch (Exception e) {
					Log.logException(this, e);
				}
			}
		}
		
        return 0;
    }

    /**
     * Recomputes from bytes 0 and 1 the minimum header size the flags imply, using the same field
     * widths the AlcHeader initializer reads. Example: data[0]=0x10 and data[1]=0xA0 give 4 + 4 +
     * 4 + 4 = 16 bytes.
     */
    private static int requiredHeaderLength(byte[] data) {
        int flags = data[1] & 0xff;
        int congestionControl = (data[0] & 0x0C) >> COUNT_2;
        int sessionIdFlag = flags >> 7;
        int objectIdFlag = (flags & 0x7F) >> 5;
        int halfWordFlag = (flags & 0x1F) >> SHIFT_4;
        int senderTimeFlag = (flags & 0x0F) >> COUNT_3;
        int residualTimeFlag = (flags & 0x07) >> COUNT_2;
        return 4 + SHIFT_4 * (congestionControl + 1)
                + SHIFT_4 * sessionIdFlag + 2 * halfWordFlag
                + SHIFT_4 * objectIdFlag + 2 * halfWordFlag
                + 4 * senderTimeFlag + 4 * residualTimeFlag;
    }

    public static String hexDump(byte[] data) {
        if (data != null)
            return hexDumpBytes(data, data.length);
        else
            return "null";
    }

    /**
     * Writes each byte of data as unpadded lowercase hex followed by a space; e.g. {0x0a, 0xff}
     * becomes "a ff ".
     */
    public static String hexDumpBytes(byte[] data, int size) {
        if (data == null)
            return "null";
        StringBuffer result = new StringBuffer();
        String s = " ";
        for (int n = 0; n < data.length; n++) {
            result.append(Integer.toHexString(data[n] & 0xff));
            result.append(s);
        }
        return result.toString();
    }
}
