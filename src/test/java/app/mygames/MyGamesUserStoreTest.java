/*
 * Checks MyGamesUserStore.loadMyGamesUserId against the file "mygames.user.dat" in the app path. A
 * string marshalled into a Parcel and encrypted with ByteCipher under the store's key is read
 * back. A missing file or unencrypted text gives null. setUp deletes the file so each test starts
 * without one.
 */
package app.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.FileManager;
import ru.pelraro.mrgservice.MRGService;

@RunWith(RobolectricTestRunner.class)
public class MyGamesUserStoreTest {
    private File file;

    @Before
    public void setUp() {
        MRGService.setAppContext(RuntimeEnvironment.getApplication());
        file = new File(FileManager.getAppPath(), "mygames.user.dat");
        file.delete();
    }

    @Test
    public void readsStoredUserId() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("mygames-42");
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        // Builds the file the store expects: the marshalled Parcel bytes encrypted with
        // encryptionKey's bytes.
        FileManager.writeFileBytes(ByteCipher.encrypt(bytes, MyGamesUserStore.encryptionKey.getBytes()), file);
        assertEquals("mygames-42", MyGamesUserStore.loadMyGamesUserId());
    }

    @Test
    public void missingOrUnreadableFileGivesNull() {
        assertNull(MyGamesUserStore.loadMyGamesUserId());
        // Plain text that is neither encrypted nor a Parcel must also give null rather than throw.
        FileManager.writeFileBytes("not a parcel".getBytes(), file);
        assertNull(MyGamesUserStore.loadMyGamesUserId());
    }
}
