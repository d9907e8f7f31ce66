/*
 * Dialog for editing a group name. The starting name comes from the newInstance arguments or from
 * upDateGroupName and is shown in an EditText; on confirm the trimmed text goes to the
 * EditGroupListener. Cancel dismisses and reports onCancel, while confirming blank input shows a
 * toast and leaves the dialog open.
 */
package com.selsalin.caidaocloud.im.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseDialogFragment;
import com.selsalin.caidaocloud.util.ToastUtil;

/**
 * 修改群名称的对话框，确定时把输入的名称交给EditGroupListener
 */
public class IMEditGroupNameDialog extends BaseDialogFragment {

    private static final String BUNDLE_KEY_GROUP_NAME = "BUNDLE_KEY_GROUP_NAME";

    public interface EditGroupListener {
        void onSure(String groupName);

        void onCancel();
    }

    private EditGroupListener editGroupListener;
    /**
     * Holds the name to show. A value set through upDateGroupName before onCreate wins over the
     * argument.
     */
    private String groupName;

    public static IMEditGroupNameDialog newInstance(String groupName) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_GROUP_NAME, groupName);
        IMEditGroupNameDialog dialog = new IMEditGroupNameDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setEditGroupListener(EditGroupListener listener) {
        this.editGroupListener = listener;
    }

    /**
     * 再次打开前更新输入框中的群名称
     */
    public void upDateGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only when no name was set directly, so they act as the fallback.
        if (groupName == null && getArguments() != null) {
            groupName = getArguments().getString(BUNDLE_KEY_GROUP_NAME);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_im_edit_group_name;
    }

    @Override
    protected void configView(View contentView) {
        final EditText input = contentView.findViewById(R.id.im_edit_group_name_input);
        input.setText(groupName);
        // Puts the cursor after the last character so that typing adds to the current name.
        input.setSelection(input.getText().length());
        contentView.findViewById(R.id.im_edit_group_name_cancel).setOnClickListener(v -> {
            // The dialog closes before the callback runs, and with no listener it simply closes.
            dismiss();
            if (editGroupListener != null) {
                editGroupListener.onCancel();
            }
        });
        contentView.findViewById(R.id.im_edit_group_name_sure).setOnClickListener(v -> {
            // Input that is only whitespace counts as empty: "   " is rejected, while "  Team A "
            // is sent as "Team A".
            if (TextUtils.isEmpty(input.getText().toString().trim())) {
                ToastUtil.show(getContext(), getString(R.string.im_error_group_name_empty));
                return;
            }
            dismiss();
            if (editGroupListener != null) {
                editGroupListener.onSure(input.getText().toString().trim());
            }
        });
    }
}
