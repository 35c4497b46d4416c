// Stand-in for DSBridge's return callback (wendu.dsbridge.OnReturnValue): the value that a page
// function called from native code returned.
package wendu.dsbridge;

public interface OnReturnValue {

    void onValue(String retValue);
}
