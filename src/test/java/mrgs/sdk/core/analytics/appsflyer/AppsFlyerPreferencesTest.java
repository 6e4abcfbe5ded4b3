/*
 * Checks that a customer user id saved through one AppsFlyerPreferences instance is read back by a
 * new instance on the same context, and that null is returned before any id is set.
 */
package mrgs.sdk.core.analytics.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerPreferencesTest {

    @Test
    public void customerUserIdIsReadBackAndNullWhenNoneSet() {
        Context context = RuntimeEnvironment.getApplication();
        // Each step uses a new instance, so the value must come from storage, not from a field.
        assertNull(new AppsFlyerPreferences(context).getCustomerUserId());
        new AppsFlyerPreferences(context).setCustomerUserId("af-7");
        assertEquals("af-7", new AppsFlyerPreferences(context).getCustomerUserId());
    }
}
