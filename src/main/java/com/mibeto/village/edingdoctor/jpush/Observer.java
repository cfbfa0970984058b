package com.mibeto.village.edingdoctor.jpush;

/**
 * Receives push messages passed on by ObserverManager.
 */
public interface Observer {
    void newMsg(String msg);
}
