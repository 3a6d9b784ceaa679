/*
 * Checks how ModulesManager.init loads the family URL configuration and the ids. The configuration
 * is read from the configuration file, or from text set on the Configuration, or fails to load and
 * gives placeholders, and FamilyUrlManager is read back through ModulesManager. S_CONF_FILE_NAME
 * and the module state are static, so reset restores them after every test; otherwise one test's
 * file name or init would leak into the next.
 */
package com.garbelix.operations.migrate;

import static org.junit.Assert.assertEquals;

import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationModulesTest {
    private static final String ERROR_URL = "familyConf.error/error";

    @After
    public void reset() {
        // Restores the static file name that one test replaces with a name that does not exist.
        FamilyUrlManager.S_CONF_FILE_NAME = "";
        ModulesManager.destroy();
    }

    private static FamilyUrlManager start(Configuration configuration) {
        ModulesManager.init(RuntimeEnvironment.getApplication(), configuration);
        return ModulesManager.familyUrlManager();
    }

    private static Configuration withText(String text) {
        Configuration configuration = new Configuration();
        configuration.setFamilyConfTxt(text);
        return configuration;
    }

    @Test
    public void idsManagerGivesTheUiidOnlyAfterInit() {
        // The singleton keeps a UIID that was set, but reports "" until ModulesManager.init has
        // run and again after destroy; onDestroy first clears whatever earlier tests left.
        IdsManager ids = IdsManager.sharedInstance();
        ids.onDestroy();
        ids.setUIIDstr("uiid");
        assertEquals("", ids.getUIID());
        start(new Configuration());
        assertEquals("uiid", ids.getUIID());
        ModulesManager.destroy();
        assertEquals("", ids.getUIID());
    }

    @Test
    public void assetConfigurationGivesUrlsAliasAndSecretKey() {
        Configuration configuration = new Configuration();
        // With no text set, the values come from the configuration file, and that load also fills
        // in the secret key.
        FamilyUrlManager urls = start(configuration);
        assertEquals("https://general.example.com/upload", urls.getGeneralUrl("upload").URL());
        assertEquals("https://web.example.com/page", urls.getWebUrl("page").URL());
        assertEquals(Arrays.asList("https://api.example.com"), urls.getApisUrls().URLs());
        assertEquals("uid", urls.getIdAlias());
        assertEquals("example-secret", configuration.getSecretKey());
    }

    @Test
    public void givenTextWinsAndAGivenSecretKeyStays() {
        // Text given on the Configuration takes precedence over the file, and general URLs are the
        // domain and the path joined with a slash.
        Configuration configuration = withText("[family]\ngeneral_domain = \"http://127.0.0.1:1\"\n"
                + "web_domain = \"http://127.0.0.1:2\"\nid_alias = \"id\"\n[apis]\nprefixes = []\n");
        // A secret key set before init is kept rather than replaced by the loaded one.
        configuration.setSecretKey("mine");
        FamilyUrlManager urls = start(configuration);
        assertEquals("http://127.0.0.1:1/cs/forward", urls.getGeneralUrl("cs/forward").URL());
        assertEquals("mine", configuration.getSecretKey());
    }

    @Test
    public void missingBrokenOrIncompleteConfigurationGivesPlaceholders() {
        // Each of these cases makes every URL the error placeholder and the id alias
        // "familyConf.error": a file name that does not exist, unparsable text, text without an
        // [apis] section, and text lacking web_domain and id_alias.
        FamilyUrlManager.S_CONF_FILE_NAME = "missing.toml.txt";
        assertPlaceholders(start(new Configuration()));
        FamilyUrlManager.S_CONF_FILE_NAME = "";
        assertPlaceholders(start(withText("[family\ngeneral_domain = ")));
        Configuration noApis = withText("[family]\ngeneral_domain = \"a\"\nweb_domain = \"b\"\n");
        assertPlaceholders(start(noApis));
        // A failed load leaves the secret key empty.
        assertEquals("", noApis.getSecretKey());
        assertPlaceholders(start(withText("[family]\ngeneral_domain = \"a\"\n[apis]\n")));
    }

    private static void assertPlaceholders(FamilyUrlManager urls) {
        assertEquals(ERROR_URL, urls.getGeneralUrl("upload").URL());
        assertEquals(ERROR_URL, urls.getWebUrl("page").URL());
        assertEquals(Arrays.asList(ERROR_URL), urls.getApisUrls().URLs());
        assertEquals("familyConf.error", urls.getIdAlias());
    }
}
