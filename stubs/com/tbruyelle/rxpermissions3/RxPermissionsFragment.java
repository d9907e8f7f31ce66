// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), not served by any registry here: headless fragment that asks the system for permissions.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    /**
     * Each request gets its own request code and system prompt here, while RxPermissions keeps
     * pending requests by permission name, so a permission still waiting for an answer is not
     * asked for again.
     */
    private final Map<Integer, PublishSubject<Permission>> pending = new HashMap<>();
    private int nextRequestCode = 1;
    boolean logging;

    @SuppressWarnings("deprecation")
    void request(String[] permissions, PublishSubject<Permission> subject) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, subject);
        log("requestPermissions " + TextUtils.join(",", permissions));
        requestPermissions(permissions, requestCode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PublishSubject<Permission> subject = pending.remove(requestCode);
        if (subject == null) {
            return;
        }
        boolean granted = permissions.length > 0;
        boolean showRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                showRationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        log("onRequestPermissionsResult granted=" + granted + " rationale=" + showRationale);
        subject.onNext(new Permission(TextUtils.join(",", permissions), granted, showRationale));
        subject.onComplete();
    }

    private void log(String message) {
        if (logging) {
            Log.d("RxPermissions", message);
        }
    }
}
