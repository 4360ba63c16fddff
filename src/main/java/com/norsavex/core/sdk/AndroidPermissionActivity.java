/*
 * Hosts the permission prompts for AndroidPermissionSessionFactoryImpl. On creation it registers
 * itself with the factory singleton and moves its task to the back. On start it tells the factory
 * that a waiting session can become ready, and on destroy it lets the factory fail a ready session
 * and start any waiting one. Permission results are forwarded to the factory unchanged, and the
 * remaining lifecycle methods only log.
 */
package com.norsavex.core.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

/** @hide */
public class AndroidPermissionActivity extends Activity {
    @Override
    public void onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow");
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Replacing the flags with FLAG_NOT_FOCUSABLE and shrinking the window to zero size at the
        // centre keeps this activity from taking input or showing content.
        layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layout.gravity = Gravity.CENTER;
        layout.width = 0;
        layout.height = 0;
        getWindow().setAttributes(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Registration here comes before onStart, so by the time onActivityStarted marks a session
        // ready, requireActivity can find this activity.
        AndroidPermissionSessionFactoryImpl.getInstance().setActivity(this);
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        AndroidPermissionSessionFactoryImpl.getInstance().onActivityDestroyed();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult");
        AndroidPermissionSessionFactoryImpl.getInstance()
                .onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        AndroidPermissionSessionFactoryImpl.getInstance().onActivityStarted();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    private static final String TAG = "quarenex_AndroidPermissionActivity";
}
