/*
 * Reads a stored user record from mygames.user.dat under the app path, decrypts it with ByteCipher
 * using encryptionKey, and rebuilds a MyGamesUser through its Parcelable CREATOR. Every failure,
 * from a missing file to an unreadable parcel, ends in null.
 */
package app.mygames;

import java.io.File;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.FileManager;
import app.tornerio.core.XorStrings;
import k.a.a.util.ParcelUtils;

import ru.pelraro.mrgservice.internal.mygames.MyGamesUser;

public class MyGamesUserStore {
    public static final String encryptionKey = XorStrings.decodeXor(XorStrings.CIPHER_KEY);

    public static MyGamesUser loadStoredUser() {
        File rootFolder = new File(FileManager.getAppPath());
        File file = new File(rootFolder, "mygames.user.dat");
        byte[] encryptedBytes = FileManager.readFileBytes(file);
        if (encryptedBytes == null) {
            return null;
        }
        // getBytes uses the platform default charset, so the key bytes depend on it.
        byte[] decryptedBytes = ByteCipher.decrypt(encryptedBytes, encryptionKey.getBytes(), false);
        if (decryptedBytes == null) {
            return null;
        }
        MyGamesUser user = null;
        try {
            user = ParcelUtils.readFromBytes(decryptedBytes, MyGamesUser.CREATOR);
        } catch (Exception ignore) {}
        return user;
    }

    public static String loadMyGamesUserId() {
        String userId;
        try {
            MyGamesUser user = loadStoredUser();
            userId = user != null ? user.value : null;
        } catch (Throwable ignore) {
            userId = null;
        }
        return userId;
    }
}
