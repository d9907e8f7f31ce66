/*
 * Shows a list of attachments passed in as one comma-separated string of relative paths, each
 * turned into a full URL by prefixing RetrofitManager.BASE_URL. Tapping an image-type entry opens
 * a photo preview over the whole list at that position. Any other entry is first looked up in the
 * cache directory and opened if it is already there; otherwise it is downloaded behind a progress
 * dialog and opened on success. handleIntent must run before the list is built, because it fills
 * attachFileContent. A cancelled or failed download deletes the partial file, so a later cache
 * check does not find it.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyAttachFileAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.HttpHelper;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看文件
 */
public class ApplyAttachFileActivity extends BaseActivity {

    /**
     * Extra key under which newIntent stores the comma-separated path string that handleIntent
     * reads back.
     */
    public static final String BUNDLE_KEY_FILE_CONTENT = "BUNDLE_KEY_FILE_CONTENT";

    private String attachFileContent;   //附件路径
    /**
     * Full URLs, one for each comma-separated item of attachFileContent. The click handler and the
     * photo preview both index into this same list, so positions match the adapter's rows.
     */
    private ArrayList<String> attachListData;

    private ListView mListView;
    private ApplyAttachFileAdapter attachFileAdapter;

    //Loading View，Empty View
    private MyRefreshLayout myRefreshLayout;
    private View emptyView;
    private View errorView;

    /**
     * Handle of the latest download, kept so the dialog's cancel listener can stop it; each new
     * download replaces it.
     */
    private HttpHandler<File> mDownloadHandler;

    /**
     * filePath is the raw comma-separated path list rather than a single file, for example
     * "a/1.jpg,b/2.pdf".
     */
    public static Intent newIntent(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyAttachFileActivity.class);
        intent.putExtra(BUNDLE_KEY_FILE_CONTENT, filePath);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.layout_common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
        setHeadTitle(getResources().getString(R.string.person_label_saw_file));

        myRefreshLayout = getViewById(R.id.common_refreshLayout);
        mListView = getViewById(R.id.common_refreshLayout_listView);

        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        // The refresh layout switches between the list, the empty view and the error view, so all
        // three are registered with it.
        myRefreshLayout.setChildView(mListView);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);

        attachFileAdapter = new ApplyAttachFileAdapter(this);
        // Example: content "x/a.png,y/b.doc" yields BASE_URL+"x/a.png" and BASE_URL+"y/b.doc".
        attachListData = getUploadImageList(attachFileContent);
        attachFileAdapter.updateData(attachListData);
        mListView.setAdapter(attachFileAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Spaces are percent-encoded only for the download path; the preview still
                    // gets the unencoded list. Any exception here falls through to the catch,
                    // which shows the address error toast.
                    String url = attachListData.get(position).replaceAll(" ", "%20");
                    if (FileUtils.isImageType(url)) {
                        PhotoPreview.builder()
                                .setPhotos(attachListData)
                                .setCurrentItem(position)
                                .setShowDeleteButton(false)
                                .start(ApplyAttachFileActivity.this);
                    } else {
                        showDownLoadTips(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(), "文件地址错误");
                }
            }
        });

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list comes only from the intent and there is nothing to reload, so a pull
                // just ends the refresh indicator.
                myRefreshLayout.setRefreshStatus(false);
            }
        });
    }

    private void showDownLoadTips(final String url) {

        // The cache root is the external cache when external storage is mounted, otherwise the
        // internal cache. getFileName keeps the leading slash, so ".../y/b.doc" maps to
        // "<cache>/b.doc".
        final String filePath = (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ? getContext().getExternalCacheDir() : getContext()
                .getCacheDir())
                .getAbsolutePath() + getFileName(url);
        // A file already at that path is treated as an earlier complete download and opened
        // without any network access.
        if (FileUtils.exists(filePath)) {
            FileUtils.openFile(getContext(), filePath);
            return;
        }

        showDialogTips(url, filePath);
    }

    private void showDialogTips(String url, final String filePath) {
        // Spinner dialog dimmed to half; onLoading feeds its progress.
        final ProgressHUD dialog = ProgressHUD.create(ApplyAttachFileActivity.this).setStyle(ProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.dl_waiting)).setDimAmount(0.5f);
        if (dialog != null && !dialog.isShowing())
            dialog.show();

        // The download starts before the cancel listener is attached, so mDownloadHandler is
        // already set by the time a cancel can fire.
        downloadAttachFile(url, filePath, dialog);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                mDownloadHandler.cancel();
            }
        });
    }

    private void downloadAttachFile(String url, final String filePath, final ProgressHUD dialog) {
        // Streams url into filePath. On success the dialog is dismissed and the file opened; on
        // cancel or failure the partial file is deleted.
        mDownloadHandler = HttpHelper.downLoadFile(url, filePath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog.dismiss();
                FileUtils.openFile(getContext(), filePath);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                FileUtils.delete(filePath);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percentage from byte counts: current 512 of total 2048 gives 25.
                dialog.setProgress((int) (((float) current / (float) total) * 100f));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                FileUtils.delete(filePath);
                ToastUtil.show(getContext(), "下载失败，请重新下载");
                dialog.dismiss();
            }
        });

    }

    private String getFileName(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        return url.substring(url.lastIndexOf("/"), url.length());
    }

    private void handleIntent() {
        Intent intent = getIntent();
        attachFileContent = intent.getStringExtra(BUNDLE_KEY_FILE_CONTENT);
        // Closes the screen when there is no content or when the content begins with a comma, as
        // in ",a.png".
        if (TextUtils.isEmpty(attachFileContent) || attachFileContent.indexOf(",") == 0) {
            finish();
        }
    }

    private ArrayList<String> getUploadImageList(String uploadContent) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(uploadContent))
            return list;
        // split drops trailing empty items, so "a.png," yields one entry. An inner empty item, as
        // in "a,,b", still produces an entry that is BASE_URL alone.
        String[] uploadArr = uploadContent.split(",");
        for (int i = 0; i < uploadArr.length; i++) {
            String item = uploadArr[i];
            list.add(RetrofitManager.BASE_URL + item);
        }
        return list;
    }
}
