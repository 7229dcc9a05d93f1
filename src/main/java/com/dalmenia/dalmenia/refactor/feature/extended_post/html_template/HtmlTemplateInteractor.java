/*
 * Supplies the HTML page template that post bodies are embedded into, caching it in
 * SharedPreferences for up to a day. A cached copy is used only if its fetch time lies within the
 * last 24 hours and it contains the {{POST_BODY}} placeholder; otherwise the template is fetched
 * from the server. A fetched body is cached together with the current time only when it has the
 * placeholder. Any server or read failure yields an empty string rather than an error, which
 * ExtendedPostInteractor treats as no template.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.html_template;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import java.io.IOException;
import java.util.concurrent.TimeUnit;


import rx.Observable;

public class HtmlTemplateInteractor extends BaseInteractor implements HtmlTempleteVIP.Interactor {
    private static final String LAST_FETCH_TIMESTAMP = "HTML_TEMPLATE_LAST_FETCH_TIMESTAMP";
    private static final String HTML_TEMPLATE_KEY    = "HTML_TEMPLATE_KEY";
    /**
     * Placeholder that callers replace with a post's HTML body; it is also the marker that decides
     * whether a template is usable.
     */
    public static final  String REPLACE_KEY          = "{{POST_BODY}}";

    private final MobileServerApi  mobileServerApi;
    private final SharedPreferences prefs;

    public HtmlTemplateInteractor(AppComponent appComponent) {
        super(appComponent);
        this.mobileServerApi = appComponent.getMobileServerApi();
        this.prefs = appComponent.getPrefs();
    }

    public HtmlTemplateInteractor(MobileServerApi mobileServerApi, SharedPreferences prefs) {
        super(null);
        this.mobileServerApi = mobileServerApi;
        this.prefs = prefs;
    }

    @Override
    public Observable<String> getHtmlTemplate() {
        final long lastFetchTimestamp = prefs.getLong(LAST_FETCH_TIMESTAMP, 0);
        // A timestamp of 0 (never fetched) fails this check, as does one in the future. Example: a
        // template fetched 3 hours ago passes; one fetched 25 hours ago forces a new fetch.
        boolean isTimestampValid = lastFetchTimestamp > System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) &&
                lastFetchTimestamp < System.currentTimeMillis();

        if (isTimestampValid) {
            // try to load from cache.
            String savedTemplate = prefs.getString(HTML_TEMPLATE_KEY, "");
            if (!TextUtils.isEmpty(savedTemplate) && savedTemplate.contains(REPLACE_KEY)) {
                //load cache.
                return Observable.just(savedTemplate);
            }
        }

        return mobileServerApi.getHtmlTemplate()
                              .map(response -> {
                                  String body = "";

                                  // Failures return an empty string instead of throwing, so the
                                  // zip in ExtendedPostInteractor still gets a value.
                                  if (!response.isSuccessful()) {
                                      //error loading from server.
                                      return body;
                                  }

                                  try {
                                      body = response.body().string();
                                  } catch (IOException e) {
                                      //Error reading the body, nothing to do.
                                      return body;
                                  }

                                  // A body without the placeholder is still returned but not
                                  // cached, so the next call fetches again.
                                  if (!TextUtils.isEmpty(body) && body.contains(REPLACE_KEY)) {
                                      //valid template found, caching it.
                                      prefs.edit()
                                           .putLong(LAST_FETCH_TIMESTAMP, System.currentTimeMillis())
                                           .putString(HTML_TEMPLATE_KEY, body)
                                           .apply();
                                  }
                                  return body;
                              });
    }
}
