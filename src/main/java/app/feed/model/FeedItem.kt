/*
 * Holds a tile's id, title and image, each null until set.
 */
package app.feed.model

/** One catalog or story as the API lists it. */
class FeedItem {
    var id: String? = null
    var title: String? = null
    var image: String? = null
}
