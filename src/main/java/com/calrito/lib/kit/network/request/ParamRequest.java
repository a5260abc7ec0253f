package com.calrito.lib.kit.network.request;

import java.util.List;
import java.util.Map;

/**
 * A request with its form or query parameters, headers and, for a multipart post, files (field
 * name to file path). Any of them may be null.
 */
public class ParamRequest extends RequestData {
    private final Map<String, String> parameters;
    private final Map<String, List<String>> headers;
    private final Map<String, String> files;

    public ParamRequest(String url, boolean post, Map<String, String> parameters,
                        Map<String, List<String>> headers, Map<String, String> files) {
        super(url, post);
        this.parameters = parameters;
        this.headers = headers;
        this.files = files;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Map<String, String> getFiles() {
        return files;
    }
}
