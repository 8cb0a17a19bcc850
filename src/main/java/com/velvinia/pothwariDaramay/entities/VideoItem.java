/*
 * Holds the fields of one video and has no logic beyond getters and setters. The constructor used
 * decides whether publishedDate or playTime is filled; the other stays null or zero.
 */
package com.velvinia.pothwariDaramay.entities;

/**
 * One video as the lists, the player and the database hand it on: a list row carries its
 * published date, a resume row its play time in seconds.
 */
public class VideoItem {
    private String id;
    private String title;
    private String thumbnailURL;
    private String publishedDate;
    /**
     * Seconds of playback saved for resuming. It is zero when the item was built with the
     * publishedDate constructor or the empty one.
     */
    private int playTime;

    public VideoItem() {
    }

    public VideoItem(String id, String title, String thumbnailURL, String publishedDate) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.publishedDate = publishedDate;
    }

    public VideoItem(String id, String title, String thumbnailURL, int playTime) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.playTime = playTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    /**
     * There is no setter, so the date can only come from the constructor that takes it; otherwise
     * it is null.
     */
    public String getPublishedDate() {
        return publishedDate;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
