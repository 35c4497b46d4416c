// Stand-in for the Polyv video SDK's video description (com.easefun.polyvsdk.vo.PolyvVideoVO).
package com.easefun.polyvsdk.vo;

public class PolyvVideoVO {
    private final String title;
    private final int dfNum;
    private final boolean audio;

    public PolyvVideoVO(String title, int dfNum, boolean audio) {
        this.title = title;
        this.dfNum = dfNum;
        this.audio = audio;
    }

    public String getTitle() {
        return title;
    }

    /** How many definitions (bit rates) the video has. */
    public int getDfNum() {
        return dfNum;
    }

    public boolean hasAudioPath() {
        return audio;
    }
}
