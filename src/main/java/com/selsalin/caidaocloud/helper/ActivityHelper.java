/*
 * Adds TbarViewModel overloads on top of the inherited start helpers and opens fragments inside
 * two host activities. The three TbarViewModel overloads copy title, back flag and color into an
 * ActivityHelperOpt and call the inherited startActivity or startActivityForResult. The
 * single-fragment helpers wrap the caller's OnIntentListener so that the intent also carries the
 * fragment class name under "__cls_name_". The Context and Activity paths replace a null model
 * with an empty one and a -1 color with R.color.system_theme before converting it. The Fragment
 * paths pass the model through unchanged.
 */
package com.selsalin.caidaocloud.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.renvitix.ad.base.activity.BSingleCFrgmentActivity;
import com.renvitix.ad.base.activity.BSingleFrgmentActivity;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.helper.model.ActivityHelperOpt;

public class ActivityHelper extends com.renvitix.ad.base.helper.ActivityHelper {

    public static void startActivity(Context context, Class<?> cls, TbarViewModel tbar, OnIntentListener listener) {
        // opt stays null when tbar is null, so the inherited method receives null instead of an
        // options object with empty fields.
        ActivityHelperOpt opt = null;
        if (tbar != null) {
            opt = new ActivityHelperOpt();
            opt.setTitle(tbar.getTitle());
            opt.setAllowBack(tbar.isCanBack());
            opt.setBgColor(tbar.getColor());
        }
        // Here listener comes before opt, which matches the inherited overload's signature, so
        // this call goes to the base class and does not recurse into this method.
        startActivity(context, cls, listener, opt);
    }

    /**
     * Same conversion as above, then starts cls from an Activity for a result under requestCode.
     */
    public static void startActivityForResult(Activity context, Class<?> cls, int requestCode, TbarViewModel tbar, OnIntentListener listener) {
        ActivityHelperOpt opt = null;
        if (tbar != null) {
            opt = new ActivityHelperOpt();
            opt.setTitle(tbar.getTitle());
            opt.setAllowBack(tbar.isCanBack());
            opt.setBgColor(tbar.getColor());
        }
        startActivityForResult(context, cls, requestCode, listener, opt);
    }

    /**
     * Fragment counterpart of the same conversion; the Fragment single-fragment helper below ends
     * in this overload.
     */
    public static void startActivityForResult(Fragment context, Class<?> cls, int requestCode, TbarViewModel tbar, OnIntentListener listener) {
        ActivityHelperOpt opt = null;
        if (tbar != null) {
            opt = new ActivityHelperOpt();
            opt.setTitle(tbar.getTitle());
            opt.setAllowBack(tbar.isCanBack());
            opt.setBgColor(tbar.getColor());
        }
        startActivityForResult(context, cls, requestCode, listener, opt);
    }

    /**
     * 启动承载单个Fragment的Activity
     *
     * @param activity Context
     * @param cls     Fragment Class
     * @param listener 回调监听
     */
    public static void startBSingleCFrgmentActivity(Context activity,
                                                    Class<?> cls, TbarViewModel viewModel,
                                                   final OnIntentListener listener) {
        // The host started is BSingleCFrgmentActivity, and cls is the fragment class whose name is
        // put into the intent.
        _startSingleFragmentActivity(
                activity,
                BSingleCFrgmentActivity.class, cls, viewModel,
                listener);
    }

    /**
     * 启动承载单个Fragment的Activity
     *
     * @param activity Context
     * @param cls     Fragment Class
     * @param listener 回调监听
     */
    public static void startBSingleFrgmentActivity(Context activity,
                                                    Class<?> cls, TbarViewModel viewModel,
                                                   final OnIntentListener listener) {
        // Same flow as above, but with BSingleFrgmentActivity as the host.
        _startSingleFragmentActivity(
                activity,
                BSingleFrgmentActivity.class, cls, viewModel,
                listener);
    }

    /**
     * Goes through _startSingleFragmentActivityForResult, which applies the same null-model and
     * default-color rules as the Context path.
     */
    public static void startBSingleCFrgmentActivityForResult(Activity activity,
                                                             final Class<?> cls, final int requestCode, TbarViewModel viewModel,
                                                             OnIntentListener listener) {

        _startSingleFragmentActivityForResult(
                activity,
                BSingleCFrgmentActivity.class, cls, requestCode, viewModel,
                listener);
    }

    public static void startBSingleFrgmentActivityForResult(Activity activity,
                                                             final Class<?> cls, final int requestCode, TbarViewModel viewModel,
                                                             OnIntentListener listener) {

        _startSingleFragmentActivityForResult(
                activity,
                BSingleFrgmentActivity.class, cls, requestCode, viewModel,
                listener);
    }

    /**
     * Although it is named like the Activity version, this call resolves to the Fragment overload
     * of _startSingleFragmentActivity because it passes a Fragment and a requestCode. No default
     * TbarViewModel or theme color is filled in.
     */
    public static void startBSingleCFrgmentActivityForResult(Fragment activity,
                                                              final Class<?> cls, final int requestCode, TbarViewModel viewModel,
                                                              OnIntentListener listener) {

        _startSingleFragmentActivity(
                activity,
                BSingleCFrgmentActivity.class, cls, requestCode, viewModel,
                listener);
    }

    /**
     * Fragment counterpart with BSingleFrgmentActivity as the host; viewModel is passed through as
     * given.
     */
    public static void startBSingleFrgmentActivityForResult(Fragment activity,
                                                             final Class<?> cls, final int requestCode, TbarViewModel viewModel,
                                                             OnIntentListener listener) {

        _startSingleFragmentActivity(
                activity,
                BSingleFrgmentActivity.class, cls, requestCode, viewModel,
                listener);
    }

    /**
     * The caller's listener runs after the class name has been added, so it can read or replace
     * the "__cls_name_" extra; a null listener is skipped.
     */
    private static void _startSingleFragmentActivity(Fragment fragment, Class<?> bsigleFragmentCls,
                                                    final Class<?> cls, final int requestCode, TbarViewModel viewModel,
                                                    final OnIntentListener listener){
        ActivityHelper.startActivityForResult(fragment, bsigleFragmentCls, requestCode,
                viewModel, new OnIntentListener() {
                    @Override
                    public void doCreate(Intent intent) {
                        // cls must be non-null; getName() gives the fully qualified name, e.g.
                        // "a.b.MyFragment" rather than "MyFragment".
                        intent.putExtra("__cls_name_", cls.getName());
                        if(listener!=null)
                            listener.doCreate(intent);
                    }
                });
    }

    private static void _startSingleFragmentActivity(final Context context, Class<?> bsigleFragmentCls,
                                                    final Class<?> cls, TbarViewModel viewModel, final OnIntentListener listener) {
        // A null model is replaced by one built with a null argument, so the color check below
        // always has an object to read.
        if (viewModel == null)
            viewModel = new TbarViewModel(null);
        // -1 is the value treated as unset and is replaced by the theme color from resources; when
        // the caller passed a model, this changes the caller's own object.
        if (viewModel.getColor() == -1) {
            viewModel.setColor(context.getResources().getColor(R.color.system_theme));
        }
        ActivityHelper.startActivity(context, bsigleFragmentCls, viewModel, new OnIntentListener() {
            @Override
            public void doCreate(android.content.Intent intent) {
                intent.putExtra("__cls_name_", cls.getName());
                if (listener != null)
                    listener.doCreate(intent);
            }
        });
    }

    private static void _startSingleFragmentActivityForResult(final Activity activity, Class<?> bsigleFragmentCls,
                                                             final Class<?> cls, int requestCodde, TbarViewModel viewModel,
                                                             final OnIntentListener listener) {
        // Same defaults as the Context path, applied before the model is turned into an
        // ActivityHelperOpt.
        if (viewModel == null)
            viewModel = new TbarViewModel(null);
        if (viewModel.getColor() == -1) {
            viewModel.setColor(activity.getResources().getColor(R.color.system_theme));
        }
        ActivityHelper.startActivityForResult(activity, bsigleFragmentCls, requestCodde, viewModel,
                new OnIntentListener() {
                    @Override
                    public void doCreate(android.content.Intent intent) {
                        intent.putExtra("__cls_name_", cls.getName());
                        if (listener != null)
                            listener.doCreate(intent);
                    }
                });
    }
}
