/*
 * Wraps a server reply: State marks success, DataInfo holds a single value of type T and Datalist
 * a list of T. It also carries a message type, an error code and a message. ScoreExchangeAdapter
 * reads State and, on failure, shows DataInfo. The class has only getters.
 */
package com.valrotia.www.paofan.model;

import java.util.List;

/**
 * 服务器返回的信息
 */
public class MyResponse<T> {
    List<T> Datalist;
    int MsgType;
    int ErrCode;
    T DataInfo;
    boolean State;
    String Message;

    public List<T> getDatalist() {
        return Datalist;
    }

    public int getMsgType() {
        return MsgType;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public T getDataInfo() {
        return DataInfo;
    }

    public boolean isState() {
        return State;
    }

    public String getMessage() {
        return Message;
    }
}
