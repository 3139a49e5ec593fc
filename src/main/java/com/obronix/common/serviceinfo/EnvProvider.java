/*
 * Supplies an integer environment code. ServiceInfoManager holds one through setEnvProvider.
 */
package com.obronix.common.serviceinfo;

public interface EnvProvider {

    int getEnvCode();
}
