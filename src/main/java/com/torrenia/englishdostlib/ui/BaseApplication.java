/*
 * Application object holding state shared by all activities: the engagement value that
 * BaseActivity raises and lowers, the session start time, and one Retrofit service. The service is
 * built in onCreate against the base URL from the api.base.url system property, or a local
 * default, with Gson conversion.
 */
package com.torrenia.englishdostlib.ui;

import android.app.Application;

import com.torrenia.englishdostlib.dto.RetrofitService;

import retrofit2.Retrofit;

public class BaseApplication extends Application {

  public int engagementState = 0;

  public long sessionStartTime;

  private RetrofitService retrofitService;

  @Override public void onCreate() {
    super.onCreate();
    engagementState = 0;
    sessionStartTime = System.currentTimeMillis();
    retrofitService = createRetrofitService();
  }

  private RetrofitService createRetrofitService() {
    return new Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "http://127.0.0.1:8765/app/api/"))
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(RetrofitService.class);
  }

  public RetrofitService getRetrofitService() {
    // Before onCreate has run, each call builds a new service that is not cached.
    return retrofitService != null ? retrofitService : createRetrofitService();
  }

  public void resetSessionStart(long sessionExpiry) {
    sessionStartTime = System.currentTimeMillis();
  }


  /**
   * Called by BaseActivity.logExperience with the screen's time in seconds; the base does nothing,
   * so subclasses may override it.
   */
  public void onExperienceEnded(BaseActivity activity, long duration){};
}
