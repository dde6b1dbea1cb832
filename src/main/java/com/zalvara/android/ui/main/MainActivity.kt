/*
 * Entry screen with three buttons, each replacing the fragment in one container with a new screen:
 * two daily recommendation screens and the received inbox switcher.
 */
package com.zalvara.android.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalvara.android.R
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign.DRRedesignFragment
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.DRRedesignMultiTypeFragment
import com.zalvara.android.ui.inbox.received.switcher.SwitcherListingStackFragment

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        open(R.id.btn_daily_recommendations) { DRRedesignFragment() }
        open(R.id.btn_daily_recommendations_photo) { DRRedesignMultiTypeFragment() }
        open(R.id.btn_received_inbox) { SwitcherListingStackFragment.newInstance() }
    }

    /**
     * The factory runs on each click, so every tap builds a new fragment. Nothing is added to the
     * back stack, so back leaves the activity rather than returning to the previous screen.
     */
    private fun open(buttonId: Int, screen: () -> Fragment) = findViewById<View>(buttonId).setOnClickListener {
        supportFragmentManager.beginTransaction().replace(R.id.screen_container, screen()).commit()
    }
}
