/*
 * Sends a request through a connection looked up by a fixed id on the first call and reused on
 * every later call, always passing the flag as true.
 */
package cn.com.ralvilix.statement.prompt;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class StatementRequester {

  private static RequestSender client;

  public static void send(String packetId, String content, ResponseCallback callback)
  {
    if (client == null) {
      client = EnoAndroidEnv.getConnectionById(-801);
    }
    client.sendRequestFlagged(packetId, content, callback, true);
  }
}
