// Stand-in for the app's API server (Api_Hitter's backend), which can't be had here. It answers
// the four calls over HTTP on 127.0.0.1 from a JSON data file (stubs/apiserver/api-data.json):
// draws of kind "0" (/draws) and "4" (/lucky-draws) between start and end, the stream link
// (/stream) and the contact text (/contact).
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class ApiServer(private val dataFile: File, port: Int) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val appDate = DateTimeFormatter.ofPattern("uuuu-M-d")

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            exchange.use { answer(it) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val data = dataFile.reader().use { Gson().fromJson(it, JsonObject::class.java) }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when (exchange.requestURI.path) {
            "/draws" -> draws(exchange, data, "0", query)
            "/lucky-draws" -> draws(exchange, data, "4", query)
            "/stream" -> send(exchange, 200, success(one("link", data["stream"])))
            "/contact" -> send(exchange, 200, success(one("text", data["contact"])))
            else -> send(exchange, 404, error("No such call: ${exchange.requestURI.path}"))
        }
    }

    private fun draws(exchange: HttpExchange, data: JsonObject, kind: String, query: Map<String, String>) {
        val start: LocalDate
        val end: LocalDate
        try {
            start = LocalDate.parse(query["start"].orEmpty(), appDate)
            end = LocalDate.parse(query["end"].orEmpty(), appDate)
        } catch (e: DateTimeParseException) {
            return send(exchange, 400, error("Cannot read the date ${e.parsedString}"))
        }
        val found = JsonArray()
        data.getAsJsonArray("draws").map { it.asJsonObject }
            .filter { it["kind"].asString == kind && LocalDate.parse(it["date"].asString) in start..end }
            .forEach { found.add(it) }
        if (found.isEmpty) {
            val failure = JsonObject().apply {
                addProperty("Status", "Failure")
                addProperty("Message", "No draws from $start to $end")
            }
            send(exchange, 200, failure)
        } else {
            send(exchange, 200, success(found))
        }
    }

    private fun success(found: JsonArray) = JsonObject().apply {
        addProperty("Status", "Success")
        add("data", found)
    }

    private fun one(name: String, value: JsonElement) = JsonArray().apply {
        add(JsonObject().apply { add(name, value) })
    }

    /** An ErrorModel body. */
    private fun error(message: String) = JsonObject().apply {
        addProperty("status", "Failure")
        addProperty("message", message)
    }

    private fun send(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
