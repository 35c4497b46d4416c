// Stand-in for the AnyChat SDK's business object callback (com.bairuitech.anychat.AnyChatObjectEvent).
package com.bairuitech.anychat;

public interface AnyChatObjectEvent {

    void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2,
                              int dwParam3, int dwParam4, String szParam);
}
