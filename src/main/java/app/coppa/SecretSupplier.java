/*
 * Reads the manager's current secret on every get, so a secret given to setUp later is still used.
 */
package app.coppa;

import k.a.a.util.function.Provider;

public class SecretSupplier implements Provider<String> {

    private final CoppaManager manager;

    public SecretSupplier(CoppaManager manager) {
        this.manager = manager;
    }

    @Override
    public String get() {
        return manager.getSecret();
    }
}
