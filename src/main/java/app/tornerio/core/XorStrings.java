/*
 * Turns int arrays into strings by XORing each element with its index plus 39, e.g. element 72 at
 * index 0 gives char code 39 ^ 72 = 111.
 */
package app.tornerio.core;

public class XorStrings {
    public static final int[] SEED_KEY = {};
    public static final int[] CIPHER_KEY = {};
    public static final int[] DEFAULT_KEY = {};

    public static String decodeXor(int[] xor) {
        String decoded = "";
        for (int j = 0; j < xor.length; j++) {
            int xor1 = j + 39;
            decoded = decoded + ((char) (xor1 ^ xor[j]));
        }
        return decoded;
    }
}
