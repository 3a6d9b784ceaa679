/*
 * Plain settings holder. The family configuration text and the secret key both start as empty
 * strings rather than null, and isOAIDEnabled always returns false.
 */
package com.garbelix.operations.migrate;

public class Configuration {
    private String familyConfTxt = "";
    private String secretKey = "";

    public boolean isOAIDEnabled() {
        return false;
    }

    public String getFamilyConfTxt() {
        return familyConfTxt;
    }

    public void setFamilyConfTxt(String familyConfTxt) {
        this.familyConfTxt = familyConfTxt;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
