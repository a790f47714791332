package com.torrenia.englishdost4.common.utils;

import b.a.a.af;
import b.a.a.k_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * One client instance is shared by every static call in this class.
     */
    private static b.a.a.c.j httpClient;

    static {
        httpClient = new b.a.a.i.b.k();
    }

    /**
     * Any status other than 200 or 201 throws an IOException carrying the status line's reason
     * text, after the error body has been logged.
     */
    private static String readResponse(b.a.a.s response) throws IOException {
        String responseData;
        af statusLine = response.a();
        if (statusLine.b() != 200 && statusLine.b() != 201) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The body is fully buffered before it is checked or logged, so a large response is
            // held whole in memory.
            response.b().a(stream);
            stream.close();
            AnalyticsLogger.logInfo("HTTPUtils",stream.toString("UTF-8"));
            throw new IOException(statusLine.c());
        } else{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            response.b().a(stream);
            stream.close();
            responseData = stream.toString("UTF-8");
            AnalyticsLogger.logInfo("HTTPUtils",responseData);
            return responseData;
        }
    }

    /**
     * The data string is sent unchanged as a UTF-8 JSON body; the caller must supply well-formed
     * JSON.
     */
    public static String postJson(String url, String data) throws IOException {
        AnalyticsLogger.logDebug("HTTPUtils","post url: "+url+", data: "+data);
        b.a.a.c.c.h request = new b.a.a.c.c.h(url);

        b.a.a.h.g e = new b.a.a.h.g(data,
                "utf-8");
        request.a(e);
        request.b("Content-Type","application/json");

        b.a.a.s response = httpClient.a(request);

        return readResponse(response);
    }

    /**
     * Headers are added before the body is attached; an empty data map still sends an empty form
     * body.
     */
    public static String postForm(String url, Map<String,String> data, Map<String,String> headers) throws IOException {
        AnalyticsLogger.logDebug("HTTPUtils","post url: "+url+", data: "+data);
        b.a.a.c.c.h request = new b.a.a.c.c.h(url);

        for (String key: headers.keySet()) {
            request.b(key,headers.get(key));
        }

        List<b.a.a.k.l> params = new ArrayList<>();
        for (String key: data.keySet()) {
            params.add(new b.a.a.k.l(key, data.get(key)));
        }

        b.a.a.c.b.a_2 e = new b.a.a.c.b.a_2(params);
        request.a(e);

        b.a.a.s response = httpClient.a(request);

        return readResponse(response);
    }

    /**
     * Unlike readResponse, this accepts only 200, so a 201 from an upload counts as a failure.
     */
    public static String uploadFile(String url, File file, String metadata) throws IOException {
        b.a.a.c.c.h request = new b.a.a.c.c.h(url);

        b.a.a.h.a.j builder = b.a.a.h.a.j.a();
        builder.a("file", new b.a.a.h.a.a.d_2(file, b.a.a.h.e_2.d, file.getName()));

        // The metadata part is left out entirely when metadata is null.
        if(metadata != null) {
            builder.a("metadata", new b.a.a.h.a.a.e_2(metadata, b.a.a.h.e_2.c));
        }
        k_2 entity = builder.c();
        request.a(entity);
        AnalyticsLogger.logDebug("HTTPUtils","req: "+request);
        AnalyticsLogger.logDebug("HTTPUtils","entity: "+entity);
       
        b.a.a.s response = httpClient.a(request);
        af statusLine = response.a();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The body is read and logged before the status check, so error responses are logged here
        // too.
        response.b().a(stream);
        stream.close();
        String responseData = stream.toString("UTF-8");
        AnalyticsLogger.logInfo("HTTPUtils", responseData);
        if(statusLine.b() != 200) {
            response.b().f().close();
            throw new IOException(statusLine.c());
        }
        return responseData;
    }
}
