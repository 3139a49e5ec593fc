package com.obronix.common.serviceinfo.model;

/**
 * The service-info answer: {"data":{"md5":...,"servers":[{"key":...,"url":...}]}}.
 */
public class ServiceInfoModel {
    public ServiceInfoData data;
}
