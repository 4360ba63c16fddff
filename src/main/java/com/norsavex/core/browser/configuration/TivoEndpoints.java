/*
 * Parses a service endpoint list from JSON and turns the browser configuration endpoint into an
 * HTTPS base URL. buildBaseUrl validates the text, parses it, takes the first endpoint with the
 * configuration service name, and uses it only when its port is the string 443.
 */
package com.norsavex.core.browser.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TivoEndpoints extends BaseGsonConfiguration {
    public static class ServiceEndPoints {
        @SerializedName("hostname") private String mHostName;
        @SerializedName("port") private String mPort;
        @SerializedName("service") private String mServiceName;

        public String getHostName() {
            return mHostName;
        }

        public String getPort() {
            return mPort;
        }

        public String getServiceName() {
            return mServiceName;
        }
    }

    @SerializedName("serviceEndpoints")
    private List<ServiceEndPoints> mServiceEndPointsList;

    public static TivoEndpoints load(String json) {
        return (TivoEndpoints) parseJson(json, TivoEndpoints.class);
    }

    public List<ServiceEndPoints> getServiceEndPoints() {
        return mServiceEndPointsList;
    }

    protected static ServiceEndPoints findConfigEndpoint(TivoEndpoints endPoints) {
        if(endPoints.getServiceEndPoints() == null) {
            return null;
        }
        // When several endpoints share the service name, the first one wins.
        for(ServiceEndPoints endPoint:endPoints.getServiceEndPoints()) {
            if("vewd-browser-config".equals(endPoint.getServiceName())) {
                return endPoint;
            }
        }

        return null;
    }

    protected static boolean isPort443(ServiceEndPoints endPoint) {
        return "443".equals(endPoint.getPort());
    }

    public static String buildBaseUrl(String json) {
        StringBuilder sb = new StringBuilder();

        if(isValidJson(json, TivoEndpoints.class)) {
            ServiceEndPoints endPoint =
                    findConfigEndpoint(load(json));

            if(endPoint != null && isPort443(endPoint)) {
                sb.append("https://");
                sb.append(endPoint.getHostName());

            }
        }

        return sb.toString();
    }
}
