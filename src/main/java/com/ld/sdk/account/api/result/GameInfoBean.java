/*
 * Field names match the reply's JSON keys, which Gson maps by name; game_size is a long.
 */
package com.ld.sdk.account.api.result;

/** A store game with its gift data. */
public class GameInfoBean {
    public String game_slt_url, app_img_url_1, video_ad_img_url, gamename;
    public long game_size;
}
