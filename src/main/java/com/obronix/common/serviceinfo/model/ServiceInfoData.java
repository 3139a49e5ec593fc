package com.obronix.common.serviceinfo.model;

import java.util.ArrayList;

public class ServiceInfoData {
    /**
     * Digest of the whole table; the server sends no servers when the client's md5 is current.
     */
    public String md5;
    public ArrayList<ServerUrlModel> servers;
}
