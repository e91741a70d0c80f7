// Stand-in for the app's API server and gift list, which can't be had: it computes every answer
// from data.json beside it (stories newest first) and serves it on a free loopback port.
package apistub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

class ApiServer(dir: File = File("stubs/api")) {
    private val data = JSONObject(File(dir, "data.json").readText())
    private val image = File(dir, "image.png").readBytes()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    fun views(postId: String) = story(postId)!!.getInt("views")

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val answer = when {
            path.startsWith("/img/") -> return send(exchange, 200, "image/png", image)
            path == "/api" -> api(exchange.requestURI.rawQuery ?: "")
            path.startsWith("/gift/") -> apps(path.removePrefix("/gift/"))
            else -> null
        }
        if (answer == null) send(exchange, 404, "application/json", """{"error":"unknown request"}""".toByteArray())
        else send(exchange, 200, "application/json", JSONObject().put("respones", answer).toString().toByteArray())
    }

    private fun api(query: String): JSONArray? {
        val key = query.substringBefore('=')
        val value = query.substringAfter('=', "")
        val stories = list("stories")
        return when (key) {
            "catalog" -> JSONArray(list("catalogs").map { catalog ->
                JSONObject().put("cat_id", catalog.getString("cat_id")).put("cat_name", catalog.getString("cat_name"))
                    .put("cat_img", "$base/img/catalog${catalog.getString("cat_id")}.png")
            })
            "foryou" -> JSONArray(stories.take(FORYOU_SIZE).map { entry(it) }).also {
                if (stories.size > FORYOU_SIZE) it.put(JSONObject().put("post_id", "0").put("post_name", "All stories").put("post_img", "$base/img/all.png"))
            }
            "top" -> JSONArray(stories.sortedByDescending { it.getInt("views") }.map { entry(it) })
            "all" -> JSONArray(stories.map { entry(it) })
            "catalogid" -> JSONArray(stories.filter { it.getString("catalog") == value }.map { entry(it) })
            "post" -> JSONArray(listOfNotNull(story(value)?.let { entry(it).put("post_info", it.getString("post_info")) }))
            "addview" -> JSONArray(listOfNotNull(story(value)?.let { JSONObject().put("post_id", value).put("views", it.put("views", it.getInt("views") + 1).getInt("views")) }))
            else -> null
        }
    }

    private fun list(name: String) = data.getJSONArray(name).let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    private fun story(postId: String) = list("stories").firstOrNull { it.getString("post_id") == postId }

    private fun entry(story: JSONObject) = JSONObject().put("post_id", story.getString("post_id"))
        .put("post_name", story.getString("post_name")).put("post_img", "$base/img/post${story.getString("post_id")}.png")

    private fun apps(askingPackage: String) = JSONArray(list("apps").filter { it.getString("package") != askingPackage }.map {
        JSONObject().put("name", it.getString("name")).put("icon", "$base/img/${it.getString("package")}.png").put("url", it.getString("url"))
    })

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        const val FORYOU_SIZE = 5
    }
}
