// Stand-in for the AnyChat SDK's video call callback (com.bairuitech.anychat.AnyChatVideoCallEvent).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {

    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                 String userStr);
}
