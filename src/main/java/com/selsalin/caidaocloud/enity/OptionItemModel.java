/*
 * Adds no fields or behaviour; both constructors pass straight through to the parent.
 */
package com.selsalin.caidaocloud.enity;

import com.selsalin.caidaocloud.enity.policy.TextItemModel;

/**
 * 下拉选项 {text, value}，与TextItemModel相同
 */
public class OptionItemModel extends TextItemModel {

    public OptionItemModel() {
    }

    public OptionItemModel(String text, String value) {
        super(text, value);
    }
}
