/*
 * Holds what one finished call produced: status code and message, the response headers, any
 * exception, the parsed JSON body and the name of the call. All of it is set once in the
 * constructor with no setters; callers read back the code, the body and the name.
 */
package com.raltevio.cfbook.object;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Outcome of one HTTP call as NetworkAsyncTask returns it. jsonObj is null unless the answer was
 * 200 with a body.
 */
public class ApiResult {
    private int responseCode;
    private String responseMsg;
    private Map<String, List<String>> headers;
    private Exception exception;
    private JSONObject jsonObj;
    private String apiName;

    public ApiResult(int responseCode, String responseMsg, Map<String, List<String>> headers, Exception exception,
                     JSONObject jsonObj, String apiName) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
        this.headers = headers;
        this.exception = exception;
        this.jsonObj = jsonObj;
        this.apiName = apiName;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getApiName() {
        return apiName;
    }
}
