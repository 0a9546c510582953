package com.solterix.rds.library.restful;

/**
 * App name and version sent as the "name/version" user agent.
 */
public class UserAgentInfo {
    private String appName;
    private String appVersion;

    /**
     * Both values are used as given and joined as "name/version".
     */
    public UserAgentInfo(String appName, String appVersion) {
        this.appName = appName;
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
