/*
 * Pairs the request header with the audio's common info in one object; the getters return the same
 * instances the setters stored.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 收藏请求的 tcl 与音频信息，两部分分别提交
 */
public class AddFavorite {
    private TCL tcl;
    private MusicCommonInfo musicCommonInfo;

    public TCL getTcl() {
        return tcl;
    }

    public void setTcl(TCL tcl) {
        this.tcl = tcl;
    }

    public MusicCommonInfo getMusicCommonInfo() {
        return musicCommonInfo;
    }

    public void setMusicCommonInfo(MusicCommonInfo musicCommonInfo) {
        this.musicCommonInfo = musicCommonInfo;
    }
}
