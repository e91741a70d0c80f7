package app.content

/** One of the developers' other apps, as the gift list gives it. */
class Content(val name: String, val icon: String, val url: String)
