/*
 * Feeds a list of saved account strings to a dropdown, using the platform's single-line dropdown
 * row layout and ArrayAdapter's built-in filter.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 登录账号输入框的历史账号下拉列表，按输入的前缀过滤
 */
public class AccountHistoryAdapter extends ArrayAdapter<String> {

    public AccountHistoryAdapter(Context context, List<String> accounts) {
        super(context, android.R.layout.simple_dropdown_item_1line, accounts);
    }
}
