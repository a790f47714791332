/*
 * Finishes registration by linking the signed-in session to the app backend and restoring saved
 * progress. After the intro it writes init=1 to the user's map entry and reads that entry once. If
 * the entry holds a non-empty uuid, it posts a User built from the session token and auth headers
 * to the API. A successful reply gives a JWT that replaces the current Firebase sign-in through
 * signInWithCustomToken. The profile screen then opens. If a user is signed in, the remote
 * progress node is copied into SharedPreferences and onboarding flags are derived from the
 * restored levels.
 */
package com.torrenia.englishdost4.navigationitems.profile.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.torrenia.englishdost4.MyApplication;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdostlib.registration.RegistrationActivity;
import com.torrenia.englishdostlib.util.SessionPrefs;
import com.torrenia.englishdostlib.dto.User;
import com.torrenia.englishdostlib.dto.UserAuthenticated;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAuthentication extends RegistrationActivity {

    private FirebaseAuth firebaseAuth;
    /**
     * JWT from the authenticate call. It is set only on a successful response and read by
     * signInWithToken.
     */
    private String jwtToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onIntroFinished() {
        super.onIntroFinished();
        Toast.makeText(this, "auth completed", Toast.LENGTH_SHORT).show();
        // The write is not awaited; fetchUserData then reads the same node.
        AppUtils.getUserMapReference(this).child(SessionPrefs.getUserId(this)).child("init")
                .setValue(1);
        fetchUserData();
    }

    private void fetchUserData() {
        AnalyticsLogger.log("ActivityAuthentication", "fetchdata1");
        DatabaseReference databaseReference = AppUtils.getUserMapReference(this)
                .child(SessionPrefs.getUserId(this));
        AnalyticsLogger.log("ActivityAuthentication", "fetchdata2 " + databaseReference);
        // The node is read once rather than watched, so later changes do not call authenticate
        // again.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AnalyticsLogger.log("ActivityAuthentication", "fetchdata3 " + dataSnapshot
                        .exists());
                if (dataSnapshot.exists()) {
                    DataSnapshot uuidSnapshot = dataSnapshot.child("uuid");
                    AnalyticsLogger.log("ActivityAuthentication", "fetchdata4 " +
                            uuidSnapshot);
                    // A missing entry, a missing uuid or an empty uuid ends the flow here with no
                    // message; only a non-empty value reaches authenticate.
                    if (uuidSnapshot.exists() && !"".equals(uuidSnapshot.getValue())) {
                        authenticate((String) uuidSnapshot.getValue());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Read failures are logged and shown as a toast, and the flow stops there.
                AnalyticsLogger.log("ActivityAuthentication", "failure " + error);
                Toast.makeText(ActivityAuthentication.this, "failed to fetch user " +
                        "data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void authenticate(String uuid) {
        AnalyticsLogger.log("ActivityAuthentication", "fetchdata5 " + uuid);
        // The uuid is stored locally before the network call, so it is kept even if authentication
        // fails.
        SessionPrefs.saveUuid(this, uuid);
        MyApplication application = (MyApplication) getApplication();
        // The session's auth token string is sent as the User's display-name field.
        String displayName = ((TwitterAuthToken) digitsSession
                .getAuthToken()).token;
        Map<String, String> headers = getAuthHeaders(digitsSession);
        User user = new User(displayName, uuid, AppPreferences.getUserName(this), headers);
        Call<UserAuthenticated> call = application.getApiService()
                .authenticateUser(user);
        // The call runs asynchronously. Both failure paths show the same toast, so network errors
        // and unsuccessful replies look alike to the user.
        call.enqueue(new Callback<UserAuthenticated>() {
            @Override
            public void onResponse(Call<UserAuthenticated> call,
                                     Response<UserAuthenticated>
                                                 response) {
                // Only a successful response moves on; failures show a message.
                if (response.isSuccessful()) {
                    // Signing out first means the custom-token sign-in below replaces whatever
                    // Firebase user was active.
                    jwtToken = response.body().getJwtToken();
                    firebaseAuth.signOut();
                    signInWithToken();
                } else {
                    Toast.makeText(ActivityAuthentication.this, "authentication failed",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserAuthenticated> call, Throwable
                    t) {
                AnalyticsLogger.log("ActivityAuthentication", "failure " + t);
                Toast.makeText(ActivityAuthentication.this, "authentication failed",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void signInWithToken() {
        AnalyticsLogger.log("ActivityAuthentication", "fetch data6 token present: " + (jwtToken != null));
        // With no token in the reply, no sign-in happens and the profile is not opened.
        if (jwtToken != null) {
            firebaseAuth.signInWithCustomToken(jwtToken).addOnCompleteListener
                    (ActivityAuthentication.this, new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                        @Override
                        public void onComplete(Task
                                                             <com.google.firebase.auth.AuthResult> task) {
                            // Opens the profile whether or not the sign-in task succeeded; the
                            // progress restore below runs only when a user is signed in.
                            openProfile();
                            if (firebaseAuth.getCurrentUser() == null) {
                                return;
                            }
                            // getToken(true) forces a fresh ID token before the progress node is
                            // read.
                            firebaseAuth.getCurrentUser()
                                    .getToken(true)
                                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>
                                            () {
                                        @Override
                                        public void onComplete(Task<GetTokenResult> task) {
                                            AnalyticsLogger.log
                                                    ("ActivityAuthentication",
                                                            "idToken received");
                                            AppUtils.getUserReference
                                                    (ActivityAuthentication.this).child
                                                    ("progress").addListenerForSingleValueEvent(new ValueEventListener() {

                                                @Override
                                                public void onDataChange(DataSnapshot
                                                                        dataSnapshot) {
                                                    // Each child of progress is one preference key. A
                                                    // missing node leaves local preferences unchanged
                                                    // and skips the migration.
                                                    if (dataSnapshot.exists()) {
                                                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                                                            savePreference(child.getKey(),
                                                                    child.getValue());
                                                        }
                                                        // Runs after the copy loop, so the levels it checks
                                                        // are the restored ones.
                                                        migrateLevelPreferences();
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError error) {

                                                }
                                            });
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Marks onboarding as done for each activity whose restored level is above 1. A missing level
     * counts as 1 and sets nothing. For example, CURRENT_VOCAB_LEVEL 3 sets VOCAB_NUX_DONE to
     * true, while 1 leaves it as it was.
     */
    private void migrateLevelPreferences() {
        SharedPreferences preferences = AppPreferences.getPreferences(this);
        if (preferences.getInt("CURRENT_LEVEL", 1) > 1) {
            AppPreferences.markGrammarFirstOpenDone(this);
        }
        if (preferences.getInt("CURRENT_READ_ALOUD_LEVEL", 1) > 1) {
            preferences.edit()
                    .putBoolean("READING_NUX_DONE", true)
                    .apply();
        }
        if (preferences.getInt("CURRENT_STORY_RETELL_LEVEL", 1) > 1) {
            preferences.edit()
                    .putBoolean("STORY_RETELL_NUX_DONE", true)
                    .apply();
        }
        if (preferences.getInt("CURRENT_CONVERSATION_LEVEL", 1) > 1) {
            preferences.edit()
                    .putBoolean("CONVERSATION_NUX_COMPLETE", true)
                    .apply();
        }
        if (preferences.getInt("CURRENT_VOCAB_LEVEL", 1) > 1) {
            preferences.edit()
                    .putBoolean("VOCAB_NUX_DONE", true)
                    .apply();
        }
    }

    /**
     * Copies one remote value into SharedPreferences according to its runtime type. Firebase
     * returns whole numbers as Long, which intValue narrows: 7L is stored as int 7, and values
     * beyond the int range wrap. Any other type, such as Double or a nested map, is not stored.
     */
    private void savePreference(String key, Object value) {
        AnalyticsLogger.log("ActivityAuthentication", "preference :" + key + "=" +
                value);
        SharedPreferences preferences = AppPreferences.getPreferences(this);
        if (value instanceof Long) {
            preferences.edit()
                    .putInt(key, ((Long) value).intValue())
                    .apply();
        } else if (value instanceof Boolean) {
            preferences.edit()
                    .putBoolean(key, (Boolean) value)
                    .apply();
        } else if (value instanceof String) {
            preferences.edit()
                    .putString(key, (String) value)
                    .apply();
        }
    }

    private void openProfile() {
        // Uses the same selectedNavItem value, 4, that ActivityProfile sets in onProfileSaved.
        selectedNavItem = 4;
        Intent intent = new Intent(this, ActivityProfile.class);
        startActivity(intent);
        // finish removes this screen, so leaving the profile does not return here.
        finish();
    }
}
