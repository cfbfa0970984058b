/*
 * Throwable carrying only a message; it extends Throwable directly, not Exception.
 */
package com.mibeto.village.edingdoctor.base;

/**
 * 服务器异常
 */

public class ServerException extends Throwable {

    public ServerException(String msg) {
        super(msg);
    }
}
