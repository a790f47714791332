/*
 * Runs the app's background sync. Each pass first uploads older voice recordings from external
 * storage, then posts queued free-session requests to the server. A local file or stored request
 * is deleted only after the server's JSON reply reports success. Replies are parsed with one
 * shared Gson instance into Status and FreeSessionResponse. Anything not confirmed stays in place
 * and is retried on the next sync.
 */
package com.torrenia.englishdost4.common.utils.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Environment;

import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.HttpUtils;
import com.torrenia.englishdost4.common.utils.sync.dto.FreeSessionResponse;
import com.torrenia.englishdost4.common.utils.sync.dto.Status;
import com.torrenia.englishdost4.navigationitems.mentor.sku.db.FreeSessionDao;
import com.torrenia.englishdost4.navigationitems.mentor.sku.FreeSessionDetails;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static Gson gson = new Gson();
    /**
     * Content resolver, for performing database operations.
     */
    private final ContentResolver contentResolver;
    private final SharedPreferences prefs;
    /**
     * Read once per adapter instance from the upload.base.url system property, falling back to a
     * local address; each endpoint path is appended to it directly.
     */
    private String baseUrl = System.getProperty("upload.base.url", "http://127.0.0.1:8767/app/api/");

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        contentResolver = context.getContentResolver();

        prefs = AppPreferences.getPreferences(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient provider, SyncResult result) {
        AnalyticsLogger.logInfo("SyncAdapter", "Beginning network synchronization");
        try {
            uploadRecordings();
            syncFreeSessions();
        } catch (Exception e) {
            AnalyticsLogger.logError("SyncAdapter", "error during sync", e);
        }
        AnalyticsLogger.logInfo("SyncAdapter", "Network synchronization complete");
    }

    private void syncFreeSessions() {
        AnalyticsLogger.logDebug("SyncAdapter", "Syncing free session requests");
        FreeSessionDao dao = FreeSessionDao.getInstance();
        List<FreeSessionDetails> freeSessionDetailsList = dao.loadSessions(getContext());
        for (int i = 0; i < freeSessionDetailsList.size(); i++) {
            FreeSessionDetails session = freeSessionDetailsList.get(i);
            Map models = new HashMap<>();
            models.put("name", session.getName());
            models.put("number", session.getPhoneNumber());
            models.put("timeOfDay", session.getTimeOfDay());
            try {
                String response = HttpUtils.postForm(baseUrl + "/freeSession", models, new HashMap<String, String>());
                FreeSessionResponse result = gson.fromJson(response, FreeSessionResponse.class);
                AnalyticsLogger.logDebug("SyncAdapter", result.toString());
                // Only a true result deletes the stored request; false keeps it for the next sync.
                if (result.result) {
                    dao.deleteSession(session.getId(), getContext());
                    AnalyticsLogger.logDebug("SyncAdapter", "Removed " + session.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
                AnalyticsLogger.logDebug("SyncAdapter", "Removal of " + session.toString() + " failed");
            }
        }
    }

    /**
     * Uploads recording files from the englishdost4 directory, newest first, deleting each one the
     * server accepts. A missing, unreadable or empty directory means there is nothing to do.
     */
    private void uploadRecordings() {
        long currentTime = System.currentTimeMillis();
        String sdCard = Environment.getExternalStorageDirectory().getPath();
        File recordingDir = new File(sdCard, "englishdost4");
        if (recordingDir.exists() && recordingDir.isDirectory()) {
            File[] recordings = recordingDir.listFiles();
            if (recordings == null || recordings.length == 0) {
                return;
            }
            // Newest recordings first
            Arrays.sort(recordings, new Comparator() {
                public int compare(Object o1, Object o2) {

                    return compareFiles((File) o1, (File) o2);
                }

                public int compareFiles(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                }
            });
            String prevPeriodicity = null;
            boolean canUpload = false;
            for (File recording : recordings) {
                String[] nameParts = recording.getName().split("\\.");
                // Only readable files whose name's second dot-separated part is "vaw" are
                // considered, such as "daily_3.vaw". All other files are ignored and left in
                // place.
                if (recording.canRead() && nameParts.length > 1 && nameParts[1].equals("vaw")) {
                    try {
                        AnalyticsLogger.logDebug("SyncAdapter", "test file: " + recording.getName());
                        // The group is the name up to the first underscore. A name with no
                        // underscore makes substring throw, which the catch below logs, skipping
                        // that file.
                        String currentPeriodicity = recording.getName().substring(0, recording.getName().indexOf('_'));
                        if (prevPeriodicity == null) {
                            prevPeriodicity = currentPeriodicity;
                        }
                        // Keep the newest recordings of the latest group for two days
                        if (!canUpload && prevPeriodicity.equals(currentPeriodicity) && currentTime < recording.lastModified() + 172800000) {
                            continue;
                        } else {
                            canUpload = true;
                        }
                        AnalyticsLogger.logDebug("SyncAdapter", "uploading: " + recording.getName());
                        String response = HttpUtils.uploadFile(baseUrl + "uploads/englishdost4", recording, null);
                        Status status = gson.fromJson(response, Status.class);
                        AnalyticsLogger.logDebug("SyncAdapter", response + "$$");
                        // The file is deleted only when a reply came back and its status is true;
                        // otherwise it stays for a later sync.
                        if (response != null && status.status) {
                            AnalyticsLogger.logDebug("SyncAdapter", "delete: " + recording.getName());
                            recording.delete();
                        }
                        canUpload = true;
                    } catch (Exception e) {
                        AnalyticsLogger.logError("SyncAdapter", "unable to upload " + recording.getAbsolutePath(), e);
                    }
                }
            }
        }
    }


}
