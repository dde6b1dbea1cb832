/*
 * Turns dispatched actions into a screen state kept in LiveData, starting at Idle; only dispatch
 * changes it, and observers read state.
 */
package com.zalvara.android.ui.inbox.received.switcher

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SwitcherListingStackViewModel : ViewModel() {
    sealed class Action {
        object Load : Action()
        object ExitClick : Action()
        object SwitchToQr : Action()
    }

    sealed class State {
        object Idle : State()
        object ListingReady : State()
        object SwitchReady : State()
    }

    private val mState = MutableLiveData<State>(State.Idle)
    val state: LiveData<State> = mState

    /**
     * Load and ExitClick both give ListingReady. setValue must run on the main thread, and it
     * notifies observers even when the state repeats.
     */
    fun dispatch(action: Action) {
        mState.value = when (action) {
            Action.Load, Action.ExitClick -> State.ListingReady
            Action.SwitchToQr -> State.SwitchReady
        }
    }
}
