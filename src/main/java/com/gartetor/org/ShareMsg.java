/*
 * Mutable holder for share text, link and room id handed to AppActivity.share.
 */
package com.gartetor.org;

public class ShareMsg {
    public String title;
    public String substance;
    public String shareUrl;
    public String channel;
    public String roomid;
    public String gameid;
}
