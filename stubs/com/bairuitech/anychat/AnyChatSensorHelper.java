// Part of the AnyChat SDK stand-in: the orientation sensor helper (AnyChatCoreSDK.mSensorHelper),
// which turns the captured video with the device. Nothing is captured here, so it only keeps the
// context it is given.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
    private Context context;

    public void InitSensor(Context context) {
        this.context = context;
    }
}
