// Part of the AnyChat SDK stand-in: the remote video helper (AnyChatCoreSDK.mVideoHelper). It
// hands out a handle for each surface and keeps which user it shows; no video ever arrives here.
package com.bairuitech.anychat;

import android.util.SparseIntArray;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {
    private final List<SurfaceHolder> surfaces = new ArrayList<>();
    private final SparseIntArray users = new SparseIntArray();

    public int bindVideo(SurfaceHolder holder) {
        surfaces.add(holder);
        return surfaces.size() - 1;
    }

    public void SetVideoUser(int handle, int userId) {
        users.put(handle, userId);
    }
}
