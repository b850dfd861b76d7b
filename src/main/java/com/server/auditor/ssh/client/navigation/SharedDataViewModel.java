package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.f0;

import com.server.auditor.ssh.client.billing.BillingHelper;

public class SharedDataViewModel extends ViewModel {
  private f0<BillingHelper> liveData = new f0<BillingHelper>();

  /**
   * The constructor calls resetLiveData, which hands null to the live data before any caller gets
   * it.
   */
  public SharedDataViewModel() {
    this.resetLiveData();
  }

  private void resetLiveData() {
    liveData.o(null);
  }

  public f0<BillingHelper> getLiveData() {
    return liveData;
  }
}
