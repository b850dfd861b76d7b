/*
 * Reads the stored theme index once, when the ViewModel is created. Nothing here updates
 * themeLiveData afterwards, so observers only ever get that first value.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.app.TermiusStorage;

/** The current theme index (0 light, 1 dark) for views that draw themselves. */
public class ThemeViewModel extends ViewModel {

    private final MutableLiveData<Integer> themeLiveData =
            new MutableLiveData<>(TermiusStorage.getInstance().getThemeIndex());

    public LiveData<Integer> getThemeLiveData() {
        return themeLiveData;
    }
}
