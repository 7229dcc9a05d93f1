/*
 * Obtains a visitor id for an install and stores it along with any marketing data. A request body
 * is built from device data merged with optional marketing data and sent to the server API.
 * trackInstall then writes the marketing data and the id through writers that share one
 * FileManager with the readers. When no id comes back or a write fails, the marketing data is
 * saved under the "FAILED_VISITOR_DATA" marker instead. generateDeviceFile can later read that
 * data back, reuse a stored id or request a new one, and write the id.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceInfoProvider;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexMarketingData;
import dalderex.android.dalmenia.com.bigbraintracker.readers.DeviceInfoReader;
import dalderex.android.dalmenia.com.bigbraintracker.readers.MarketingFileReader;
import dalderex.android.dalmenia.com.bigbraintracker.send_events.DaldeRexApi;
import dalderex.android.dalmenia.com.bigbraintracker.writers.DeviceInfoWriter;
import dalderex.android.dalmenia.com.bigbraintracker.writers.MarketingInfoWriter;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

class InstallationTracker {

	private final DaldeRexDeviceInfoProvider deviceInfoProvider;
	private final DeviceInfoWriter deviceInfoWriter;
	private final DaldeRexApi.DaldeRexServerApi brainServerApi;
	private DeviceInfoReader deviceInfoReader;
	private final MarketingInfoWriter marketingInfoWriter;
	private final MarketingFileReader marketingFileReader;

	public InstallationTracker(Context appContext) {
		deviceInfoProvider = new DaldeRexDeviceInfoProvider(appContext);
		FileManager fileManager = new FileManager(appContext);
		deviceInfoWriter = new DeviceInfoWriter(deviceInfoProvider, fileManager);
		brainServerApi = DaldeRexApi.get();
		deviceInfoReader = new DeviceInfoReader(fileManager);
		marketingInfoWriter = new MarketingInfoWriter(fileManager);
		marketingFileReader = new MarketingFileReader(fileManager);
	}

	@VisibleForTesting
	protected InstallationTracker(DaldeRexDeviceInfoProvider deviceInfoProvider,
	                              DeviceInfoWriter deviceInfoWriter,
	                              DaldeRexApi.DaldeRexServerApi brainServerApi,
	                              MarketingInfoWriter marketingInfoWriter,
	                              DeviceInfoReader deviceInfoReader,
	                              MarketingFileReader marketingFileReader) {
		this.deviceInfoProvider = deviceInfoProvider;
		this.deviceInfoWriter = deviceInfoWriter;
		this.brainServerApi = brainServerApi;
		this.marketingInfoWriter = marketingInfoWriter;
		this.deviceInfoReader = deviceInfoReader;
		this.marketingFileReader = marketingFileReader;
	}

	/**
	 * Both writes run together, and the call blocks until each emits. Success needs both to emit
	 * true, and any error counts as failure. For example, if the marketing write gives true and
	 * the visitor write gives false, the early return is skipped and control falls through to the
	 * fallback.
	 */
	Observable<String> trackInstall(@Nullable DaldeRexMarketingData daldeRexMarketingData){
		return getVisitorId(daldeRexMarketingData)
				.flatMap(visitorJson -> {
					// A response without visitor_id gives an empty string, which sends control to
					// the fallback below.
					String visitorId = visitorJson.optString("visitor_id", "");
					if(!TextUtils.isEmpty(visitorId)){
						Boolean success = writeMarketingDataAsync(daldeRexMarketingData, visitorId)
								.zipWith(writeVisitorIdAsync(visitorId),
										(writeMarketingDataSucess, writeVisitorSuccess) ->
										writeMarketingDataSucess != null && writeVisitorSuccess != null
										&& writeMarketingDataSucess && writeVisitorSuccess)
								.onErrorReturn(it -> false)
								.toBlocking().first();
						if(success != null && success) {
							return Observable.just(visitorId);
						}
					}
					// Reached when the id is empty or either write failed. Blocking makes the
					// fallback write finish before the empty id is emitted, and its errors are
					// ignored.
					writeMarketingDataAsync(daldeRexMarketingData, "FAILED_VISITOR_DATA")
							.onErrorReturn(it -> false)
							.toBlocking().first();
					return Observable.just("");
				});
	}

	public Observable<Boolean> hasDeviceData(){
		// No scheduler is set, so the read runs on the subscribing thread. The result is true only
		// when a device record exists.
		return Observable.fromCallable(() -> {
			DaldeRexDeviceData daldeRexDeviceData = deviceInfoReader.readDeviceData();
			return daldeRexDeviceData != null;
		});
	}

	public Observable<Boolean> generateDeviceFile(){
		return Observable.fromCallable(() -> {
			String visitorId = "";
			// Without marketing data saved under the failure marker there is nothing to retry, so
			// false is returned without a server call.
			DaldeRexMarketingData daldeRexMarketingData = marketingFileReader.readMarketingData("FAILED_VISITOR_DATA");
			if(daldeRexMarketingData == null){
				return false;
			}
			// A null device record throws here, which leaves visitorId empty so that a new id is
			// requested.
			try {
				visitorId = deviceInfoReader.readDeviceData().visitorId;
			} catch (NullPointerException ignore) {
			}
			if(TextUtils.isEmpty(visitorId)) {
				// A server error becomes an empty object, so visitorId stays empty.
				JSONObject visitor = getVisitorId(marketingFileReader.readMarketingData("FAILED_VISITOR_DATA"))
						.onErrorReturn(it -> new JSONObject())
						.toBlocking().first();
				visitorId = visitor.optString("visitor_id", "");
			}
			return writeVisitorIdAsync(visitorId)
					.onErrorReturn(it -> false)
					.toBlocking().first();
		}).subscribeOn(Schedulers.computation());
	}

	private Observable<JSONObject> getVisitorId(@Nullable DaldeRexMarketingData marketingData) {

		JSONObject visitor = new JSONObject();
		JSONObject visitorData = new JSONObject();
		JSONObject deviceInfoJson = deviceInfoProvider.getDeviceData("").asJSON();
		// Marketing fields are copied after device fields, so a key present in both keeps the
		// marketing value. The request body has the form {"visitor": {...}}.
		if(marketingData != null) {
			JSONUtils.copyIntoJson(visitorData, deviceInfoJson, marketingData.asJSON());
		} else {
			JSONUtils.copyIntoJson(visitorData, deviceInfoJson);
		}
		// If the put fails it is only logged, and the request is still sent with an empty outer
		// object.
		try {
			visitor.put("visitor", visitorData);
		} catch (JSONException e) {
			Timber.e(e, "error generating visitor id");
		}

		return brainServerApi.getVisitorId(visitor);
	}

	private Observable<Boolean> writeVisitorIdAsync(String visitorId) {
		return deviceInfoWriter.writeToFile(visitorId);
	}

	/**
	 * The first writer argument is either the real visitor id or the failure marker that
	 * generateDeviceFile reads back.
	 */
	private Observable<Boolean> writeMarketingDataAsync(@Nullable DaldeRexMarketingData daldeRexMarketingData, String visitorId) {
		return marketingInfoWriter.write(visitorId, daldeRexMarketingData);
	}


}
