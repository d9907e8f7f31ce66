/*
 * Not an Activity itself: it only builds Intents that open TeamMemberDetailActivity with an
 * EmployModel that carries nothing but the numeric empid.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.content.Context;
import android.content.Intent;

import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.ui.activity.TeamMemberDetailActivity;

/**
 * 联系人详情：即成员详情页(TeamMemberDetailActivity)，只按empid打开，其余信息由该页向服务器获取
 */
public class ContactDetailActivity {

    public static Intent newIntent(Context context, String empId) {
        EmployModel model = new EmployModel();
        // Integer.parseInt throws NumberFormatException for null, "null" or text that is not
        // digits, so empId must be a decimal number.
        model.setEmpid(Integer.parseInt(empId));
        return TeamMemberDetailActivity.newIntent(context, model);
    }

    /**
     * @param title 页面标题，成员详情页使用自己的标题
     */
    public static Intent newIntent(Context context, String empId, String title) {
        return newIntent(context, empId);
    }
}
