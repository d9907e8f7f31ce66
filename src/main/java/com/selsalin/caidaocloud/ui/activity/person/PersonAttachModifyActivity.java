/*
 * Edits the attachment list handed in by the caller, with fileList as the working list. A deletion
 * only marks an entry with editType "del", and a new upload is appended with editType "add", so
 * the caller receives every change in one list. Tapping add asks for storage permission, opens the
 * picker for one photo, and uploads the photo from onActivityResult. A successful upload stores
 * the returned URL in fileUrl and opens the name dialog, and a confirmed name turns it into a new
 * entry. configAttachFiles redraws the rows after each change, and the sure button returns the
 * whole list.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.FileModel;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.ui.view.person.PersonAttachFileLayout;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//个人信息附件修改页面
public class PersonAttachModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A limit of one photo means each upload yields a single fileUrl and a single name prompt.
     */
    private static final int MAX_COUNT = 1;

    public static final String BUNDLE_KEY_FILES = "BUNDLE_KEY_FILES";
    private LinearLayout linearLayout_content;
    private LinearLayout linearLayout_add;
    private ArrayList<FileModel> fileList;
    private EditText editText_fileName;
    private String fileUrl;
    private AlertDialog fileNameDialog;
    private ApplyApiManager applyApiManager;
    private ProgressHUD mProgressHUD;
    private PermissionCheckProxy permissionCheckProxy;

    //附件删除与预览操作：删除标记这一行的附件（新加的附件没有文件id，不能按id查找）
    private PersonAttachFileLayout.OnAttachActionListener actionListener(final FileModel fileModel) {
        return new PersonAttachFileLayout.OnAttachActionListener() {
            @Override
            public void onDeleteAttach(int fileId) {
                fileModel.setEditType("del");
                configAttachFiles();
            }

            @Override
            public void onPreviewImage(boolean isImage, String fileUrl) {
                // Only images can be previewed, and any other file type just shows a toast.
                if (isImage) {
                    previewImage(fileUrl);
                } else {
                    ToastUtil.show(getContext(), "暂不支持该文件类型");
                }
            }
        };
    }


    public static Intent newIntent(ArrayList<FileModel> files, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonAttachModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_FILES, files);
        return intent;
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_attach;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fileList = (ArrayList<FileModel>) intent.getSerializableExtra(BUNDLE_KEY_FILES);
        }
        // A missing extra becomes an empty list, so later additions and the result intent always
        // have a list to work with.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
        linearLayout_content = getViewById(R.id.activity_modify_attach_content);
        linearLayout_add = getViewById(R.id.activity_modify_attach_add);
        configAttachFiles();
        setHeadTitle("文档附件");
        setSureTipsContent(getResources().getString(R.string.common_label_sure));
        linearLayout_add.setOnClickListener(this);
        headView_sure.setOnClickListener(this);
    }

    private void configAttachFiles() {
        if (fileList == null) return;
        // Every call clears and rebuilds all rows from fileList, so a row added or marked deleted
        // shows up on the next call.
        linearLayout_content.removeAllViews();
        for (int i = 0; i < fileList.size(); i++) {
            final FileModel fileModel = fileList.get(i);
            // An entry with a null or empty editType counts as kept, the same as "add" or any
            // other value except "del".
            if (TextUtils.isEmpty(fileModel.getEditType()) || !fileModel.getEditType().equals("del")) {
                PersonAttachFileLayout attachFileLayout = new PersonAttachFileLayout(this);
                attachFileLayout.setIsEditModel(true);
                attachFileLayout.setOnAttachDeleteListener(actionListener(fileModel));
                attachFileLayout.setFileModelData(fileModel);
                // The row for the final entry in fileList hides its gray separator line.
                if (i == fileList.size() - 1) {
                    attachFileLayout.isShowGrayLine(false);
                }
                linearLayout_content.addView(attachFileLayout);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_modify_attach_add:
                pickPhotoFile();
                break;
            case R.id.base_head_sure:
                // The list goes back unfiltered, entries marked "del" included, so the caller
                // applies both additions and deletions from editType.
                Intent intent = new Intent();
                intent.putExtra(BUNDLE_KEY_FILES, fileList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void pickPhotoFile() {
        // The picker opens only from granted. checkFailed does nothing, so a denied permission
        // leaves the screen unchanged.
        permissionCheckProxy = new PermissionCheckProxy();
        permissionCheckProxy.requestStorageCheck(this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                PhotoPicker.builder()
                        .setPhotoCount(MAX_COUNT)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(PersonAttachModifyActivity.this, PhotoPicker.REQUEST_CODE);
            }

            @Override
            public void checkFailed(boolean never) {

            }
        });

    }


    private void previewImage(String fileUrl) {
        ArrayList<String> paths = new ArrayList<>();
        // Stored URLs are relative and are prefixed with RetrofitManager.BASE_URL to form the
        // preview address.
        paths.add(RetrofitManager.BASE_URL + fileUrl);
        PhotoPreview.builder()
                .setPhotos(paths)
                .setCurrentItem(0)
                .setShowDeleteButton(false)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoPicker.REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // Only an OK result that carries data starts an upload, using the paths under
                    // "SELECTED_PHOTOS".
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    uploadFile(photos);
                }
                break;
            default:
                break;
        }
    }

    private void uploadFile(List<String> files) {
        if (applyApiManager == null) {
            applyApiManager = new ApplyApiManager(this);
        }
        showUploadDialog();
        FileUploadUtil.uploadFile(this, files, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                // The parsed URL waits in fileUrl until a name is confirmed, so a later upload
                // replaces it before it is used.
                fileUrl = FileUploadUtil.getUploadFileString(data);
                dismissUploadDialog();
                showInputDialog();
            }

            @Override
            public void onError(String message) {
                dismissUploadDialog();
                // A failed upload only hides the progress and logs, and no dialog or toast
                // follows.
                LogUtils.d("compress and upload file occur error :" + message);
            }
        });
    }

    private void showInputDialog() {
        // The dialog and editText_fileName are created together once and reused for every later
        // upload.
        if (fileNameDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View autToext = LayoutInflater.from(this).inflate(R.layout.layout_dialog_input, null);
            editText_fileName = autToext.findViewById(R.id.dialog_input_fileName);
            builder.setView(autToext);
            builder.setCancelable(false);
            builder.setTitle("请输入文件名称");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel resets the flag to true, because an earlier empty confirm may have
                    // left it false and kept the dialog from closing.
                    changeDialogModel(fileNameDialog, true);
                }
            });

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    FileModel fileModel = new FileModel();
                    String fileName = editText_fileName.getEditableText().toString().trim();
                    // An empty name keeps the dialog open and shows a toast instead of adding an
                    // entry.
                    if (TextUtils.isEmpty(fileName)) {
                        changeDialogModel(fileNameDialog, false);
                        ToastUtil.show(getContext(), "附件名称不能为空");
                    } else {
                        changeDialogModel(fileNameDialog, true);
                        fileModel.setFileName(fileName);
                        fileModel.setFileUrl(fileUrl);
                        fileModel.setEditType("add");
                        fileList.add(fileModel);
                        configAttachFiles();
                    }
                }
            });
            fileNameDialog = builder.create();
        }

        // Any name left from the previous upload is cleared, so each prompt starts empty.
        if (!TextUtils.isEmpty(editText_fileName.getEditableText().toString().trim())) {
            editText_fileName.setText("");
        }

        fileNameDialog.show();
    }


    // 修改dialog对象的执行状态，为了防止在输入框内容为空的情况下，误操作关闭对话框
    private void changeDialogModel(Dialog dialog, boolean needClose) {
        try {
            // The mShowing field is read from two superclass levels above the dialog's runtime
            // class. Setting it to false makes the automatic dismiss after a button click do
            // nothing, and true lets it close. If the reflection fails, the exception is only
            // printed, the field keeps its value, and the dialog closes as usual.
            Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, needClose);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showUploadDialog() {
        // The indicator is built once and cannot be cancelled by the user, so it lasts until the
        // upload callback dismisses it.
        if (mProgressHUD == null) {
            mProgressHUD = ProgressHUD.create(this)
                    .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在上传附件")
                    .setCancellable(false)
                    .setDimAmount(0.5f);
        }
        // It is shown only when not already visible, so repeated uploads do not stack indicators.
        if (mProgressHUD != null && !mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
    }

    private void dismissUploadDialog() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }
}
