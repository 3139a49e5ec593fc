package com.galtavel.commandmanager.config;

/**
 * 重复提交命令时:采用何种策略来处理命令
 */
public enum GaiaRepetitionStrategy {
    /*
     * 无策略
     */
    NONE,
    
    /*
     * 合并
     */
    ADDEND,
    /**
     * 保留旧的
     */
    KEEP,
    //替换
    REPLACE
   
}
