/*
 * Shows one policy document in a web view under a collapsing header with its name, publish time,
 * source, read, collect and like counts, a strip of people who liked it, and its attachments. The
 * launching intent carries the PolicyModel and the page URL. initView binds the views and fires
 * several network requests whose callbacks fill those views in whatever order they return. Collect
 * and like taps flip flags on the shared mPolicyModel at once, save it to the local database,
 * broadcast it and then tell the server. A server task list decides which point-earning icons
 * appear: reading pays after a 15 second delay, while sharing and liking pay after they succeed.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.AddAttachAdapter;
import com.selsalin.caidaocloud.adapter.PolicyPointLikeAdapter;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.integral.PolicyIntegralTask;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.enity.policy.PolicyPointPerson;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.helper.HttpHelper;
import com.selsalin.caidaocloud.im.activity.ChatActivity;
import com.selsalin.caidaocloud.im.activity.IMChooseContactActivity;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.network.prestener.PolicyApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.share.CommonShare;
import com.selsalin.caidaocloud.util.share.ShareBean;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.AdvancedWebView;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.google.android.material.appbar.AppBarLayout;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so the collect, like and task icons all route through the single
 * onClick switch below.
 */
public class PolicyWebActivity extends AdvanceWebActivity implements View.OnClickListener {
    /**
     * Sent by setCancelCollectAction after every collect or like toggle, not only when a
     * collection is cancelled.
     */
    public static final String CANCEL_COLLECTION_ACTION = "CANCEL_COLLECTION_ACTION";//取消收藏
    public static final String BUNDLE_KEY_POLICY_MODEL = "BUNDLE_KEY_POLICY_MODEL";//政策model
    public static final String BUNDLE_KEY_IS_FIRST_READ = "BUNDLE_KEY_IS_FIRST_READ";//是否第一次阅读

    private TextView textViewPolicyName;
    private TextView textViewPublishTime;
    private TextView textViewCollectCount;
    private TextView textViewPointCount;
    private TextView textViewReadCount;
    private ImageView imageViewPointLike;
    private ImageView imageViewCollect;
    private RecyclerView mRecyclerViewPointLike;
    private ImageView imageViewTaskShare;
    private ImageView imageViewTaskLike;
    private ImageView imageViewTaskRead;
    private LinearLayout policyIntegralTaskContent;//积分任务显示内容

    private NoScrollGridView fileGridView;
    private ArrayList<String> fileListData;
    private ArrayList<String> fileNameList;

    /**
     * Task type codes compared with PolicyIntegralTask.getTask_type(); they match the "1", "2" and
     * "3" cases in configPolicyIntegralTaskIcon.
     */
    private final String TYPE_READ = "3";
    private final String TYPE_SHARE = "2";
    private final String TYPE_POINT = "1";
    /**
     * Stays null until getPolicyIntegralTask succeeds; getIntegralTaskId returns -1 while it is
     * null, so no reward can be requested before then.
     */
    private List<PolicyIntegralTask> policyTaskList;

    private PolicyModel mPolicyModel;
    /**
     * Kept so the cancel listener of the download dialog can stop the transfer that is in
     * progress.
     */
    private HttpHandler<File> mDownloadHandler;

    private TextView mTvPolicyFrom;
    private NestedScrollView mScrollViewContent;
    private LinearLayout mLinearLayoutAttachFile;
    private LinearLayout mLinearLayoutPointLikeContent;
    /**
     * The spinner is created once and reused, while integralTaskResultTips is rebuilt for every
     * result.
     */
    private ProgressHUD integralTaskTips;
    private ProgressHUD integralTaskResultTips;
    private PolicyPointLikeAdapter mPolicyPointLikeAdapter;
    /**
     * Built once from the current user and reused, so the entry removed on unlike is the same
     * object that was added on like.
     */
    private PolicyPointPerson policyPointPerson;
    /**
     * Seeded from the server by getPolicyCollectCount and then adjusted locally by
     * submitCollectAction without fetching it again.
     */
    private int policyCollectCount;
    private PolicyApiManager policyApiManager;
    private IntegralApiManager integralApiManager;

    /**
     * The page URL is BASE_URL joined directly to getPolicyUrl() with no separator added, and the
     * base web activity reads it under the BUNDLE_KEY_ADVANCE_URL key.
     */
    public static Intent newIntent(Context context, PolicyModel policyModel) {
        Intent intent = new Intent();
        intent.setClass(context, PolicyWebActivity.class);
        intent.putExtra(BUNDLE_KEY_POLICY_MODEL, policyModel);
        intent.putExtra("BUNDLE_KEY_ADVANCE_URL", RetrofitManager.BASE_URL + policyModel.getPolicyUrl());
        return intent;
    }

    /**
     * Same as the two-argument form but also stores the first-read flag in the extras.
     */
    public static Intent newIntent(Context context, PolicyModel policyModel, boolean isFirstRead) {
        Intent intent = new Intent();
        intent.setClass(context, PolicyWebActivity.class);
        intent.putExtra(BUNDLE_KEY_POLICY_MODEL, policyModel);
        intent.putExtra(BUNDLE_KEY_IS_FIRST_READ, isFirstRead);
        intent.putExtra("BUNDLE_KEY_ADVANCE_URL", RetrofitManager.BASE_URL + policyModel.getPolicyUrl());
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // The model is read before any view setup, because doView and doHandler depend on it.
        mPolicyModel = (PolicyModel) getIntent().getSerializableExtra(BUNDLE_KEY_POLICY_MODEL);
        if (mPolicyModel == null) {
            finish();
        }
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        isFixTitle = true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters: views must be bound before doHandler fills them and before doListeners
        // attaches to them, and the web view settings are applied before the tokened URL is
        // loaded.
        doView();
        doHandler();
        doListeners();
        configWebViewSetting();
        handleIntent();
        loadUrlWithToken();
    }

    protected void doView() {
        mTvPolicyFrom = (TextView) getViewById(R.id.policy_web_from);
        mWebView = (AdvancedWebView) findViewById(R.id.base_module_webview);
        mScrollViewContent = (NestedScrollView) getViewById(R.id.policy_web_scrollView);
        mProgressBar = (ProgressBar) findViewById(R.id.webView_progressBar);
        textViewPolicyName = (TextView) getViewById(R.id.policy_policyName);
        textViewPublishTime = (TextView) getViewById(R.id.policy_web_publishTime);
        textViewReadCount = (TextView) getViewById(R.id.policy_web_read_count);
        imageViewPointLike = (ImageView) getViewById(R.id.policy_web_point_like_icon);
        textViewPointCount = (TextView) getViewById(R.id.policy_web_point_like_count);

        imageViewTaskLike = (ImageView) getViewById(R.id.policy_integral_task_Like);
        imageViewTaskRead = (ImageView) getViewById(R.id.policy_integral_task_read);
        imageViewTaskShare = (ImageView) getViewById(R.id.policy_integral_task_share);
        policyIntegralTaskContent = (LinearLayout) getViewById(R.id.policy_integral_task_content);


        textViewCollectCount = (TextView) getViewById(R.id.policy_web_collect_count);
        imageViewCollect = (ImageView) getViewById(R.id.policy_web_collect_icon);
        fileGridView = (NoScrollGridView) getViewById(R.id.policy_web_attachFile_gridView);
        mLinearLayoutPointLikeContent = (LinearLayout) getViewById(R.id.policy_web_pointLikeContent);
        mLinearLayoutAttachFile = (LinearLayout) getViewById(R.id.policy_web_attachFile);

        mRecyclerViewPointLike = (RecyclerView) getViewById(R.id.policy_web_pointLike_recycleView);
        // The more/share icon appears only when the model allows sharing; resource 0 leaves the
        // right area without an icon.
        setRightAreaImageIcon(mPolicyModel.isShare() ? R.drawable.icon_head_more : 0);
        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) getViewById(R.id.policy_app_bar);
        View mCollapseView = (View) getViewById(R.id.policy_collapsing_layout);

        // On every header offset change, the title stays blank while the collapsing view's top
        // edge is still below the head bar, and shows the policy name once it scrolls up to or
        // above it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int[] location = new int[2];
                mCollapseView.getLocationOnScreen(location);
                if (location[1] > getHeadView().getHeight()) {
                    setHeadTitle("");
                } else {
                    setHeadTitle(mPolicyModel.getPolicyName());
                }
            }
        });
        // The API managers are created here because doHandler, which runs next in initView, starts
        // requests through them.
        handleIntent();
        policyApiManager = new PolicyApiManager(this);
        integralApiManager = new IntegralApiManager(this);

        // The read flag is sent to the server each time the screen is built.
        savePolicyReadFlag();
    }

    protected void doListeners() {
        imageViewCollect.setOnClickListener(this);
        imageViewPointLike.setOnClickListener(this);

        imageViewTaskLike.setOnClickListener(this);
        imageViewTaskRead.setOnClickListener(this);
        imageViewTaskShare.setOnClickListener(this);

        // The task strip is hidden on each page-load callback; getPolicyIntegralTask sets its
        // visibility again from the task list when that response is handled.
        setOnPageLoadCallBack(new PageLoadCallBack() {
            @Override
            public void onPageLoad() {
                policyIntegralTaskContent.setVisibility(View.GONE);
            }
        });

        mScrollViewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only for the first layout pass.
                mScrollViewContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // After 500 ms the attachment block is shown only when file paths exist. The like
                // section is hidden when the adapter is missing or holds exactly one item, since
                // the adapter count is one more than the number of likers (notifyPointLikePerson
                // subtracts one for the displayed count).
                mScrollViewContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLinearLayoutAttachFile.setVisibility(mPolicyModel != null && !TextUtils.isEmpty(mPolicyModel.getFilePath()) ? View.VISIBLE : View.GONE);
                        mLinearLayoutPointLikeContent.setVisibility(mPolicyPointLikeAdapter == null || mPolicyPointLikeAdapter.getItemCount() == 1 ? View.GONE : View.VISIBLE);
                    }
                }, 500);
            }
        });
    }

    protected void doHandler() {
        // Web view settings are applied before the null check, so they take effect even when the
        // model fields are not filled.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setSoundEffectsEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDisplayZoomControls(true);

        if (mPolicyModel == null) {
            return;
        }

        textViewPolicyName.setText(mPolicyModel.getPolicyName());
        // publishTime is in seconds and DateUtil expects milliseconds; for example, 60 becomes
        // 60000.
        textViewPublishTime.setText(DateUtil.timeStampToStr(mPolicyModel.getPublishTime() * 1000L));
        imageViewCollect.setImageDrawable(getContext().getResources().getDrawable(this.mPolicyModel.isCollect() ? R.drawable.icon_policy_collect_blue : R.drawable.icon_policy_collect_gray));
        textViewCollectCount.setTextColor(mPolicyModel.isCollect() ? getResources().getColor(R.color.app_theme) : getResources().getColor(R.color.text_a8));

        imageViewPointLike.setImageDrawable(getContext().getResources().getDrawable(mPolicyModel.isPointLike() ? R.drawable.icon_policy_point_like : R.drawable.icon_policy_point_gray));
        textViewPointCount.setTextColor(mPolicyModel.isPointLike() ? getContext().getResources().getColor(R.color.app_theme) : getContext().getResources().getColor(R.color.text_a8));
        textViewReadCount.setText(String.valueOf(mPolicyModel.getViewCount()));
        mTvPolicyFrom.setText(getResources().getString(R.string.policy_label_from) + " " + mPolicyModel.getPolicyFrom());

        // These requests are asynchronous and finish in any order, so each callback updates only
        // its own views.
        getPolicyIntegralTask();
        getPolicyCollectCount();
        getPolicyCollectCount();

        getPolicyPointPersonList();
        configAttachFile();
    }

    @Override
    protected void onPause() {
        try {
            // The web view's onPause is called through reflection; any failure is printed and
            // swallowed, so the activity's own onPause still runs.
            Method m = mWebView.getClass().getMethod("onPause");
            m.invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Resumes the web view the same reflective way before the activity resumes.
            Method m = mWebView.getClass().getMethod("onResume");
            m.invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Paths and names are comma-separated lists matched by index. Each path gets BASE_URL
     * prefixed, and the grid uses one column with names or four columns without them. For example,
     * "f/a.pdf,f/b.png" becomes two full URLs.
     */
    private void configAttachFile() {
        String filePaths = mPolicyModel.getFilePath();
        String fileNames = mPolicyModel.getFileName();

        if (TextUtils.isEmpty(filePaths)) {
            mLinearLayoutAttachFile.setVisibility(View.GONE);
        } else {
            AddAttachAdapter adapter = new AddAttachAdapter(getContext(), 3);
            fileGridView.setAdapter(adapter);
            fileListData = (ArrayList<String>) getUploadImageList(filePaths);
            fileNameList = (ArrayList<String>) getFileNameList(fileNames);
            fileGridView.setNumColumns(fileNameList.isEmpty() ? 4 : 1);
            adapter.updateData(fileListData, fileNameList);
            fileGridView.setOnItemClickListener((adapterView, view, i, l) -> {
                try {
                    // Spaces in the URL and name are encoded as %20. Images open in the photo
                    // previewer positioned at item i, PDF-capable files open in the HTML preview
                    // page, and other types are opened from the cache or downloaded first.
                    String filePath = fileListData.get(i).replaceAll(" ", "%20");
                    String fileName = fileNameList.get(i).replaceAll(" ", "%20");
                    if (FileUtils.isImageType(filePath)) {
                        PhotoPreview.builder().setPhotos(fileListData).setCurrentItem(i).setShowDeleteButton(false).start(this);
                    } else {
                        if (FileUtils.supportPdfPreview(filePath)) {
                            String pdfPreviewUrl = RetrofitManager.BASE_URL + "html/file-preview.html?file=" + filePath;
                            Intent intent = AdvanceWebActivity.newIntent(getContext(), pdfPreviewUrl, fileName);
                            ActivityHelper.startActivity(getContext(), intent);
                        } else {
                            showDownLoadTips(filePath);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("预览文件失败:[" + e.getMessage() + "]");
                }
            });
        }
    }

    //本地已缓存则直接打开，否则下载后打开
    private void showDownLoadTips(final String filePath) {
        // getFileName keeps the leading slash, so the cache directory and name join without an
        // extra separator; for example, ".../cache" plus "/doc.docx" gives ".../cache/doc.docx".
        String savePath = getContext().getCacheDir().getAbsolutePath() + getFileName(filePath);
        if (FileUtils.exists(savePath)) {
            try {
                FileUtils.openFile(getContext(), savePath);
            } catch (Exception e) {
                LogUtils.e("本地预览文件失败");
            }
        } else {
            showDialogTips(filePath, savePath);
        }
    }

    private String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Returns the last path segment including its "/", and an empty string for empty input.
        return filePath.substring(filePath.lastIndexOf("/"), filePath.length());
    }

    private void showDialogTips(final String filePath, final String savePath) {
        final ProgressHUD dialog = ProgressHUD.create(this).setStyle(ProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.dl_waiting)).setDimAmount(0.5f);
        // The cancel listener uses mDownloadHandler, which downloadAttachFile assigns just after
        // the dialog is shown.
        dialog.setOnCancelListener((dialogInterface) -> mDownloadHandler.cancel());
        if (!dialog.isShowing()) {
            dialog.show();
        }
        downloadAttachFile(filePath, savePath, dialog);
    }

    private void downloadAttachFile(final String filePath, final String savePath, final ProgressHUD dialog) {
        LogUtils.d("下载文件Url:" + filePath);
        // The handler is stored so the dialog can cancel it. On success the dialog closes and the
        // saved file is opened, with a toast when no local viewer works.
        mDownloadHandler = HttpHelper.downLoadFile(filePath, savePath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog.dismiss();
                try {
                    FileUtils.openFile(getContext(), savePath);
                } catch (Exception e) {
                    ToastUtil.show(getContext(), "暂不支持本地预览");
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                // A cancelled download deletes its partial file, because showDownLoadTips treats
                // any existing file at savePath as already cached.
                FileUtils.delete(savePath);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Progress is a percentage of the bytes received; for example, 512 of 2048 gives
                // 25.
                dialog.setProgress((int) ((float) current / total * 100F));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(getContext(), "下载失败，请重新下载");
                dialog.dismiss();
            }
        });
    }

    /**
     * Splits on commas and prefixes each part with BASE_URL; the caller checks for an empty string
     * before calling.
     */
    private List<String> getUploadImageList(String imageStr) {
        List<String> imgList = new ArrayList<>();
        String[] strArray = imageStr.split(",");
        for (String item : strArray) {
            imgList.add(RetrofitManager.BASE_URL + item);
        }
        return imgList;
    }

    /**
     * Returns an empty list for null or empty input, which makes configAttachFile use four grid
     * columns.
     */
    private List<String> getFileNameList(String imageStr) {
        List<String> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(imageStr)) {
            String[] strArray = imageStr.split(",");
            for (String item : strArray) {
                tempList.add(item);
            }
        }
        return tempList;
    }


    //==============================================收藏数与点赞列表 ======================================

    private void getPolicyCollectCount() {
        if (mPolicyModel == null) {
            return;
        }
        policyApiManager.getPolicyCollectCount(mPolicyModel.getPolicyId(), new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer data) {
                // Stored so that later collect toggles can add to or subtract from the server's
                // value.
                policyCollectCount = data;
                if (textViewCollectCount != null) {
                    textViewCollectCount.setText(String.valueOf(data));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    private void getPolicyPointPersonList() {
        if (mPolicyModel == null) {
            return;
        }
        // Asks for the first 15 likers (offset 0). The count text is set to the size of the
        // returned list, and an empty or null list leaves both the count and the adapter
        // unchanged.
        policyApiManager.getPointLikeList(mPolicyModel.getPolicyId(), 0, 15, new HttpCallBack<List<PolicyPointPerson>>() {
            @Override
            public void onSuccessful(List<PolicyPointPerson> data) {
                if (data != null && data.size() > 0) {
                    textViewPointCount.setText(String.valueOf(data.size()));
                    configPointLikeRecycleView(data);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    private void configPointLikeRecycleView(List<PolicyPointPerson> policyPointPersons) {
        // A new horizontal layout manager and a new 10 px decoration are attached on every call.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPointLike.setLayoutManager(layoutManager);
        mRecyclerViewPointLike.addItemDecoration(new SpacesItemDecoration(10));
        // The adapter is created only on the first call and reused afterwards.
        // notifyPointLikePerson calls this with null when no adapter exists yet.
        if (mPolicyPointLikeAdapter == null) {
            mPolicyPointLikeAdapter = new PolicyPointLikeAdapter(this, policyPointPersons, mPolicyModel.getPolicyId());
        }
        mRecyclerViewPointLike.setAdapter(mPolicyPointLikeAdapter);
    }

    /**
     * Leaves a gap of `space` pixels to the right of every item; with 10, each avatar has 10 px
     * after it.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }

    private void getPolicyIntegralTask() {
        // Makes no request when there is no model or the FunctionConfig feature check fails.
        if (mPolicyModel == null || !FunctionConfig.isFunctionOpen(getContext(), "M10018")) {
            return;
        }
        integralApiManager.getPolicyIntegralTask(mPolicyModel.getPolicyId(), new HttpCallBack<List<PolicyIntegralTask>>() {
            @Override
            public void onSuccessful(List<PolicyIntegralTask> data) {
                // An empty or null list hides the task strip, and the list is kept for later
                // task-id lookups.
                policyIntegralTaskContent.setVisibility((data == null || data.size() <= 0) ? View.GONE : View.VISIBLE);
                policyTaskList = data;
                configPolicyIntegralTaskIcon();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    /**
     * Each known task type shows its icon and enables it according to can_use. Tasks with an empty
     * or unknown type are skipped. A disabled icon blocks the matching obtain method, and a read
     * task starts the delayed read reward right away.
     */
    private void configPolicyIntegralTaskIcon() {
        if (policyTaskList == null || policyTaskList.size() == 0) {

            return;
        }
        for (int i = 0; i < policyTaskList.size(); i++) {
            PolicyIntegralTask task = policyTaskList.get(i);
            if (TextUtils.isEmpty(task.getTask_type())) {
                continue;
            }
            switch (task.getTask_type()) {
                case "1":
                    imageViewTaskLike.setVisibility(View.VISIBLE);
                    imageViewTaskLike.setEnabled(task.isCan_use());
                    break;
                case "2":
                    imageViewTaskShare.setVisibility(View.VISIBLE);
                    imageViewTaskShare.setEnabled(task.isCan_use());
                    break;
                case "3":
                    imageViewTaskRead.setVisibility(View.VISIBLE);
                    imageViewTaskRead.setEnabled(task.isCan_use());
                    obtainReadIntegral();
                    break;
                default:
                    break;
            }
        }
    }


    //==============================================保存阅读标记   ======================================

    public void savePolicyReadFlag() {
        if (mPolicyModel != null) {
            String policyId = mPolicyModel.getPolicyId();
            policyApiManager.savePolicyReadFlag(policyId, new HttpCallBack() {
                @Override
                public void onSuccessful(Object data) {
                    LogUtils.e("save policy read flag is true");
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.show(getContext(), msg);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed and any pending read reward is removed, so the runnable never
        // fires after the screen is gone.
        mWebView.destroy();
        imageViewTaskRead.removeCallbacks(readRunnable);
    }

    //==============================================积分获取   ======================================

    private Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            int taskId = getIntegralTaskId(TYPE_READ);
            showIntegralTaskTips(null, false);
            obtainIntegralCount(taskId, TYPE_READ);
        }
    };

    private void obtainReadIntegral() {
        int taskId = getIntegralTaskId(TYPE_READ);
        // Only an enabled read icon with a known task id schedules the reward. Removing the
        // runnable before posting means repeated task fetches restart the 15000 ms timer instead
        // of queueing a second reward.
        if (imageViewTaskRead.isEnabled() && taskId != -1) {
            imageViewTaskRead.removeCallbacks(readRunnable);
            imageViewTaskRead.postDelayed(readRunnable, 15 * 1000);
        }
    }

    private void obtainShareIntegral() {
        int taskId = getIntegralTaskId(TYPE_SHARE);
        // The share reward is requested only while its icon is enabled, meaning can_use was true
        // and it has not been granted yet on this screen.
        if (imageViewTaskShare.isEnabled() && taskId != -1) {
            showIntegralTaskTips(null, false);
            obtainIntegralCount(taskId, TYPE_SHARE);
        }
    }

    private void obtainPointLikeIntegral() {
        int taskId = getIntegralTaskId(TYPE_POINT);
        // Called from the like request's success callback, and follows the same enabled-icon and
        // known-id rule as the share reward.
        if (imageViewTaskLike.isEnabled() && taskId != -1) {
            showIntegralTaskTips(null, false);
            obtainIntegralCount(taskId, TYPE_POINT);
        }
    }

    /**
     * Returns the id of the first task whose type matches. It returns -1 for an empty type, a null
     * list or no match.
     */
    private int getIntegralTaskId(String taskType) {
        if (!TextUtils.isEmpty(taskType) && policyTaskList != null) {
            for (int index = 0; index < policyTaskList.size(); index++) {
                PolicyIntegralTask task = policyTaskList.get(index);
                if (taskType.equals(task.getTask_type())) {
                    return task.getTask_id();
                }
            }
        }
        return -1;
    }

    private void obtainIntegralCount(int taskid, String taskType) {
        String policyId = mPolicyModel.getPolicyId();
        // On success the icon for that task type is disabled, so the same reward cannot be claimed
        // twice from this screen. The result text is the task message plus the points label on a
        // second line.
        integralApiManager.getPolicyIntegral(String.valueOf(taskid), policyId, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                String taskResult;
                String obtainTask = getResources().getString(R.string.integral_label_send);
                switch (taskType) {
                    case TYPE_SHARE:
                        taskResult = getResources().getString(R.string.policy_label_share_success);
                        imageViewTaskShare.setEnabled(false);
                        break;
                    case TYPE_POINT:
                        taskResult = getResources().getString(R.string.policy_label_point_success);
                        imageViewTaskLike.setEnabled(false);
                        break;
                    case TYPE_READ:
                        taskResult = getResources().getString(R.string.policy_label_read_success);
                        imageViewTaskRead.setEnabled(false);
                        break;
                    default:
                        taskResult = "";
                        break;
                }
                showIntegralTaskTips(taskResult + "\n" + obtainTask, true);
            }

            @Override
            public void onError(String msg) {
                // On error both dialogs are closed before the message is shown, so the spinner
                // does not stay up.
                disMissIntegralDialog();
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    private void showIntegralTaskTips(String tips, boolean isResult) {
        // Network callbacks can arrive after the activity is destroyed, and showing a dialog then
        // is skipped.
        if (isDestroyed()) {
            return;
        }

        if (!isResult) {
            if (integralTaskTips == null) {
                integralTaskTips = ProgressHUD.create(this)
                        .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setDimAmount(0.5f);
            }
            integralTaskTips.show();
        } else {
            if (integralTaskTips != null) {
                integralTaskTips.dismiss();
            }
            // The result dialog is rebuilt each time with a done icon and the given label. Its
            // dismissal is posted to fire 1000 ms later, before it is shown.
            integralTaskResultTips = ProgressHUD.create(this)
                    .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setDimAmount(0.5f);

            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_done);
            integralTaskResultTips.setCustomView(imageView).setLabel(tips);

            policyIntegralTaskContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    integralTaskResultTips.dismiss();
                }
            }, 1000);
            integralTaskResultTips.show();
        }
    }

    /**
     * Closes whichever of the two task dialogs is currently showing.
     */
    public void disMissIntegralDialog() {
        if (integralTaskResultTips != null && integralTaskResultTips.isShowing()) {
            integralTaskResultTips.dismiss();
        }
        if (integralTaskTips != null && integralTaskTips.isShowing()) {
            integralTaskTips.dismiss();
        }
    }

    //==============================================点击事件   ======================================

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.policy_web_collect_icon:
                submitCollectAction(mPolicyModel);
                break;
            case R.id.policy_web_point_like_icon:
                submitPointLikeAction(mPolicyModel);
                break;
            // Tapping the read task icon fetches the tasks again, which re-runs
            // configPolicyIntegralTaskIcon and can reschedule the read reward. The like and share
            // task icons have no case here, so taps on them do nothing.
            case R.id.policy_integral_task_read:
                getPolicyIntegralTask();
                break;
            default:
                break;
        }
    }


    //==============================================分享实现  ======================================

    private void showShareDialog() {
        // The share uses the app label as title, the user's name plus the share phrase as text,
        // the app logo bitmap as image and the same URL the web view loads.
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(getResources().getString(R.string.common_label_app));
        shareBean.setText(UserFactory.getCurUser(getContext()).getName() + getResources().getString(R.string.policy_label_share_content));
        shareBean.setImageData(getDefaultIconBitmap(R.drawable.icon_new_logo));
        shareBean.setUrl(RetrofitManager.BASE_URL + mPolicyModel.getPolicyUrl());
        CommonShare.showShareUIPopWindow(getApplicationContext(), shareBean, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a completed share shows the success toast and requests the share reward.
                ToastUtil.show(getContext(), getResources().getString(R.string.policy_label_share_success));
                obtainShareIntegral();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String platformName = platform.getName();
                if (!TextUtils.isEmpty(platformName) && (platformName.equals("Email") || platformName.equals("ShortMessage"))) {
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        }, new CommonShare.CustomerShareCallBack() {
            @Override
            public void showToIMFriend() {
                // Sharing to an in-app contact opens the contact chooser with request code 306,
                // which onActivityResult matches.
                ActivityHelper.startActivityForResult(PolicyWebActivity.this, IMChooseContactActivity.newIntent(PolicyWebActivity.this, false), 306);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first chosen contact receives the message. The message is the share text, a
        // platform line separator and the policy URL, and the contact's ext object is cast to
        // String as the chat target.
        if (resultCode == RESULT_OK && requestCode == 306 && data != null) {
            ArrayList<ContactsModel> contactsModels = (ArrayList<ContactsModel>) data.getSerializableExtra("BUNDLE_KEY_CHOOSE_CONTACT");
            if (contactsModels != null) {
                ContactsModel contactsModel = contactsModels.get(0);
                String content = UserFactory.getCurUser(getContext()).getName() + getResources().getString(R.string.policy_label_share_content) + System.getProperty("line.separator") + RetrofitManager.BASE_URL + mPolicyModel.getPolicyUrl();
                ActivityHelper.startActivity(getContext(), ChatActivity.newShareIntent(getContext(), (String) contactsModel.getExtObj(), content));
            }
        }
    }

    private Bitmap getDefaultIconBitmap(int resId) {
        if (resId > 0) {
            // The cast assumes the resource is a bitmap drawable; a resId of zero or less throws
            // instead.
            return ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap();
        } else {
            throw new IllegalArgumentException("resourceId must set");
        }
    }

    //==============================================收藏点赞动画效果  ======================================

    //保存数据
    private void saveAndUpdateModel(PolicyModel policyModel) {
        // The broadcast goes out first. The database write then runs on the io scheduler, and the
        // empty subscriber exists only to start the chain.
        setCancelCollectAction(policyModel);
        Observable.just(policyModel)
                .doOnNext(policyModel2 -> DBHelper.saveOrUpdate(getContext(), policyModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                });
    }

    private void submitCollectAction(PolicyModel model) {
        applyAnimation(imageViewCollect);
        // The flag and icon change before the request is sent. onClick passes mPolicyModel itself,
        // so model.isCollect() below already reads the new state.
        mPolicyModel.setIsCollect(!mPolicyModel.isCollect());
        imageViewCollect.setImageDrawable(getContext().getResources().getDrawable(mPolicyModel.isCollect() ? R.drawable.icon_policy_collect_blue : R.drawable.icon_policy_collect_gray));
        saveAndUpdateModel(model);
        policyApiManager.collectPolicy(model.getPolicyId(), model.isCollect(), new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                if (model.isCollect()) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.policy_label_collected));
                    policyCollectCount++;
                    // Counts above 999 are capped for display; 1000 shows "999+".
                    textViewCollectCount.setText(policyCollectCount <= 999 ? String.valueOf(policyCollectCount) : "999+");

                } else {
                    ToastUtil.show(getContext(), getResources().getString(R.string.policy_label_cancel));
                    // The decrement never goes below zero; a count of 0 stays 0.
                    policyCollectCount = Math.max(0, --policyCollectCount);
                    textViewCollectCount.setText(policyCollectCount <= 999 ? String.valueOf(policyCollectCount) : "999+");
                }
                textViewCollectCount.setTextColor(mPolicyModel.isCollect() ? getResources().getColor(R.color.app_theme) : getResources().getColor(R.color.text_a8));
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void submitPointLikeAction(PolicyModel model) {
        applyAnimation(imageViewPointLike);
        // The like state flips before the server call. notifyPointLikePerson reads model, which is
        // this same object, so it sees the new value.
        mPolicyModel.setIsPointLike(!mPolicyModel.isPointLike());
        if (mPolicyModel.isPointLike()) {
            ToastUtil.show(getContext(), getResources().getString(R.string.policy_label_point));
        } else {
            ToastUtil.show(getContext(), getResources().getString(R.string.policy_label_cancel));
        }
        notifyPointLikePerson(model.isPointLike());
        // pointNum moves by one in the direction of the new state; for example, 4 becomes 5 on
        // like and 3 on unlike.
        int finalPointNum = mPolicyModel.isPointLike() ? 1 : -1;
        mPolicyModel.setPointNum(mPolicyModel.getPointNum() + finalPointNum);
        imageViewPointLike.setImageDrawable(getContext().getResources().getDrawable(mPolicyModel.isPointLike() ? R.drawable.icon_policy_like_blue : R.drawable.icon_policy_point_gray));
        saveAndUpdateModel(model);
        textViewPointCount.setTextColor(mPolicyModel.isPointLike() ? getResources().getColor(R.color.app_theme) : getResources().getColor(R.color.text_a8));
        policyApiManager.pointLike(model.getPolicyId(), model.isPointLike(), new HttpCallBack() {
            @Override
            public void onSuccessful(Object data) {
                // The like reward is requested only after the server accepts the like.
                obtainPointLikeIntegral();
            }

            @Override
            public void onError(String msg) {
            }
        });

    }

    private void applyAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 0.8 to 1.2 around the horizontal center at 90% of the height for 600 ms. No
        // fill-after is set, so the view returns to its normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.9f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
    }

    //即时通知点赞人员信息
    private void notifyPointLikePerson(boolean isPointLike) {
        // The adapter is created first if no one had liked before, since it is used just below.
        if (mPolicyPointLikeAdapter == null) {
            configPointLikeRecycleView(null);
        }
        UserModel userModel = UserFactory.getCurUser(this);
        if (policyPointPerson == null) {
            policyPointPerson = new PolicyPointPerson();
            policyPointPerson.setDepartment(userModel.getDeptName());
            policyPointPerson.setEmp_name(userModel.getUsername());
            policyPointPerson.setEmpid(String.valueOf(userModel.getEmpid()));
            policyPointPerson.setPhoto(userModel.getPhoto());
        }
        if (isPointLike) {
            // Adds or removes the cached current-user entry, then shows the adapter count minus
            // one as the like count; with two items the count reads 1.
            mPolicyPointLikeAdapter.addPointLikeData(policyPointPerson);
        } else {
            mPolicyPointLikeAdapter.removeLastPointLikeData(policyPointPerson);

        }
        textViewPointCount.setText(String.valueOf(mPolicyPointLikeAdapter.getItemCount() - 1));
        mLinearLayoutPointLikeContent.setVisibility(mPolicyPointLikeAdapter.getItemCount() == 1 ? View.GONE : View.VISIBLE);
    }

    //广播通知政策收藏状态变化
    public void setCancelCollectAction(PolicyModel policyModel) {
        // Sends the model with its current collect and like flags so other screens can update
        // their copies.
        Intent intent = new Intent();
        intent.setAction(CANCEL_COLLECTION_ACTION);
        intent.putExtra(BUNDLE_KEY_POLICY_MODEL, policyModel);
        sendBroadcast(intent);
    }

    @Override
    protected int getInflaterViewId() {
        // Layout inflated by the base web activity for this screen.
        return R.layout.fragment_policy_policyweb;
    }

    @Override
    protected boolean isLightMode() {
        // Reports light mode to the base class.
        return true;
    }

    @Override
    protected boolean isOpenHardwareAccelerate() {
        // Tells the base class not to enable hardware acceleration for this screen.
        return false;
    }
}
