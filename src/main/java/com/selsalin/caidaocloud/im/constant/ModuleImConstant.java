/*
 * Holds a package name string and an enum whose only constant is notice.
 */
package com.selsalin.caidaocloud.im.constant;

/**
 * Description: im module相关类写在这里
 */
public class ModuleImConstant {
    public  static final String PACKAGE = "com.selsalin.caidaocloud.iconnector";

    public enum RefClass{ //需要根据此来查询到的类
        notice,
    }
}
