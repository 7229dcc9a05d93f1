/*
 * Records analytics events for an Android app: callers hand in event, user or marketing data, the
 * tracker copies it, persists it through writers that share one FileManager, and then asks
 * EventScheduler to schedule sending for the current user id. The userId field is the shared
 * state; setUser assigns it, and the write and send paths replace an empty value with "-1" before
 * use. Event writes run on the computation scheduler and, on failure, are re-posted through
 * BackoffRetryHandler with a growing try counter. reportInstallation, getUserJson and
 * getDeviceJson return deferred Observables that do their work only when subscribed.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceInfoProvider;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexMarketingData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;
import dalderex.android.dalmenia.com.bigbraintracker.data.ConnectionType;
import dalderex.android.dalmenia.com.bigbraintracker.readers.CompatibilityVersionReader;
import dalderex.android.dalmenia.com.bigbraintracker.readers.EventInfoReader;
import dalderex.android.dalmenia.com.bigbraintracker.send_events.DaldeRexApi;
import dalderex.android.dalmenia.com.bigbraintracker.send_events.EventScheduler;
import dalderex.android.dalmenia.com.bigbraintracker.writers.CompatibilityVersionWriter;
import dalderex.android.dalmenia.com.bigbraintracker.writers.EventsWriter;
import dalderex.android.dalmenia.com.bigbraintracker.writers.MarketingInfoWriter;
import dalderex.android.dalmenia.com.bigbraintracker.writers.UserAccountInfoWriter;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DaldeRexTracker {
    public static final int BIG_BRAIN_TRACKER_VERSION = 1;
    public static final Object lock = new Object();
    public static final String INSTALLATION_EVENT_NAME = "mobile_app_install";

    /**
     * Built from the application context and shared by the events, account and marketing writers
     * and the event data converter, so they all read and write through the same instance.
     */
    private final FileManager fileManager;
    private final EventsWriter eventsWriter;
    private final EventScheduler eventScheduler;
    private final UserAccountInfoWriter accountInfoWriter;
    private final EventDataConverter eventDataConverter;
    private final CompatibilityVersionReader compatibilityReader;
	private final BackoffRetryHandler backoffRetryHandler;
	private final CompatibilityVersionWriter compatibilityVersionWriter;

	private DaldeRexDeviceInfoProvider deviceInfoProvider;
    /**
     * Starts empty; the first writeEvent, writeEvents or sendEvents call turns an empty value into
     * "-1", and setUser overwrites it with the real id.
     */
    private String userId = "";
    /**
     * Used by setUser and by both write paths via subscribeOn, so that work leaves the caller's
     * thread.
     */
    private Scheduler scheduler = Schedulers.computation();
    private InstallationTracker installationTracker;
    private MarketingInfoWriter marktingInfoWriter;
	/**
	 * Held for the whole of setUserInternal, so concurrent setUser calls run their assignment and
	 * account write one after another.
	 */
	private ReentrantLock reentrantLock = new ReentrantLock();

	/**
     * Initializes the Big Brain Tracker.
     *
     * @param context any context; the file manager keeps its application context
     * @param isProd whether the production API is used
     */
	public DaldeRexTracker(final Context context, boolean isProd)
	{
		DaldeRexApi.setIsProd(isProd);
		fileManager = new FileManager(context.getApplicationContext());
		eventsWriter = new EventsWriter(fileManager, new EventInfoReader(fileManager));
		eventScheduler = new EventScheduler(context);
		accountInfoWriter = new UserAccountInfoWriter(fileManager);
		deviceInfoProvider = new DaldeRexDeviceInfoProvider(context);
		eventDataConverter = new EventDataConverter(fileManager);
		marktingInfoWriter = new MarketingInfoWriter(fileManager);
		installationTracker = new InstallationTracker(context);
		compatibilityReader = new CompatibilityVersionReader(context);
		compatibilityVersionWriter = new CompatibilityVersionWriter(context);
		backoffRetryHandler = new BackoffRetryHandler();
		checkCompat();
	}

	/**
	 * Lets tests inject the network manager, events writer, converter, installation tracker and
	 * retry handler, while the file manager and remaining writers are still built here.
	 */
	@VisibleForTesting
    protected DaldeRexTracker(final Context context, boolean isProd, GcmNetworkManager gcmNetworkManager, EventsWriter eventWriter, EventDataConverter eventDataConverter, InstallationTracker installationTracker, BackoffRetryHandler backoffRetryHandler)
	{
		this.eventDataConverter = eventDataConverter;
		this.backoffRetryHandler = backoffRetryHandler;
		DaldeRexApi.setIsProd(isProd);
		fileManager = new FileManager(context.getApplicationContext());
		eventsWriter = eventWriter;
		eventScheduler = new EventScheduler(context, gcmNetworkManager);
		accountInfoWriter = new UserAccountInfoWriter(fileManager);
        marktingInfoWriter = new MarketingInfoWriter(fileManager);
        this.installationTracker = installationTracker;
	    compatibilityReader = new CompatibilityVersionReader(context);
		compatibilityVersionWriter = new CompatibilityVersionWriter(context);
		checkCompat();
	}

    protected void setScheduler(Scheduler scheduler)
    {
        //do nothing
    }

    private void checkCompat()
	{
	}

    @VisibleForTesting
    void setMockInstallationTracker(InstallationTracker mockInstallationTracker)
    {
        installationTracker = mockInstallationTracker;
    }

    @VisibleForTesting
    void setMockMarketingInfoWriter(MarketingInfoWriter mockMarketingInfoWriter)
    {
        marktingInfoWriter = mockMarketingInfoWriter;
    }

    /**
     * Reports the app installation.
     * @param context any context
	 * @param mps marketing data, may be null
     * @return Observable with visitor Id
     */
    public Observable<String> reportInstallation(final Context context, @Nullable DaldeRexMarketingData mps)
    {
        // Nothing runs until subscription, and then it runs on the io scheduler, which can be
        // blocked by the toBlocking calls below.
        return Observable.fromCallable(()->{
            // The marketing data is copied before use, so later changes by the caller do not reach
            // the installation tracker or the stored fallback.
            DaldeRexMarketingData copy = null;
            if (mps != null)
            {
                copy = mps.copy();
            }
            DaldeRexEventData installEvent = new DaldeRexEventData.Builder(INSTALLATION_EVENT_NAME, ConnectionType.getConnectionType(context)).get();
            // Only starts an asynchronous write and does not wait for it, so the install event is
            // queued even when the visitor lookup below fails.
            writeEvent(installEvent);
            // Blocks until trackInstall emits; any error is turned into an empty id instead of
            // failing the Observable.
            String id = installationTracker.trackInstall(copy).onErrorReturn(t->"").toBlocking().first();
            if (TextUtils.isEmpty(id))
            {
                // With no visitor id, the copied marketing data is stored under the key
                // "FAILED_VISITOR_DATA", and this call blocks until that write emits.
                marktingInfoWriter.write("FAILED_VISITOR_DATA",copy).toBlocking().first();
            }
            // Subscribers receive an empty string when tracking failed or returned no id, never an
            // error from trackInstall.
            return id;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same as the three-argument version with no observer, so no user JSON is built after the
     * write.
     */
    Observable<Void> setUser(String userId, DaldeRexUserData data)
    {
        return setUser(userId,data,null);
    }

    /**
     * Call this when the user is initialized (log in).
     * @param userId the userId
     * @param data current user data
     * @param dataObserver notified with the user details once they are written, may be null
     * @return Observable
     */
    public Observable<Void> setUser(String userId, DaldeRexUserData data, @Nullable UserSettingsObserver dataObserver)
    {
        // The callable in setUserInternal runs on the computation scheduler, not on the
        // subscriber's thread.
        return setUserInternal(userId, data, dataObserver).subscribeOn(scheduler);
    }

    private Observable<Void> setUserInternal(String userId, DaldeRexUserData data, @Nullable UserSettingsObserver dataObserver){
        return Observable.fromCallable(() -> {
	        try
	        {
		        reentrantLock.lock();
		        this.userId = userId;
		        // Held weakly so a pending write does not keep the observer, such as a screen,
		        // alive; if it has been collected, the notification is skipped.
		        WeakReference<UserSettingsObserver> userSettingsObserverWeakReference = new WeakReference<>(dataObserver);
		        // Copied while the lock is held, so the caller can change its object as soon as
		        // setUser returns.
		        DaldeRexUserData copy = data.copy();
		        reGenerateVisitorIdIfMissing();
		        // Blocks inside the lock until the account writer emits; the observer gets the
		        // user JSON from the converter only after that write, so it reflects the new data.
		        accountInfoWriter.write(userId, copy)
				        .map(b->{
					        UserSettingsObserver userSettingsObserver = userSettingsObserverWeakReference.get();
					        if (userSettingsObserver != null)
					        {
						        JSONObject json = eventDataConverter.getUserDetails(userId);
						        userSettingsObserver.onUserDataReady(json);
					        }
					        return null;
				        }).toBlocking().first();
	        }
	        finally
	        {
		        reentrantLock.unlock();
	        }
	        return null;
        });
    }

	private void reGenerateVisitorIdIfMissing()
	{
		installationTracker.hasDeviceData().map(b->{
			if (!b){
			}
			return b;
		}).onErrorReturn(t->false).toBlocking().first();

	}

	/**
     * Writes a single event and schedules sending.
     * @param eventData the event data
     */
    public void writeEvent(DaldeRexEventData eventData)
    {
        writeEvent(eventData,0);
    }

    /**
     * retryCounter counts attempts already made: the first call passes 0, and each failure posts a
     * new try with the counter plus one.
     */
    private void writeEvent(DaldeRexEventData eventData, int retryCounter)
    {
		// Allows four attempts in all: tries 0 to 3 run, and the fifth call, with counter 4, only
		// logs and stops.
		if (retryCounter > 3)
		{
            Timber.e("failed to write events, all retries applied");
			return;
		}

	    if (TextUtils.isEmpty(userId)) {
			userId = "-1";
		}
			
        // A fresh copy is made on each attempt from the caller's object, so every retry writes the
        // event as it is now, not a half-used copy.
        DaldeRexEventData copy = eventData.copy();
		// On success, sending is scheduled under the userId field as it reads then, which setUser
		// may have changed since the write began.
		eventsWriter.writeEvent(userId, copy).subscribeOn(scheduler).subscribe(p -> {
				reGenerateVisitorIdIfMissing();
                eventScheduler.scheduleSendEvent(userId);
			},
				e -> {
					// Retries are posted through the backoff handler rather than called directly,
					// so a failing write does not loop at once on the same thread.
					backoffRetryHandler.postDelay(()->writeEvent(eventData,retryCounter + 1));
					Timber.e(e, "error writing file!");
				});
    }

    /**
     * Writes a list of events and schedules sending.
     * @param eventData the event data
     */
    public void writeEvents(List<DaldeRexEventData> eventData)
    {
        writeEvents(eventData,0);
    }

    /**
     * Same retry rule as writeEvent: tryNumber 0 to 3 attempt the write, and 4 gives up with a
     * log.
     */
    private void writeEvents(List<DaldeRexEventData> eventData, int tryNumber)
    {
	    if (tryNumber > 3)
	    {
		    Timber.e("failed to write events, all retries applied");
		    return;
	    }
	    if (TextUtils.isEmpty(userId)) {
		    userId = "-1";
	    }
        // Each event is copied one by one into a list of the same size, so the list and its items
        // are cut off from later changes by the caller.
        ArrayList<DaldeRexEventData> copy = new ArrayList<>(eventData.size());
        for (DaldeRexEventData item : eventData) {
            copy.add(item.copy());
        }
		eventsWriter.writeEvents(userId, copy).subscribeOn(scheduler).subscribe(p -> {
					reGenerateVisitorIdIfMissing();
                    eventScheduler.scheduleSendEvent(userId);
                },
                e -> {
                    Timber.e(e, "error writing file!");
                    backoffRetryHandler.postDelay(()->writeEvents(eventData,tryNumber+1));
                });
    }

    /**
     * can be called manually to attempt to send events all the time
     */
    public void sendEvents()
    {
	    // Uses the same "-1" default as the write paths, so events written with no user are sent
	    // under that id.
	    if (TextUtils.isEmpty(userId)) {
		    userId = "-1";
	    }
        eventScheduler.scheduleSendEvent(userId);
    }

    public Observable<JSONObject> getUserJson(String userId)
    {
        // No subscribeOn is applied, so the converter lookup runs on whatever thread subscribes.
        return Observable.fromCallable(()->{
            return eventDataConverter.getUserDetails(userId);
        });
    }

    public Observable<JSONObject> getDeviceJson(String visitorId){

        return Observable.fromCallable(()->{
            // The device data is turned into JSON text with Gson and then parsed into an org.json
            // object; a parse failure reaches the subscriber as an error from fromCallable.
            Gson gson = new Gson();
            DaldeRexDeviceData data = deviceInfoProvider.getDeviceData(visitorId);
            return new JSONObject(gson.toJson(data));
        });
    }

    /**
     * Called from inside setUser's locked section, on the thread running that work, once the user
     * data has been written.
     */
    public interface UserSettingsObserver{
        void onUserDataReady(JSONObject json);
    }
}
