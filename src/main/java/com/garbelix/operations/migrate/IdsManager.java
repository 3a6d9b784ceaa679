/*
 * A process-wide singleton module that holds ID strings and configuration across the module
 * lifecycle. onPreInit stores the context and configuration, onAsyncInit only raises the init
 * flag, and onDestroy clears the IDs and the flag. ID values arrive only through the setters, and
 * only the UIID has a getter, which is gated on the flag.
 */
package com.garbelix.operations.migrate;

import android.content.Context;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;

public class IdsManager implements Module {
    private static final String TAG = "IdsManager";

    private static IdsManager sInstance;
    private String UIIDstr;
    private String ADIDstr;
    private String UUIDstr;
    private String OAIDstr;
    public Configuration configuration;

    private boolean hasInited = false;

    private Context context;

    private IdsManager() {
    }

    public boolean isHasInited() {
        return hasInited;
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static IdsManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new IdsManager();
        }
        return sInstance;
    }

    /**
     * Before init it logs with a RuntimeException for the stack trace and returns "" instead of
     * throwing. After init it returns whatever was set, which is null if setUIIDstr was never
     * called.
     */
    public String getUIID() {
        if (!hasInited) {
            Log.e(TAG, "", new RuntimeException("Please init IdsManager"));
            return "";
        }
        return UIIDstr;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        Log.d(TAG, "onPreInit isOAIDEnabled:" + configuration.isOAIDEnabled());
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public void onAsyncInit() {
        // Loads no IDs; it only marks the module ready for getUIID.
        if (!hasInited) {
            hasInited = true;
        }
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onGameIdChange(String preGameId, String currGameId) {

    }

    @Override
    public void onSessionIdChange(String preSessionId, String currSessionId) {

    }

    @Override
    public void onIGXIdChange(String preIgxId, String currIgxId) {

    }

    /**
     * IDs reset to "" rather than null, while the context and configuration are kept; a later
     * onAsyncInit makes getUIID return "" until setUIIDstr is called again.
     */
    @Override
    public void onDestroy() {
        UIIDstr = "";
        ADIDstr = "";
        UUIDstr = "";
        OAIDstr = "";
        hasInited = false;
    }

    public void setADIDstr(String ADIDstr) {
        this.ADIDstr = ADIDstr;
    }

    public void setUUIDstr(String UUIDstr) {
        this.UUIDstr = UUIDstr;
    }

    public void setOAIDstr(String OAIDstr) {
        this.OAIDstr = OAIDstr;
    }

    /**
     * Lets callers mark the module ready without going through onAsyncInit.
     */
    public void setHasInited(boolean hasInited) {
        this.hasInited = hasInited;
    }

    public void setUIIDstr(String UIIDstr) {
        this.UIIDstr = UIIDstr;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }
}
