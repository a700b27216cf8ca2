/*
 * Shows a block of text from the launching Intent across the whole screen, with a header above it.
 * onCreate first binds the views, then reads the "text", "language" and "isFromDes" extras. When
 * "isFromDes" is true the text is rendered as HTML, otherwise it is shown as-is. onResume
 * reapplies immersive full-screen flags each time the activity comes to the foreground, and
 * onClose finishes it.
 */
package com.telvavan.translate.newdesign.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.telvavan.translate.R
import com.telvavan.translate.customview.AutoFitHelper

class FullScreenActivity : AppCompatActivity() {

    private var mFullScreenStr: String? = null
    private var mHeaderStr: String?=null
    private lateinit var mFullScreenTextView: TextView
    private lateinit var mHeaderText: TextView
    private lateinit var mClose: ImageView
    /**
     * Chooses HTML or plain rendering of the body text, and is false when the extra is absent.
     */
    private var isFromDes:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fullscreen_layout)
        // Runs before the intent is read because the lateinit views are assigned here, and reading
        // them earlier would throw.
        initComponents()
        if (intent != null) {
            mFullScreenStr = parseText(intent)
            mHeaderStr=intent.getStringExtra("language")
            isFromDes=intent.getBooleanExtra("isFromDes",false)
            if (isFromDes){
                mFullScreenTextView.text = Html.fromHtml(mFullScreenStr)
            }else
                mFullScreenTextView.text = mFullScreenStr
            mHeaderText.text=mHeaderStr
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume rather than once in onCreate, so the hidden bars are restored after the
        // user returns to the screen.
        setFullScreen()
    }

    private fun setFullScreen() {
        val containerLayout = findViewById<ConstraintLayout>(R.id.container)
        containerLayout.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)


    }

    private fun parseText(intent: Intent): String {
        // A missing "text" extra becomes an empty string, so the body shows blank instead of null.
        return intent.getStringExtra("text") ?: ""
    }

    private fun initComponents() {
        mFullScreenTextView = findViewById<View>(R.id.fullscreen_textview) as TextView
        mHeaderText=findViewById<View>(R.id.header_text) as TextView
        mClose = findViewById<View>(R.id.exit_fullscreen) as ImageView
        AutoFitHelper.create(mFullScreenTextView)
    }

    /**
     * Takes a View so it matches the signature of an XML onClick handler, and it simply closes
     * this screen.
     */
    fun onClose(v: View) {
        finish()
    }
}
