/*
 * Persists the customer user id in a private SharedPreferences file, looking the file up again on
 * every call.
 */
package mrgs.sdk.core.analytics.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

public class AppsFlyerPreferences {

  public final Context context;

  public AppsFlyerPreferences(Context context) {
    this.context = context;
  }

  public void setCustomerUserId(String customerUserId) {
    // apply writes to disk asynchronously, but the new value is visible to later reads at once.
    preferences().edit()
        .putString("customerUserId", customerUserId)
        .apply();
  }

  public String getCustomerUserId() {
    // Returns null until a value has been set.
    return preferences().getString("customerUserId", null);
  }

  public final SharedPreferences preferences() {
    return context.getSharedPreferences("mrgs.analytics.appsflyer", Context.MODE_PRIVATE);
  }
}
