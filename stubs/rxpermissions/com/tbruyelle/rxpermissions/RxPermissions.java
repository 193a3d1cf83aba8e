// Stand-in for RxPermissions (RxJava 1): asks the activity for runtime permissions and emits, as an
// Observable<Boolean>, whether all of them are granted. Missing permissions are requested through a
// headless fragment that receives the result.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsFragment";

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * On subscription asks for the permissions not yet granted, then emits true when every one of
     * them is granted (false otherwise) and completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onCompleted();
                return;
            }
            Runnable ask = () -> fragment().request(missing.toArray(new String[0]), granted -> {
                emitter.onNext(granted);
                emitter.onCompleted();
            });
            if (Looper.myLooper() == Looper.getMainLooper()) ask.run();
            else new Handler(Looper.getMainLooper()).post(ask);
        }, Emitter.BackpressureMode.BUFFER);
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that sends permission requests and routes each result to its callback. */
    public static class RxPermissionsFragment extends Fragment {

        private final List<Action1<Boolean>> mPending = new ArrayList<>();

        @SuppressWarnings("deprecation")
        void request(String[] permissions, Action1<Boolean> callback) {
            mPending.add(callback);
            requestPermissions(permissions, mPending.size() - 1);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode < 0 || requestCode >= mPending.size() || mPending.get(requestCode) == null) return;
            Action1<Boolean> callback = mPending.set(requestCode, null);
            // An empty result means the request was cancelled.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            callback.call(granted);
        }
    }
}
