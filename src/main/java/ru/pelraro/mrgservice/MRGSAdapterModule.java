/*
 * Base module with empty activity and application start/stop callbacks, so subclasses override
 * only the lifecycle events they need.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;

import app.tornerio.core.MrgsModule;

public abstract class MRGSAdapterModule implements MrgsModule {

  @Override
  public void onStart(Activity activity) {
  }

  @Override
  public void onStop(Activity activity) {
  }

  @Override
  public void onAppStart(Activity activity) {
  }

  @Override
  public void onAppStop(Activity activity) {
  }
}
