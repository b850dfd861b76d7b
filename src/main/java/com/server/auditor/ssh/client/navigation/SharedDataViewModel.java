/*
 * Holds one MutableLiveData of BillingHelper that starts out null. Every screen that gets the same
 * view model instance sees the same holder.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.billing.BillingHelper;

public class SharedDataViewModel extends ViewModel {
  private MutableLiveData<BillingHelper> liveData = new MutableLiveData<BillingHelper>();

  public SharedDataViewModel() {
    // setValue only runs on the main thread, so this view model must be created there.
    this.resetLiveData();
  }

  private void resetLiveData() {
    liveData.setValue(null);
  }

  public MutableLiveData<BillingHelper> getLiveData() {
    return liveData;
  }
}
