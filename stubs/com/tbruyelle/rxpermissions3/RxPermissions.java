// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), not served by any registry here: runtime permission requests as an RxJava 3 Observable.
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * 请求通过一个无界面的 Fragment 发给系统，结果在主线程发出。
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 只发出一次：全部已授予时不弹系统询问直接发出 */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(() -> {
            // An empty permission list yields one granted result here, while RxPermissions throws
            // IllegalArgumentException because it needs at least one permission.
            boolean allGranted = true;
            for (String permission : permissions) {
                allGranted &= isGranted(permission);
            }
            if (allGranted) {
                return Observable.just(new Permission(TextUtils.join(",", permissions), true, false));
            }
            PublishSubject<Permission> subject = PublishSubject.create();
            RxPermissionsFragment permissionsFragment = getPermissionsFragment();
            permissionsFragment.logging = logging;
            permissionsFragment.request(permissions, subject);
            return subject;
        });
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    private RxPermissionsFragment getPermissionsFragment() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment permissionsFragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (permissionsFragment == null) {
            permissionsFragment = new RxPermissionsFragment();
            fm.beginTransaction().add(permissionsFragment, TAG).commitNow();
        }
        return permissionsFragment;
    }
}
