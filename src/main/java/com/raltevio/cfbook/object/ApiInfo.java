/*
 * Describes one HTTP call as a mutable holder: a name, target URL, method string, body text with a
 * flag marking it as JSON, header info and a CustomCallBack reference. The constructor sets all
 * seven fields and each field has a getter and setter, with no validation or copying.
 */
package com.raltevio.cfbook.object;

import com.raltevio.cfbook.util.CustomCallBack;

import java.net.URL;

/**
 * Class : ApiInfo <br>
 * Description: the http api info. <br>
 */
public class ApiInfo {
    private String apiName;
    private URL url;
    /**
     * Stored as free text and not checked against HTTP verbs, so spelling and case are up to the
     * caller.
     */
    private String method;
    /**
     * Only records whether data is JSON; this class never reads or formats the body itself. Its
     * setter is named setIsJsonData.
     */
    private boolean isJsonData;
    private String data;
    /**
     * Header and callback are held by reference, so later changes to those objects show through
     * here.
     */
    private HeaderInfo header;
    private CustomCallBack customCallBack;

    public ApiInfo(String apiName, URL url, String method, boolean isJsonData, String data,
                   HeaderInfo header, CustomCallBack customCallBack) {
        this.apiName = apiName;
        this.url = url;
        this.method = method;
        this.isJsonData = isJsonData;
        this.data = data;
        this.header = header;
        this.customCallBack = customCallBack;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isJsonData() {
        return isJsonData;
    }

    public void setIsJsonData(boolean isJsonData) {
        this.isJsonData = isJsonData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public HeaderInfo getHeader() {
        return header;
    }

    public void setHeader(HeaderInfo header) {
        this.header = header;
    }

    public CustomCallBack getCustomCallBack() {
        return customCallBack;
    }

    public void setCustomCallBack(CustomCallBack customCallBack) {
        this.customCallBack = customCallBack;
    }
}
