/*
 * Looks up the device's country over HTTP once per process and hands the result to callers on the
 * main thread. getCountryAsync serves a cached Country at once, or else queues a ThreadPool task.
 * That task locks the singleton, fetches with up to four timed attempts, caches the result and
 * delivers it. Only a non-null result is cached, so a failed lookup is tried again on the next
 * request. The static helpers at the end read or write the shared state and forward calls on a
 * given instance.
 */
package app.gdpr2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import app.tornerio.core.ThreadPool;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRestClient;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.data.Country;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public class CountryFetcher {

  public static final String TAG = "b";

  public static final CountryFetcher INSTANCE = new CountryFetcher();

  public static final long FETCH_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);
  /**
   * Volatile so the main-thread fast path sees a value written by the worker thread, which writes
   * it while holding the lock.
   */
  public volatile @Nullable Country country = null;

  /**
   * A null consumer is ignored, so no fetch starts for it.
   */
  public static void requestCountry(@Nullable final Consumer<Country> consumer) {
    MRGSLog.function();

    if (consumer != null) {
      INSTANCE.getCountryAsync(consumer);
    }
  }

  public final void checkNetworkAvailable() throws IOException {
    if (MRGSDevice.instance().getReachability() == 0) {
      throw new IOException(TAG + " The network is not accessible.");
    }
  }

  /**
   * Each attempt first sleeps delay * attempt and then retries on any throwable, including an
   * interrupted sleep. From attempt 0 with a 3000 ms delay, failures wait 0, 3000, 6000 and 9000
   * ms over four attempts, and the fourth failure returns null.
   */
  public final Country fetchCountryWithRetry(final long delay, final int attempt) {
    Country country = null;
    try {

      Thread.sleep(delay * attempt);

      checkNetworkAvailable();

      final MRGSRestClient mrgsRestClient = new MRGSRestClient(MRGService.getMRGSHost().getCountryUrl());

      mrgsRestClient.setConnectTimeout(5000);
      mrgsRestClient.setReadTimeout(5000);
      mrgsRestClient.execute(MRGSRestClient.RequestMethod.GET);

      final int statusCode = mrgsRestClient.getResponseCode();
      // Any status other than 200 becomes an IOException, so it takes the same retry path as a
      // network error.
      if (statusCode == HttpURLConnection.HTTP_OK) {
        final String response = mrgsRestClient.getResponse();
        country = parseCountry(response);
      } else {
        throw new IOException("status code: " + statusCode + " reason phrase: " + mrgsRestClient.getReasonPhrase());
      }

    } catch (Throwable throwable) {
      MRGSLog.error(TAG + " cannot fetch country cause: " + throwable.getMessage(), throwable);
      if (attempt < 3) {
        MRGSLog.vp(TAG + " retry fetch country.");
        country = fetchCountryWithRetry(delay, attempt + 1);
      }
    }
    return country;
  }

  /**
   * The cached-value check runs without the lock, and the worker checks again inside it, so
   * concurrent callers start at most one fetch. Callers queued behind that fetch reuse its result.
   */
  public final void getCountryAsync(@NonNull final Consumer<Country> consumer) {
    if (country != null) {
      deliverCountry(country, consumer);
    } else {
      ThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          synchronized (CountryFetcher.this) {
            if (country == null) {
              country = fetchCountryWithRetry(FETCH_DELAY_MILLIS, 0);
            }
            // This runs on every path, so each consumer is called once, with null when all
            // attempts failed.
            deliverCountry(country, consumer);
          }
        }
      });
    }
  }

  /**
   * The consumer always runs on the main thread, whichever thread called this.
   */
  public final void deliverCountry(final @Nullable Country country, final @NonNull Consumer<Country> consumer) {
    ThreadPool.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MRGSLog.vp(getTag() + " fetchCountry result: " + country);
        consumer.accept(country);
      }
    });
  }

  @Nullable
  public final Country parseCountry(@Nullable final String response) {

    // Null and empty responses both return null without parsing.
    if (TextUtils.isEmpty(response)) {
      MRGSLog.vp(TAG + " Cannot fetch country cause: The response is empty.");
      return null;
    }

    final MRGSMap mrgsMap = MRGSJson.mapWithString(response);

    // A null from mapWithString is treated as unparseable input, and null is returned.
    if (mrgsMap == null) {
      MRGSLog.vp(TAG + " Cannot convert response: " + response);
      return null;
    }

    final Country country = Country.fromMap(mrgsMap);
    MRGSLog.vp(TAG + " fetching country result: " + country.toString());
    return country;
  }

  public static String getTag() {
    return TAG;
  }

  public static long getFetchDelayMillis() {
    return FETCH_DELAY_MILLIS;
  }

  public static Country getCountry(CountryFetcher fetcher) {
    return fetcher.country;
  }

  /**
   * Returns the value just stored, so a caller can assign and use it in one expression.
   */
  public static Country setCountry(CountryFetcher fetcher, Country country) {
    fetcher.country = country;
    return country;
  }

  public static Country fetchCountryDelayed(CountryFetcher fetcher, long delay, int attempt) {
    return fetcher.fetchCountryWithRetry(delay, attempt);
  }

  public static void notifyCountry(CountryFetcher fetcher, Country country, Consumer<Country> consumer) {
    fetcher.deliverCountry(country, consumer);
  }
}
