/*
 * One HTTP exchange that runs synchronously when execute is called.
 */
package app.gdpr.http;

import java.io.IOException;

public interface Call {

    Response execute() throws IOException;
}
