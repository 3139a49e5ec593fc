// Stands in for Zego's AuxData (live voice SDK, not served).
package com.zego.zegoliveroom.entity;

public class AuxData {
}
