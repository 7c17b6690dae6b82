package com.prisario.equalizer.entity;

/**
 * The track a music player reports. Type 0 comes from a player broadcast, type 1 from the
 * RemoteController; source is the player's package when the broadcast names it.
 */
public class TrackInfo {

    /**
     * Meant to be 0 or 1 as the class comment says; any other value is stored unchecked.
     */
    private int type;
    private String track;
    private String artist;
    private String source;
    private String album;

    public void setType(int type) {
        this.type = type;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * Prints every field, including type and album, which have no getter; a null field prints as
     * "null".
     */
    @Override
    public String toString() {
        return "TrackInfo{type=" + type + ", track=" + track + ", artist=" + artist + ", source=" + source + ", album=" + album + "}";
    }
}
