// Stands in for Zego's ZegoPublishStreamQuality (live voice SDK, not served).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
}
