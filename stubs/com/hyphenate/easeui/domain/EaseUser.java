// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseUser.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;
    /** 头像 URL，或写成字符串的 drawable 资源 id */
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
