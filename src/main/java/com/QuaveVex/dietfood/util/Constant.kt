/*
 * Global mutable settings; AppTest sets adCounter back to 1 before each test so every test counts
 * clicks from the same start.
 */
package com.QuaveVex.dietfood.util

object Constant {
    // Where the API and the gift list are served; the tests and the start point them at the stand-in's port
    var apiUrl = "http://127.0.0.1:8080/api"
    var giftUrl = "http://127.0.0.1:8080/gift/"

    // Clicks since the last interstitial check: it starts at 1 and a check happens every adInterval clicks
    var adCounter = 1
    const val adInterval = 3
}
