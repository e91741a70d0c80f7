/*
 * Puts HomeFragment in R.id.container, swaps in GiftFragment from the gift menu item on the back
 * stack, and on Back from the home screen shows a rating dialog instead of leaving. The apprater
 * preferences hold the dontshowagain flag that the dialog's never button sets and onBackPressed
 * reads.
 */
package com.QuaveVex.dietfood

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.gift.GiftFragment
import app.gift.HomeFragment
import unnamed.RateDialogListener

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        // After recreation the fragment manager restores HomeFragment itself; adding one again
        // would stack a second.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, HomeFragment()).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_gift) {
            // The back-stack entry lets Back return to the home feed, and keeps
            // backStackEntryCount above zero while the gift page shows.
            supportFragmentManager.beginTransaction().replace(R.id.container, GiftFragment()).addToBackStack(null).commit()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Back on the home feed asks for a rating until the user chose never to be asked again
    override fun onBackPressed() {
        val prefs = getSharedPreferences("apprater", MODE_PRIVATE)
        // So Back just pops the gift page without asking.
        if (supportFragmentManager.backStackEntryCount > 0 || prefs.getBoolean("dontshowagain", false)) {
            super.onBackPressed()
            return
        }
        val dialogRate = Dialog(this)
        dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogRate.setContentView(R.layout.dialog_alert)
        dialogRate.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogRate.findViewById<TextView>(R.id.titile).text = getString(R.string.app_name)
        dialogRate.findViewById<TextView>(R.id.t_info).text = getString(R.string.rate_info)
        val btnRate = dialogRate.findViewById<Button>(R.id.btn_rate)
        btnRate.text = getString(R.string.rate)
        // As MainActivityTest shows, code 0 opens this app's store page and code 1 with the editor
        // saves dontshowagain as true; both close the dialog.
        btnRate.setOnClickListener(RateDialogListener(0, this, dialogRate))
        val btnNever = dialogRate.findViewById<Button>(R.id.btn_exit)
        btnNever.text = getString(R.string.never)
        btnNever.setOnClickListener(RateDialogListener(1, prefs.edit(), dialogRate))
        dialogRate.show()
    }
}
