/*
 * Tracks whether the user falls under CCPA and pushes the stored opt-out choice to third-party
 * SDKs. MRGSCCPAState holds the persisted flags, and PrivacyMediator fans allow or prevent calls
 * out to the detected SDKs. The country is fetched only while the user is not yet under CCPA, and
 * a California result marks them as under it.
 */
package ru.pelraro.mrgservice.ccpa;

import android.app.Activity;
import android.util.Log;

import app.gdpr2.CountryFetcher;

import ru.pelraro.mrgservice.ccpa.privacy.PrivacyMediator;
import ru.pelraro.mrgservice.data.Country;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public class MRGSCCPAImpl extends MRGSCCPA {

  private static final String CCPA_REQUIRED_COUNTRY = "US";
  private static final String CCPA_REQUIRED_REGION = "CA";

  private final MRGSCCPAState state;
  private final PrivacyMediator mediator;

  public MRGSCCPAImpl(Activity activity) {
    this.state = new MRGSCCPAState(activity);
    this.mediator = new PrivacyMediator(activity);

    // Applies the stored preference at construction; setCCPAUserPreference applies each new one.
    updateMediator();
  }

  // region - CCPA Logic

  private boolean isCalifornia(Country country) {
    // The match ignores case, so country "us" with region "ca" matches, while "US" with "NY" does
    // not.
    return CCPA_REQUIRED_COUNTRY.equalsIgnoreCase(country.country)
        && CCPA_REQUIRED_REGION.equalsIgnoreCase(country.region);
  }

  private void updateMediator() {
    if (getCCPAUserPreference() == 1) {
      Log.v("MRGSGDPR", "Disabling all external SDKs CCPA settings");
      state.setDisabledExternalSDKs(true);
      mediator.preventShareData();
    } else if (state.hasDisabledExternalSDKs()) {
      Log.v("MRGSGDPR", "Enabling all external SDKs CCPA settings");
      state.setDisabledExternalSDKs(false);
      mediator.allowShareData();
    }
  }

  // endregion

  @Override
  public void fetchCountryIfNeeded() {
    if (!isUnderCCPA()) {
      CountryFetcher.requestCountry(new Consumer<Country>() {
        @Override
        public void accept(Country country) {
          onCountryChanged(country);
        }
      });
    } else {
      Log.v("MRGSGDPR", "Skip fetch a country cause: User already under CCPA");
    }
  }

  @Override
  public int getCCPAUserPreference() {
    return state.getCCPAPreference();
  }

  @Override
  public boolean isUnderCCPA() {
    return state.isUnderCCPA();
  }

  public void onCountryChanged(Country country) {
    // A null country leaves the stored flag unchanged.
    if (country != null) {
      Log.v("MRGSGDPR", String.format("Received country and region info for CCPA - country: %s, region: %s", country.country, country.region));
      state.setUnderCCPA(isCalifornia(country));
    }
  }

  @Override
  public void setCCPAUserPreference(int status) {
    state.setCCPAPreference(status);
    updateMediator();
  }
}
