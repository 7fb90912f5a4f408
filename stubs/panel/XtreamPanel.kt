// Stand-in for the provider's Xtream-style panel (player_api.php), which can't be had here: a loopback
// HTTP server on the JDK alone. A sign-in answers its account's user info (auth 0 for a wrong
// password); any other action answers the catalogue file's entry of that name.
package panel

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Properties

class XtreamPanel(catalogue: File) {
    private val entries = Properties().apply { catalogue.reader().use { load(it) } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/player_api.php") { exchange ->
            val form = (exchange.requestURI.rawQuery.orEmpty() + "&" + exchange.requestBody.reader().readText())
                .split("&").map { it.split("=", limit = 2) }.filter { it.size == 2 }
                .associate { (key, value) -> key to URLDecoder.decode(value, Charsets.UTF_8) }
            val user = form["username"]
            val action = form["action"]
            val body = when {
                entries.getProperty("password.$user") != form["password"] -> """{"user_info":{"auth":0}}"""
                action == null -> """{"user_info":{${entries.getProperty("user_info.$user")},"auth":1},""" +
                        """"server_info":{"url":"${server.address.hostString}","port":"${server.address.port}"}}"""
                else -> entries.getProperty(action, "[]")
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
