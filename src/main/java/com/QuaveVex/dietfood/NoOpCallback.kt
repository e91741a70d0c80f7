package com.QuaveVex.dietfood

import a.d.b.a.a.t.b
import a.d.b.a.a.t.c

/** Initialization listener that ignores the result. */
object NoOpCallback : c {

    override fun a(event: b) {}
}
