package com.selsalin.caidaocloud.im.activity;

import com.selsalin.caidaocloud.ui.activity.TeamInfoActivity;

/**
 * 查找同事：与联系人页(TeamInfoActivity)相同，顶部输入姓名搜索
 */
public class IMSearchFriendActivity extends TeamInfoActivity {
}
