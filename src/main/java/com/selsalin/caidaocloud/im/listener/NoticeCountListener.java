package com.selsalin.caidaocloud.im.listener;

/**
 * 消息数量相关回调，由首页宿主Activity实现
 */
public interface NoticeCountListener {

    /**
     * 打开消息中心
     */
    void jumpNoticeCenter();

    /**
     * 刷新未读消息数
     */
    void updateNoticeCount();
}
