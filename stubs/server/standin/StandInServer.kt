// Stand-in Appwrite server: a small HTTPS + websocket server that answers the app's back-end hosts with
// Appwrite's REST protocol (databases, storage, account sessions, function executions, realtime). It runs by
// itself (main) or in-process (StandInServer.start()); StandInServer.routeHosts() points the app's hosts at it
// through a JVM-wide proxy selector and trust store. Every request is logged to stdout.
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartReader
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import standin.handlers.AdService
import standin.handlers.registerHandlers
import standin.handlers.ImageWorker
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

class StandInServer private constructor() {
    val realtime = Realtime()
    val store = Store(realtime)
    val accounts = Accounts()

    private class StoredFile(val id: String, val bucketId: String, val name: String, val mimeType: String, val bytes: ByteArray)

    private val files = ConcurrentHashMap<String, StoredFile>()
    private val objects = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val server = MockWebServer()
    private lateinit var certificate: HeldCertificate
    val weather = JsonObject()
    val ads = JsonArray()

    /** Project ids that name the same project (the app's placeholder ids). */
    val projectIds = mutableSetOf<String>()

    val port: Int get() = server.port

    /** Routes for hosts other than the Appwrite API: "host" + path prefix to a handler. */
    private val routes = ConcurrentHashMap<String, (RecordedRequest) -> MockResponse>()

    fun route(host: String, pathPrefix: String, handler: (RecordedRequest) -> MockResponse) {
        routes["$host$pathPrefix"] = handler
    }

    private fun start(port: Int) {
        certificate = HeldCertificate.Builder()
            .commonName("stand-in")
            .apply { HOSTS.forEach { addSubjectAlternativeName(it) } }
            .addSubjectAlternativeName("localhost")
            .build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)

            // MockWebServer reads the socket policy of a tunnel from peek(): each connection starts with a CONNECT
            override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        log("listening on 127.0.0.1:${server.port} (HTTPS through a CONNECT proxy) for ${HOSTS.joinToString()}")
    }

    fun shutdown() = server.shutdown()

    /** Writes a PKCS12 trust store holding the server's certificate, for javax.net.ssl.trustStore. */
    fun writeTrustStore(file: File): File {
        file.parentFile?.mkdirs()
        val keyStore = KeyStore.getInstance("PKCS12")
        keyStore.load(null, null)
        keyStore.setCertificateEntry("stand-in", certificate.certificate)
        file.outputStream().use { keyStore.store(it, TRUST_STORE_PASSWORD.toCharArray()) }
        return file
    }

    /**
     * Points this JVM at the server: the hosts of [HOSTS] go through it as an HTTPS proxy (other hosts as before),
     * and TLS trusts its certificate (javax.net.ssl.trustStore). Call it before the app builds its HTTP clients.
     */
    @JvmOverloads
    fun routeHosts(trustStore: File = File("target/stand-in/truststore.p12")) {
        val path = writeTrustStore(trustStore).absolutePath
        System.setProperty("javax.net.ssl.trustStore", path)
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val previous = ProxySelector.getDefault()
        val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port))
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host in HOSTS) listOf(proxy) else previous?.select(uri) ?: listOf(Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {
                previous?.connectFailed(uri, sa, ioe)
            }
        })
    }

    // ---- requests ----

    private fun handle(request: RecordedRequest): MockResponse {
        // MockWebServer queues every request it records; nothing reads them here, so one is dropped per request
        server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS)
        if (request.method == "CONNECT") return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        val host = request.getHeader("Host").orEmpty().substringBefore(':')
        val url = ("https://" + host.ifEmpty { "localhost" } + request.path).toHttpUrl()
        val path = url.encodedPath
        val functionId = Regex("^/v1/functions/([^/]+)/executions").find(path)?.groupValues?.get(1)
        log("${request.method} $host$path" + (functionId?.let { " function=$it" } ?: ""))
        return try {
            routes.entries.firstOrNull { (key, _) -> "$host$path".startsWith(key) }?.value?.invoke(request)
                ?: if (path.startsWith("/v1/")) appwrite(request, url, path.removePrefix("/v1")) else objectStore(request, host, path)
        } catch (e: AppwriteError) {
            error(e.code, e.type, e.message.orEmpty())
        } catch (e: Exception) {
            log("error: $e")
            error(500, "general_unknown", e.toString())
        }
    }

    /**
     * The X-Appwrite-Project header is never validated here, while Appwrite answers an unknown
     * project with an error.
     */
    private fun appwrite(request: RecordedRequest, url: okhttp3.HttpUrl, path: String): MockResponse {
        val segments = path.trim('/').split('/')
        val method = request.method.orEmpty()
        val session = sessionOf(request)
        val user = session?.let { accounts.users[it.userId] }
        fun body(): JsonObject = request.body.clone().readUtf8().let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        fun requireUser() = user ?: throw AppwriteError(401, "general_unauthorized_scope", "User (role: guests) missing scopes ([\"account\"])")

        when {
            segments[0] == "realtime" -> {
                val channels = url.queryParameterValues("channels[]").filterNotNull().toSet()
                return MockResponse().withWebSocketUpgrade(
                    realtime.listener(channels, user?.let { accounts.json(it) }) { secret ->
                        accounts.session(secret)?.let { s -> accounts.users[s.userId]?.let { accounts.json(it) } }
                    },
                )
            }
            segments[0] == "health" -> return ok(JsonObject().apply { addProperty("status", "pass") })
            segments[0] == "account" -> return account(request, segments.drop(1), method, session, ::body, ::requireUser)
            // The store calls get no user, so documents are read and written without permission
            // checks, unlike Appwrite, which checks collection and document permissions against
            // the caller's roles.
            segments[0] == "databases" && segments.size >= 5 && segments[2] == "collections" && segments[4] == "documents" -> {
                val db = segments[1]
                val coll = segments[3]
                val docId = segments.getOrNull(5)
                return when {
                    docId == null && method == "GET" -> {
                        val queries = url.queryParameterNames.filter { it.startsWith("queries") }.flatMap { url.queryParameterValues(it) }.filterNotNull()
                        val (total, docs) = store.list(db, coll, queries)
                        ok(JsonObject().apply {
                            addProperty("total", total)
                            add("documents", JsonArray().apply { docs.forEach { add(Store.public(it)) } })
                        })
                    }
                    docId == null && method == "POST" -> body().let {
                        ok(Store.public(store.create(db, coll, it.get("documentId")?.asString, it.getAsJsonObject("data") ?: JsonObject(), it.getAsJsonArray("permissions"))), 201)
                    }
                    docId != null && method == "GET" -> ok(Store.public(store.get(db, coll, docId)))
                    docId != null && (method == "PATCH" || method == "PUT") -> ok(Store.public(store.update(db, coll, docId, body().getAsJsonObject("data"))))
                    docId != null && method == "DELETE" -> { store.delete(db, coll, docId); MockResponse().setResponseCode(204) }
                    else -> throw AppwriteError(404, "general_route_not_found", "Route not found")
                }
            }
            // The body's async flag is not read, so every execution runs at once and comes back
            // finished; Appwrite answers an async execution with status waiting before it runs.
            segments[0] == "functions" && segments.getOrNull(2) == "executions" && method == "POST" ->
                return ok(Functions.execute(this, segments[1], body(), user?.id), 201)
            segments[0] == "storage" && segments.getOrNull(1) == "buckets" && segments.getOrNull(3) == "files" ->
                return storage(request, segments[2], segments.getOrNull(4), segments.getOrNull(5), method)
        }
        throw AppwriteError(404, "general_route_not_found", "Route not found")
    }

    private fun account(
        request: RecordedRequest,
        segments: List<String>,
        method: String,
        session: Accounts.Session?,
        body: () -> JsonObject,
        requireUser: () -> Accounts.User,
    ): MockResponse {
        val route = method + " /" + segments.joinToString("/")
        // Without a session, DELETE /sessions/current still answers 204 here, while Appwrite
        // refuses a guest with 401.
        return when (route) {
            "GET /" -> ok(accounts.json(requireUser()))
            "POST /tokens/phone", "POST /sessions/phone" -> {
                val json = body()
                val user = accounts.issuePhoneCode(json.get("phone").asString, json.get("userId")?.asString)
                ok(JsonObject().apply {
                    addProperty("\$id", Store.newId())
                    addProperty("userId", user.id)
                    addProperty("secret", "")
                    addProperty("expire", Instant.now().plusSeconds(900).toString())
                }, 201)
            }
            "POST /sessions/token", "PUT /sessions/phone", "PUT /sessions/magic-url" -> {
                val json = body()
                val created = accounts.createSession(json.get("userId").asString, json.get("secret").asString)
                val project = request.getHeader("X-Appwrite-Project").orEmpty()
                val expires = "expires=" + java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusYears(1))
                val response = ok(accounts.json(created), 201)
                // the session cookie, under each id that names this project
                (listOf(project) + projectIds.filter { project in projectIds && it != project }).forEach { id ->
                    response.addHeader("Set-Cookie", "a_session_$id=${created.secret}; $expires; path=/; httponly")
                    response.addHeader("Set-Cookie", "a_session_${id}_legacy=${created.secret}; $expires; path=/; httponly")
                }
                response
            }
            "DELETE /sessions" -> { accounts.deleteSessions(requireUser().id); MockResponse().setResponseCode(204) }
            "DELETE /sessions/current" -> { session?.let { accounts.deleteSession(it.secret) }; MockResponse().setResponseCode(204) }
            else -> throw AppwriteError(404, "general_route_not_found", "Route not found")
        }
    }

    private fun storage(request: RecordedRequest, bucketId: String, fileId: String?, action: String?, method: String): MockResponse {
        // Uploads need no session, any bucket id is accepted and a Content-Range header is
        // ignored, so each chunk of a chunked upload is stored as a whole file; Appwrite checks
        // permissions, rejects unknown buckets and joins the chunks.
        if (fileId == null && method == "POST") {
            val boundary = request.getHeader("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
            var id: String? = null
            var name = "file"
            var type = "application/octet-stream"
            var bytes = ByteArray(0)
            MultipartReader(request.body.clone(), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    val field = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    when (field) {
                        "fileId" -> id = part.body.readUtf8()
                        "file" -> {
                            name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: name
                            type = part.headers["Content-Type"] ?: type
                            bytes = part.body.readByteArray()
                        }
                        else -> part.body.readUtf8()
                    }
                }
            }
            val fileKey = id?.takeIf { it.isNotBlank() && it != "unique()" } ?: Store.newId()
            val stored = StoredFile(fileKey, bucketId, name, type, bytes)
            files["$bucketId/$fileKey"] = stored
            val json = fileJson(stored)
            realtime.publish(
                listOf("buckets.$bucketId.files.$fileKey.create", "buckets.*.files.*.create"),
                listOf("files", "buckets.$bucketId.files", "buckets.$bucketId.files.$fileKey"),
                json,
            )
            return ok(json, 201)
        }
        val file = files["$bucketId/$fileId"] ?: throw AppwriteError(404, "storage_file_not_found", "The requested file could not be found.")
        // preview returns the stored bytes unchanged and ignores size and format parameters, while
        // Appwrite resizes or converts the image.
        return when (action) {
            null -> ok(fileJson(file))
            "view", "download", "preview" -> MockResponse().setHeader("Content-Type", file.mimeType)
                .apply { if (action == "download") setHeader("Content-Disposition", "attachment; filename=\"${file.name}\"") }
                .setBody(Buffer().write(file.bytes))
            else -> throw AppwriteError(404, "general_route_not_found", "Route not found")
        }
    }

    /**
     * $createdAt is the current time on each call, so a file's creation time changes between
     * reads, unlike Appwrite's stored value.
     */
    private fun fileJson(file: StoredFile) = JsonObject().apply {
        addProperty("\$id", file.id)
        addProperty("bucketId", file.bucketId)
        addProperty("\$createdAt", Instant.now().toString())
        addProperty("name", file.name)
        addProperty("mimeType", file.mimeType)
        addProperty("sizeOriginal", file.bytes.size)
        add("\$permissions", JsonArray())
    }

    /** Other hosts (the media and object-storage hosts): a PUT stores the body under host + path, a GET returns it. */
    private fun objectStore(request: RecordedRequest, host: String, path: String): MockResponse {
        val key = host + path
        return when (request.method) {
            "PUT", "POST" -> {
                objects[key] = (request.getHeader("Content-Type") ?: "application/octet-stream") to request.body.readByteArray()
                MockResponse().setResponseCode(200)
            }
            "GET", "HEAD" -> objects[key]?.let { (type, bytes) -> MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes)) }
                ?: MockResponse().setResponseCode(404).setBody("Not found: $key")
            else -> MockResponse().setResponseCode(405)
        }
    }

    private fun sessionOf(request: RecordedRequest): Accounts.Session? {
        request.getHeader("X-Appwrite-Session")?.let { secret -> accounts.session(secret)?.let { return it } }
        val cookies = request.headers.values("Cookie").flatMap { it.split(';') }.map { it.trim() }
        return cookies.filter { it.startsWith("a_session_") }
            .firstNotNullOfOrNull { accounts.session(it.substringAfter('=')) }
    }

    private fun ok(json: JsonObject, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(json))

    private fun error(code: Int, type: String, message: String): MockResponse {
        log("-> $code $type: $message")
        return ok(JsonObject().apply {
            addProperty("message", message)
            addProperty("code", code)
            addProperty("type", type)
            addProperty("version", "1.6.0")
        }, code)
    }

    // ---- seed data ----

    /**
     * Loads a seed file: {"projectIds": [id, ...], "users": [{"$id", "name", "phone"}],
     * "databases": {databaseId: {collectionId: [document, ...]}}, "weather": {city: {...}}, "ads": [ad, ...]}.
     */
    fun seed(file: File) {
        if (!file.isFile) return
        val root = JsonParser.parseString(file.readText()).asJsonObject
        root.getAsJsonArray("projectIds")?.forEach { projectIds += it.asString }
        root.getAsJsonArray("users")?.forEach {
            val u = it.asJsonObject
            accounts.ensureUser(u.get("\$id").asString, u.get("name")?.asString.orEmpty(), u.get("phone")?.asString.orEmpty())
        }
        root.getAsJsonObject("databases")?.entrySet()?.forEach { (db, collections) ->
            store.databases += db
            collections.asJsonObject.entrySet().forEach { (coll, docs) ->
                docs.asJsonArray.forEach { d ->
                    val doc = d.asJsonObject
                    store.create(db, coll, doc.get("\$id")?.asString, doc)
                }
            }
        }
        root.getAsJsonObject("weather")?.entrySet()?.forEach { weather.add(it.key, it.value) }
        root.getAsJsonArray("ads")?.forEach { ads.add(it) }
        log("seeded from ${file.path}")
    }

    companion object {
        const val TRUST_STORE_PASSWORD = "stand-in"
        private val gson = GsonBuilder().serializeNulls().create()

        /** The hosts the app's code names; each reaches this server once [routeHosts] ran. */
        val HOSTS = mutableSetOf(
            "api.courtapp.example", "api.sports-app.example", "api.app-backend.example", "api.app.example",
            "admin.example", "media.courtapp.example", "media.example", "media.app.example", "media.appvendor.example",
            "media.sportsapp.example", "share.courtapp.example", "share.circles.example", "share.example",
            "www.demo-app.example", "siteapi.cloud.huawei.com", "images.courtapp.example",
        )

        fun log(message: String) = println("[stand-in] $message")

        /**
         * Starts a server on [port] (0: any free port) with the seed file (system property standin.seed, by default
         * stubs/server/seed.json) and the handlers of [registerHandlers].
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StandInServer {
            registerHandlers()
            val server = StandInServer()
            server.start(port)
            server.seed(File(System.getProperty("standin.seed", "stubs/server/seed.json")))
            AdService.register(server, server.ads)
            ImageWorker.register(server)
            server.route("siteapi.cloud.huawei.com", "/mapApi/v1/siteService/") { request ->
                if (request.path.orEmpty().substringBefore('?').endsWith("/reverseGeocode")) return@route SiteService.reverseGeocode(request)
                MockResponse().setHeader("Content-Type", "application/json").setBody("""{"returnCode":"0","returnDesc":"OK","sites":[]}""")
            }
            return server
        }

        /**
         * Runs the server by itself: `main [port]`. It prints the JVM options that point another JVM's hosts at it.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 0)
            val trustStore = server.writeTrustStore(File("target/stand-in/truststore.p12"))
            log(
                "point a JVM at it with: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=${server.port} " +
                    "-Dhttp.nonProxyHosts=localhost|127.0.0.1 -Djavax.net.ssl.trustStore=${trustStore.absolutePath} " +
                    "-Djavax.net.ssl.trustStorePassword=$TRUST_STORE_PASSWORD -Djavax.net.ssl.trustStoreType=PKCS12",
            )
            Thread.currentThread().join()
        }
    }
}
