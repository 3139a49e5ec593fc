package com.galtavel.commandmanager.config;

/**
 * 优先级
 */
public enum GaiaPriorityStrategy {
    //极高
    EXTREMELY_HIGH,
    //高
    HIGH,
    //一般
    ORDINARY,
    //低
    LOW,
    //极低
    Very_LOW
}
