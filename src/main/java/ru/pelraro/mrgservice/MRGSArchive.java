/*
 * Turns an MRGSMap into bytes and back: the bytes are the map's JSON text in UTF-8, so ints,
 * strings and nested maps read back as they were stored.
 */
package ru.pelraro.mrgservice;

import java.nio.charset.Charset;

public class MRGSArchive {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final MRGSMap map;

    private MRGSArchive(MRGSMap map) {
        this.map = map;
    }

    /**
     * Wraps a map for serialization with toBytes().
     */
    public static MRGSArchive archive(MRGSMap map) {
        return new MRGSArchive(map);
    }

    /**
     * @return the serialized map
     */
    public byte[] toBytes() {
        return map.asJsonString().getBytes(UTF_8);
    }

    /**
     * @return the MRGSMap stored in the bytes, or null when they hold none
     */
    public static Object unarchive(byte[] data) {
        return data == null ? null : MRGSJson.mapWithString(new String(data, UTF_8));
    }
}
