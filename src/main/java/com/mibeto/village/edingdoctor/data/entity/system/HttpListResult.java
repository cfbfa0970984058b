/*
 * Generic result holder: public status, message, and a list field of caller-chosen type T, all
 * printed by toString.
 */
package com.mibeto.village.edingdoctor.data.entity.system;

/**
 * 网络通信结果集合类
 */
public class HttpListResult<T>{

    public int status;
    public String message;
    public T list;

    @Override
    public String toString() {
        return "HttpListResult{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", list=" + list +
                '}';
    }
}
