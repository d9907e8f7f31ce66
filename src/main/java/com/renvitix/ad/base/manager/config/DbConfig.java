/*
 * Plain holder for a database name and version number, with getters and setters and no validation.
 */
package com.renvitix.ad.base.manager.config;

/**
 * 数据库配置
 */
public class DbConfig {
    private String name;
    /**
     * Stays 0 until setVersion is called.
     */
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
