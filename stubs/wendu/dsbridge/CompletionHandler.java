/*
 * Stand-in for DSBridge (wendu.dsbridge), which no registry serves: only the members this app
 * calls. The page calls _dsbridge.call("namespace.method", "{\"data\":..., \"_dscbstub\":\"cb\"}").
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
