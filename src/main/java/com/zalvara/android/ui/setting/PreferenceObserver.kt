package com.zalvara.android.ui.setting

import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalvara.android.data.preference.AppPreferenceHelper

/** Calls onChange with the key of each stored preference that changes, until the owner is destroyed. */
fun observe(owner: LifecycleOwner, preferenceHelper: AppPreferenceHelper, onChange: (String?) -> Unit) {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> onChange(key) }
    preferenceHelper.preferences.registerOnSharedPreferenceChangeListener(listener)
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY)
            preferenceHelper.preferences.unregisterOnSharedPreferenceChangeListener(listener)
    })
}
