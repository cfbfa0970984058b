/*
 * Generic wrapper for a server answer: a status and a message plus an info payload of type T, such
 * as ConfigData or DictionaryData.
 */
package com.mibeto.village.edingdoctor.data.entity.system;

/**
 * 网络通信结果类
 */
public class HttpResult<T> {

    /**
     * The fields are public as well as behind getters, so they can be read or written directly.
     */
    public int status;
    public String message;
    public T info;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // A null message or info is printed as null.
        return "HttpResult{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", info=" + info +
                '}';
    }
}
