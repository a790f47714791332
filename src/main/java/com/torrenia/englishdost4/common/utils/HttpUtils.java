/*
 * Sends HTTP POST requests through one shared Apache HttpClient and returns the response body as a
 * UTF-8 string. postJson and postForm build a body and hand the response to readResponse, which
 * judges success by status code. uploadFile sends a multipart body and checks the status itself.
 * The response bodies are logged at info level.
 */
package com.torrenia.englishdost4.common.utils;

import org.apache.http.StatusLine;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * Built once in the static initializer and shared by every request from every calling thread.
     */
    private static org.apache.http.client.HttpClient httpClient;

    static {
        httpClient = new org.apache.http.impl.client.DefaultHttpClient();
    }

    /**
     * Success means status 200 or 201. Any other status still drains and logs the body, then
     * throws IOException with only the reason phrase, so the server's error text appears only in
     * the log. The body is decoded as UTF-8 whatever charset the server names.
     */
    private static String readResponse(org.apache.http.HttpResponse response) throws IOException {
        String responseData;
        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() != 200 && statusLine.getStatusCode() != 201) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            response.getEntity().writeTo(stream);
            stream.close();
            AnalyticsLogger.logInfo("HTTPUtils",stream.toString("UTF-8"));
            throw new IOException(statusLine.getReasonPhrase());
        } else{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            response.getEntity().writeTo(stream);
            stream.close();
            responseData = stream.toString("UTF-8");
            AnalyticsLogger.logInfo("HTTPUtils",responseData);
            return responseData;
        }
    }

    public static String postJson(String url, String data) throws IOException {
        AnalyticsLogger.logDebug("HTTPUtils","post url: "+url+", data: "+data);
        org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(url);

        org.apache.http.entity.StringEntity e = new org.apache.http.entity.StringEntity(data,
                "utf-8");
        request.setEntity(e);
        request.addHeader("Content-Type","application/json");

        org.apache.http.HttpResponse response = httpClient.execute(request);

        return readResponse(response);
    }

    public static String postForm(String url, Map<String,String> data, Map<String,String> headers) throws IOException {
        AnalyticsLogger.logDebug("HTTPUtils","post url: "+url+", data: "+data);
        org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(url);

        // Both maps must be non-null because their key sets are iterated, while empty maps give no
        // extra headers and an empty form.
        for (String key: headers.keySet()) {
            request.addHeader(key,headers.get(key));
        }

        List<org.apache.http.NameValuePair> params = new ArrayList<>();
        for (String key: data.keySet()) {
            params.add(new org.apache.http.message.BasicNameValuePair(key, data.get(key)));
        }

        org.apache.http.client.entity.UrlEncodedFormEntity e = new org.apache.http.client.entity.UrlEncodedFormEntity(params);
        request.setEntity(e);

        org.apache.http.HttpResponse response = httpClient.execute(request);

        return readResponse(response);
    }

    public static String uploadFile(String url, File file, String metadata) throws IOException {
        org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(url);

        org.apache.http.entity.mime.MultipartEntityBuilder builder = org.apache.http.entity.mime.MultipartEntityBuilder.create();
        // The file goes in a part named "file" as an octet stream under its own file name, and the
        // JSON metadata part is added only when metadata is non-null.
        builder.addPart("file", new org.apache.http.entity.mime.content.FileBody(file, org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM, file.getName()));

        if(metadata != null) {
            builder.addPart("metadata", new org.apache.http.entity.mime.content.StringBody(metadata, org.apache.http.entity.ContentType.APPLICATION_JSON));
        }
        HttpEntity entity = builder.build();
        request.setEntity(entity);
        AnalyticsLogger.logDebug("HTTPUtils","req: "+request);
        AnalyticsLogger.logDebug("HTTPUtils","entity: "+entity);
       
        org.apache.http.HttpResponse response = httpClient.execute(request);
        StatusLine statusLine = response.getStatusLine();
        // The body is read and logged before the status check, so failure bodies also reach the
        // log.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        response.getEntity().writeTo(stream);
        stream.close();
        String responseData = stream.toString("UTF-8");
        AnalyticsLogger.logInfo("HTTPUtils", responseData);
        // Only 200 counts as success here, so a 201 that readResponse would accept makes this
        // method throw IOException.
        if(statusLine.getStatusCode() != 200) {
            response.getEntity().getContent().close();
            throw new IOException(statusLine.getReasonPhrase());
        }
        return responseData;
    }
}
