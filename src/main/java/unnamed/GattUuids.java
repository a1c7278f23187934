/*
 * Holds the text form of the service, notify and write characteristic UUIDs and parsed UUID
 * constants for notify and write.
 */
package unnamed;

import java.util.UUID;

public class GattUuids {

    public static String serviceUuidText   = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    public static String notifyUuidText    = "49535343-1e4d-4bd9-ba61-23c647249616";
    public static String writeUuidText     = "49535343-8841-43f4-a8d4-ecbe34729bb3";

    /**
     * Parsed once at class initialisation, so later changes to the mutable text fields do not
     * change these constants.
     */
    public static final UUID notifyUuid = UUID.fromString(notifyUuidText);
    public static final UUID writeUuid  = UUID.fromString(writeUuidText);

}
