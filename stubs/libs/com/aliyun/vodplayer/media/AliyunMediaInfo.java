/*
 * Stand-in for the Aliyun VOD player SDK's AliyunMediaInfo (com.aliyun.vodplayer.media), a video player
 * that is not rebuilt: an empty value class, as its callers use no member of it.
 */
package com.aliyun.vodplayer.media;

public class AliyunMediaInfo {
}
