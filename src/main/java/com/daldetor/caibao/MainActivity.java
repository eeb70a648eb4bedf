/*
 * Keeps a static handle on the live MainActivity and hands push work to MPushManager: setup and
 * the launch intent's extras on create, each new intent's extras in onNewIntent, and permission
 * results as they arrive.
 */
package com.daldetor.caibao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldetor.other.push.MPushManager;

/** The app's screen; the JS screen itself belongs to React Native. */
public class MainActivity extends Activity {
    private static MainActivity mIns;

    //没有存活的界面时为null
    public static MainActivity ins() {
        return mIns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIns = this;
        MPushManager.initPush(this);
        MPushManager.processExtraData(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, so getIntent() returns the new one when its extras are
        // processed.
        setIntent(intent);
        MPushManager.processExtraData(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPushManager.handlePermissionsResult(this, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Clears only its own handle, so an older instance destroyed late does not wipe out a
        // newer one.
        if (mIns == this) {
            mIns = null;
        }
        super.onDestroy();
    }
}
