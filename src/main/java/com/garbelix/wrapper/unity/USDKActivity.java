/*
 * The SDK's Unity wrapper: the game's activity extends it, so the SDK's modules start with the
 * Unity player and end with it.
 */
package com.garbelix.wrapper.unity;

import android.os.Bundle;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.unity3d.player.UnityPlayerActivity;

public class USDKActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModulesManager.init(getApplicationContext(), new Configuration());
    }

    @Override
    protected void onDestroy() {
        ModulesManager.destroy();
        super.onDestroy();
    }
}
