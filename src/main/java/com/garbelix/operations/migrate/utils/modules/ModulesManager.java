/*
 * Starts the SDK's modules in order: every module's onPreInit, then every onAsyncInit, then every
 * onInitFinish, all on the calling thread; destroy ends them. Other SDK code reaches the family
 * URLs through familyUrlManager() and sharing through shareModule().
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;

import java.util.ArrayList;
import java.util.List;

public class ModulesManager {
    private static final List<Module> modules = new ArrayList<>();
    private static FamilyUrlManager familyUrlManager;
    private static final ShareModule shareModule = new ShareModule();

    public static synchronized void init(Context context, Configuration configuration) {
        familyUrlManager = new FamilyUrlManager();
        modules.clear();
        modules.add(IdsManager.sharedInstance());
        modules.add(familyUrlManager);
        modules.add(shareModule);
        for (Module module : modules) {
            module.onPreInit(context, configuration);
        }
        for (Module module : modules) {
            module.onAsyncInit();
        }
        for (Module module : modules) {
            module.onInitFinish();
        }
    }

    public static FamilyUrlManager familyUrlManager() {
        return familyUrlManager;
    }

    public static ShareModule shareModule() {
        return shareModule;
    }

    public static synchronized void destroy() {
        for (Module module : modules) {
            module.onDestroy();
        }
    }
}
