/*
 * Runs the subscription paywall on top of the billing base activity. onCreate binds the layout to
 * a PayWallViewModel and routes its events into billing: a free-trial tap asks the view model for
 * a subscription, and the subscriptionAction observer then calls buyDesiredSku. The base class
 * drives the rest through callbacks. After billing init, the platinum product is chosen and its
 * price and trial length go to the view model as SkuInfo. A finished purchase opens MainActivity
 * and closes this screen. Three feature tabs switch the phone image and which tab is drawn in the
 * dark color.
 */
package com.telvavan.translate.ui.paywall

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.telvavan.translate.R
import com.telvavan.translate.analytics.logEventToFirebase
import com.telvavan.translate.analytics.logEventToFlyer
import com.telvavan.translate.analytics.CustomAnalyticsTypes
import com.telvavan.translate.billing.base.BillingConstants
import com.telvavan.translate.billing.base.PaymentProcessingActivity
import com.telvavan.translate.databinding.ActivityPaywallBinding
import com.telvavan.translate.newdesign.activity.MainActivity
import com.telvavan.translate.util.GlobalMethods

import timber.log.Timber

class PayWallActivity : PaymentProcessingActivity() {
    /**
     * Both lateinit fields are set in onCreate, and any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var payWallViewModelFactory: PayWallViewModelFactory
    private lateinit var payWallViewModel: PayWallViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPaywallBinding>(this, R.layout.activity_paywall)
        // Lets LiveData used in the layout's binding expressions refresh the views; without an
        // owner they stay at their first values.
        binding.lifecycleOwner = this

        supportActionBar?.hide()

        payWallViewModelFactory =
            PayWallViewModelFactory(this)

        // Scoped to this activity, so the same view model survives configuration changes; the
        // factory receives the activity itself.
        payWallViewModel =
            ViewModelProvider(this, payWallViewModelFactory).get(PayWallViewModel::class.java)

        binding.viewModel = payWallViewModel

        // Each emission starts buying the desired SKU set in onBillingInitDone, and these
        // observers stop with this activity's lifecycle.
        payWallViewModel.subscriptionAction.observe(this, Observer {
            buyDesiredSku()
        })

        payWallViewModel.restoreSubscriptionAction.observe(this, Observer {
            requestRestoringOfSubscription()
        })

        payWallViewModel.daysLeft.observe(this, Observer { daysLeft ->

        })

        // Sets the cost text directly and looks the view up again on every change.
        payWallViewModel.subscriptionCost.observe(this, Observer { subscriptionCostStr ->
            findViewById<TextView>(R.id.subscriptionCost).text = subscriptionCostStr
        })

        // The tap goes through the view model rather than straight to billing, and reaches
        // buyDesiredSku through the observer above.
        findViewById<LinearLayout>(R.id.freeTrialButton).setOnClickListener {
            payWallViewModel.requestSubscription()
        }

        findViewById<LinearLayout>(R.id.pwPrivacy).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.vendor.example/legal")
                )
            )
        }

        // Starts with the machine translation tab selected, matching its click handler; the other
        // two tabs keep the colors from the layout.
        findViewById<ImageView>(R.id.pwPhoneImage).setImageResource(R.drawable.ic_pw_machine_phone_image)
        findViewById<ImageView>(R.id.pw_machine_translation_image).setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorBlueDark
            )
        )
        findViewById<TextView>(R.id.pw_machine_translation_text).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorBlueDark
            )
        )

        setOnClickButtons()
    }

    /**
     * systemUiVisibility and these flags are deprecated in newer Android versions, hence the
     * suppression.
     */
    @Suppress("DEPRECATION")
    private fun setFullScreen() {
        val view: ConstraintLayout = findViewById(R.id.container)
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay the content behind the bars, and FULLSCREEN
        // and HIDE_NAVIGATION hide the bars. LOW_PROFILE dims what remains. IMMERSIVE_STICKY lets
        // a swipe show the bars briefly before they hide again.
        view.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Each of the three tab buttons logs its own analytics event and swaps in its phone image. It
     * paints its own icon and label colorBlueDark and the other two colorBlueLight, so exactly one
     * tab looks selected; for example, tapping voice leaves machine and professional light.
     */
    private fun setOnClickButtons() {
        findViewById<LinearLayout>(R.id.pw_machine_translation_button).setOnClickListener {
            // Logged on every tap, including a tap on the tab already selected, and before any
            // view changes.
            logEventToFlyer(
                this@PayWallActivity,
                CustomAnalyticsTypes.USE_PAY_WALL_MT
            )
            logEventToFirebase(
                this@PayWallActivity,
                CustomAnalyticsTypes.USE_PAY_WALL_MT
            )

            findViewById<ImageView>(R.id.pwPhoneImage).setImageResource(R.drawable.ic_pw_machine_phone_image)
            // Inside this lambda, this still refers to the activity, so it serves as the Context
            // for the color lookup.
            findViewById<ImageView>(R.id.pw_machine_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueDark
                )
            )
            findViewById<TextView>(R.id.pw_machine_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueDark
                )
            )
    
            // The other two tabs are reset to light so that only machine stays highlighted.
            findViewById<ImageView>(R.id.pw_professional_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
            findViewById<TextView>(R.id.pw_professional_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
    
            findViewById<ImageView>(R.id.pw_voice_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
            findViewById<TextView>(R.id.pw_voice_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
        }
        // Professional tab: logs USE_PAY_WALL_HT and makes only the professional icon and label
        // dark.
        findViewById<LinearLayout>(R.id.pw_professional_translation_button).setOnClickListener {
            logEventToFlyer(
                this@PayWallActivity,
                CustomAnalyticsTypes.USE_PAY_WALL_HT
            )
            logEventToFirebase(
                this@PayWallActivity,
                CustomAnalyticsTypes.USE_PAY_WALL_HT
            )

            findViewById<ImageView>(R.id.pwPhoneImage).setImageResource(R.drawable.ic_pw_professional_phone_image)
            findViewById<ImageView>(R.id.pw_machine_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
            findViewById<TextView>(R.id.pw_machine_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )

            findViewById<ImageView>(R.id.pw_professional_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueDark
                )
            )
            findViewById<TextView>(R.id.pw_professional_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueDark
                )
            )

            findViewById<ImageView>(R.id.pw_voice_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
            findViewById<TextView>(R.id.pw_voice_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
        }
        // Voice tab: logs USE_PAY_WALL_SPEECH and makes only the voice icon and label dark.
        findViewById<LinearLayout>(R.id.pw_voice_translation_button).setOnClickListener {
            logEventToFlyer(
                this@PayWallActivity,
                CustomAnalyticsTypes.USE_PAY_WALL_SPEECH
            )
            logEventToFirebase(
                this@PayWallActivity,
                CustomAnalyticsTypes.USE_PAY_WALL_SPEECH
            )

            findViewById<ImageView>(R.id.pwPhoneImage).setImageResource(R.drawable.ic_pw_voice_phone_image)
            findViewById<ImageView>(R.id.pw_machine_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
            findViewById<TextView>(R.id.pw_machine_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )

            findViewById<ImageView>(R.id.pw_professional_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )
            findViewById<TextView>(R.id.pw_professional_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueLight
                )
            )

            findViewById<ImageView>(R.id.pw_voice_translation_image).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueDark
                )
            )
            findViewById<TextView>(R.id.pw_voice_translation_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlueDark
                )
            )
        }
    }

    /**
     * Applied on every resume rather than once in onCreate, so the full-screen flags are set again
     * whenever the screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        setFullScreen()
    }

    private fun navigateToMainActivity() {
        GlobalMethods.launchActivity(this@PayWallActivity, MainActivity::class.java)
    }

    /**
     * Sets the platinum subscription product id as the desired SKU once the billing base reports
     * that it is ready.
     */
    override fun onBillingInitDone() {
        applyDesiredSku(BillingConstants.Companion.getSubscriptionProductIdForPlatinum())
    }

    /**
     * MainActivity is launched first, then finish removes the paywall so Back does not return to
     * it.
     */
    override fun onPurchaseProcessingDone() {
        navigateToMainActivity()
        finish()
    }

    /**
     * The trial length is stored as text, so 7 becomes "7"; the price string is passed unchanged.
     */
    override fun onDesiredSkuDetailsRetrieved(price: String, trialPeriodLength: Int) {
        payWallViewModel.setInfoAboutSku(
            SkuInfo(
                price,
                trialPeriodLength.toString()
            )
        )
    }

    override fun onRestoreSubscriptionStatusChanged(canceledSubsPresent: Boolean) {
        // Logged at debug level with the boolean formatted into %s; Timber emits it only where a
        // tree is planted.
        Timber.d("RESTORE ALLOWED %s", canceledSubsPresent)
        payWallViewModel.setCanceledSubscriptionsAvailability(false)
    }
}
