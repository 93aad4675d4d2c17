/*
 * Three constants, each carrying a lower-case business name that getBizName returns.
 */
package com.common.common;

public enum HostConstants {
    PAY("pay"),
    FENRIREX("fenrirex"),
    CDN_ARCHIVE("cdn_archive");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
