// Stands in for Zego's ZegoPlayStreamQuality (live voice SDK, not served).
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
