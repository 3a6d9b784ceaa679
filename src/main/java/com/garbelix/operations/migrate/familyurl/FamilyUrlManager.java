/*
 * Module that loads the family configuration text and answers URL and ID-alias queries from it.
 * onPreInit takes the text from the Configuration. onAsyncInit falls back to an assets file when
 * that text is empty, parses it into a FamilyConf, and copies the apis secret key into the
 * Configuration when none is set. The getters build matchers from the parsed domains, services and
 * prefixes. While familyConf is null (before onAsyncInit, or after a read or parse failure), they
 * return placeholder values built from the error constants, never null.
 */
package com.garbelix.operations.migrate.familyurl;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.matcher.IURLMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.IURLsMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.NormalURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.service.NormalURLService;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

// url域名管理
public class FamilyUrlManager implements Module {

    /**
     * When non-empty, it overrides the default assets file name; it must be set before onAsyncInit
     * to take effect.
     */
    public static String S_CONF_FILE_NAME = "";
    private static final String TAG = "FamilyUrlManager";
    private static final int SIGN_SIZE = 4;

    private final static String CONF_FILE_NAME = "conf.toml.txt";
    /**
     * Placeholder domain and service used whenever the configuration is unavailable.
     */
    private final static String FAMILY_CONF_ERROR_TIP = "familyConf.error";
    private final static String FAMILY_CONF_ERROR_SERVER = "error";


    private String familyConfTxt;
    private FamilyConf familyConf;

    private Context context;

    private Configuration configuration;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.familyConfTxt = configuration.getFamilyConfTxt();
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public void onAsyncInit() {
        // Read first so the parsed secret key can be used as a fallback below.
        readFamilyConf();
        // A secret key already on the Configuration wins; the apis section is used only when that
        // key is empty, and if both are missing only an error is logged.
        if(TextUtils.isEmpty(configuration.getSecretKey())){
            if(familyConf != null
                    && familyConf.getApis() != null
                    && !TextUtils.isEmpty(familyConf.getApis().getSecretKey())){
                configuration.setSecretKey(familyConf.getApis().getSecretKey());
            }else {
                LogUtils.e(TAG,"Parse secret key error!");
            }
        }else {
            LogUtils.i(TAG,"set SecretKey yet!");
        }
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {

    }

    @Override
    public void onDestroy() {

    }


    private void readFamilyConf() {
        // 1.读取配置文件
        if (TextUtils.isEmpty(familyConfTxt)) {
            familyConfTxt = readFamilyConfFromTxt();
        }
        if (TextUtils.isEmpty(familyConfTxt)) {
            LogUtils.e(TAG, "OperationsSDK read family conf error,data is null !");
            return;
        }
        LogUtils.i(TAG, "familyConfTxt: " + familyConfTxt);
        // 2.获取ConfMap
        IParser parser = new AdaptedVersionParser();

        // A result flagged as a data error is discarded, so every getter falls back to
        // placeholders.
        familyConf = new FamilyConf(parser.parse(familyConfTxt));
        if (familyConf.isFamilyConfDataError()) {
            LogUtils.e(TAG, " read family conf error!");
            familyConf = null;
        }

    }

    @SuppressWarnings("all")
    private String readFamilyConfFromTxt() {
        String confFileName;
        if (!TextUtils.isEmpty(S_CONF_FILE_NAME)) {
            confFileName = S_CONF_FILE_NAME;
        } else {
            confFileName = CONF_FILE_NAME;
        }

        // A missing asset yields "", which makes readFamilyConf log an error and leave familyConf
        // null.
        if (!FileHelper.isFileExistsInAssets(context, confFileName)) {
            LogUtils.e(TAG, "conf file:" + confFileName + " not in assets, Please CHECK IT OUT!!!");
            return "";
        } else {
            LogUtils.d(TAG, "read conf file:" + confFileName);
            return FileHelper.readTxtFileFromAssets(context, confFileName);
        }
    }

    /**
     * Pairs the caller's service with the general domain; with no configuration, the service is
     * also replaced by the error placeholder.
     */
    public IURLMatcher getGeneralUrl(String service) {
        if (familyConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER), new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        return new FamilyUrlMatcher(new NormalURLService(service), new NormalURLDomain(familyConf.getFamily().getGeneralDomain()));
    }

    /**
     * Same as getGeneralUrl, but uses the web domain.
     */
    public IURLMatcher getWebUrl(String service) {
        if (familyConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER), new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        return new FamilyUrlMatcher(new NormalURLService(service), new NormalURLDomain(familyConf.getFamily().getWebDomain()));

    }

    /**
     * Without configuration, it returns a one-entry list holding the placeholder matcher's URL, so
     * callers still get an element; otherwise it returns the apis prefixes.
     */
    public IURLsMatcher getApisUrls() {
        if (familyConf == null) {
            List<String> apiUrl = new ArrayList<>();
            apiUrl.add(new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER), new NormalURLDomain(FAMILY_CONF_ERROR_TIP)).URL());
            return new FamilyApisUrlMatcher(apiUrl);
        } else {
            return new FamilyApisUrlMatcher(familyConf.getApis().getPrefixes());
        }
    }

    /**
     * 获取ID字段名
     */
    public String getIdAlias() {
        // Returns the error placeholder string rather than null when no configuration is loaded.
        if (familyConf == null) {
            return FAMILY_CONF_ERROR_TIP;
        }
        return familyConf.getFamily().getIdAlias();
    }
}
