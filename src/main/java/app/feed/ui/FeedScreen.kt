/*
 * One callback per home grid, each given the tapped item, which may be null.
 */
package app.feed.ui

import app.feed.model.FeedItem

/** The screen that hosts the home grids and opens what their tiles show. */
interface FeedScreen {
    fun onCatalogClick(item: FeedItem?)
    fun onForyouClick(item: FeedItem?)
    fun onTopStoryClick(item: FeedItem?)
}
