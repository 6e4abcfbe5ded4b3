/*
 * Reads the manager's current app id on every get, so a value given to setUp after construction is
 * still seen.
 */
package app.coppa;

import k.a.a.util.function.Provider;

public class AppIdSupplier implements Provider<String> {

    private final CoppaManager manager;

    public AppIdSupplier(CoppaManager manager) {
        this.manager = manager;
    }

    @Override
    public String get() {
        return manager.getAppId();
    }
}
