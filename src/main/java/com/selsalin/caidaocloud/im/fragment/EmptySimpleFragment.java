package com.selsalin.caidaocloud.im.fragment;

import com.selsalin.caidaocloud.ui.fragment.EmptyViewFragment;

/**
 * 空数据页：即EmptyViewFragment，newInstance(图片, 提示文字)
 */
public class EmptySimpleFragment extends EmptyViewFragment {
}
