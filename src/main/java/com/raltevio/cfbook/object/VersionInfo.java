package com.raltevio.cfbook.object;

/**
 * get_version answer: force "0" allows Cancel, url is the web URL, downloadAppUrl the app page.
 */
public class VersionInfo {
    private String force;
    private String version;
    private String url;
    private String downloadAppUrl;

    public VersionInfo(String force, String version, String url, String downloadAppUrl) {
        this.force = force;
        this.version = version;
        this.url = url;
        this.downloadAppUrl = downloadAppUrl;
    }

    public String getForce() {
        return force;
    }

    public String getVersion() {
        return version;
    }

    public String getWebUrl() {
        return url;
    }

    public String getDownloadAppUrl() {
        return downloadAppUrl;
    }
}
