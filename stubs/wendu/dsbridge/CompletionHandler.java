// Stand-in for DSBridge's completion handler (wendu.dsbridge.CompletionHandler): how a native
// method that the page called asynchronously hands back its result.
package wendu.dsbridge;

public interface CompletionHandler {

    void complete(String retValue);
}
