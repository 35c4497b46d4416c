// Stand-in for the AnyChat SDK's data transfer callbacks (com.bairuitech.anychat.AnyChatTransDataEvent).
package com.bairuitech.anychat;

public interface AnyChatTransDataEvent {

    void OnAnyChatTransFile(int dwUserId, String fileName, String tempFilePath, int dwFileLength, int wParam,
                            int lParam, int dwTaskId);

    void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen);

    void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId);

    void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen);
}
