package com.obronix.common.channelconfig.api;

/**
 * The build's distribution values.
 */
public interface ChannelConfigService {

    /**
     * 2 is the test build, which keeps its files apart from the others.
     */
    int getPackageEnv();

    String getChannelCode();

    String getLicenceId();
}
