/*
 * Shows the splash layout and then branches on network state. With an active or connecting network
 * it posts two SplashRunnable jobs, with codes 0 and 1, to run after 2 and 4 seconds. Without a
 * network it shows a dialog that cannot be cancelled, offering to exit or to open wireless
 * settings. If the user does nothing, the activity closes after 10 seconds.
 */
package com.QuaveVex.dietfood

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.SplashRunnable

class SplashScreen : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        var isInternetPresent: Boolean
        // Any failure while querying the connectivity service counts as no connection, so the
        // offline dialog is shown.
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            isInternetPresent = activeNetwork != null && (activeNetwork.isConnected || activeNetwork.isConnectedOrConnecting)
        } catch (e: Exception) {
            isInternetPresent = false
        }

        if (isInternetPresent) {

            Handler().postDelayed(SplashRunnable(0, this), 2000)
            Handler().postDelayed(SplashRunnable(1, this), 4000)

        } else {

            val dialogAlert = Dialog(this)
            dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogAlert.setContentView(R.layout.dialog_alert)
            // Back presses and outside taps cannot dismiss the dialog; only the exit button or the
            // timeout below closes it.
            dialogAlert.setCancelable(false)

            val window = dialogAlert.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val tTitle = dialogAlert.findViewById<TextView>(R.id.titile)
            tTitle.text = getString(R.string.app_name)

            val tInfo = dialogAlert.findViewById<TextView>(R.id.t_info)
            tInfo.text = getString(R.string.connect_error)

            val btnExit = dialogAlert.findViewById<Button>(R.id.btn_exit)
            btnExit.text = getString(R.string.ok)
            btnExit.setOnClickListener {
                dialogAlert.dismiss()
                finish()
            }

            val btnSetting = dialogAlert.findViewById<Button>(R.id.btn_rate)
            btnSetting.text = getString(R.string.setting)

            btnSetting.setOnClickListener {
                // Opening settings leaves the dialog up, so the 10-second timer below still ends
                // the activity.
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }

            dialogAlert.show()

            Handler().postDelayed({
                dialogAlert.dismiss()
                finish()
            }, 10000)
        }

    }
}
