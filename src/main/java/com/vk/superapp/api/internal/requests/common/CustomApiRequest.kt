/*
 * Builds HTTP requests for an API endpoint, sends them through OkHttp and turns the JSON replies
 * into results or VK API exceptions. A Builder, made only through fromUrl, collects the base URL,
 * an optional method name that is joined on as a path segment, parameters, headers, an optional
 * body and an optional client. prepareRequest puts parameters in the query string for GET and
 * HEAD. Every other method gets a body, and a generated form body also carries v, lang, https and
 * device_id from the shared API config. toUiObservable runs the call on the IO scheduler and
 * delivers the parsed JSONObject on the main thread, while toResponse returns the raw OkHttp
 * response synchronously.
 */
package com.vk.superapp.api.internal.requests.common

import android.util.Base64
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.internal.VKErrorUtils
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.utils.WebRequestHelper
import com.vk.superapp.core.extensions.fromCallableSafe
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

internal class CustomApiRequest private constructor(
    private val methodName: String,
    private val url: String,
    private val requestMethod: RequestMethod,
    private val params: Map<String, String>?,
    private val encodedParams: Map<String, String>?,
    private val headers: Map<String, String>?,
    private val body: Body?,
    customClient: OkHttpClient?
) {

    /**
     * Read once from SuperappApiCore at construction, so later config changes do not reach an
     * already built request.
     */
    private val apiConfig: VKApiConfig
    private val client: OkHttpClient

    init {
        apiConfig = SuperappApiCore.apiConfig
        // A client passed to the Builder takes precedence over the client from the config's
        // provider.
        client = customClient ?: apiConfig.okHttpProvider.client
    }

    private fun executeRequest(request: Request): String {
        // A missing response body becomes an empty string. That fails JSON parsing in parseError,
        // so it is returned as is.
        val str = client.newCall(request).execute().body?.string() ?: ""
        // A response that cannot be parsed as JSON is returned as is
        val error = try {
            // parseError returns null when the reply holds "response" or has neither "error" nor
            // "execute_errors". For example, {"error":{...}} yields an exception that is thrown
            // here.
            parseError(methodName, str)
        } catch (e: Exception) {
            null
        }
        if (error != null) throw error
        return str
    }

    fun prepareRequest(): Request {
        val builder = Request.Builder()

        // Headers are added before the method and URL are set; addHeader appends, so it never
        // replaces a header of the same name.
        headers?.forEach {
            builder.addHeader(it.key, it.value)
        }

        when (requestMethod) {
            // Only GET and HEAD use a query-string request; DELETE, OPTIONS and the rest go
            // through buildBodyRequest.
            RequestMethod.GET, RequestMethod.HEAD -> buildUrlRequest(builder)
            else -> buildBodyRequest(builder)
        }

        return builder.build()
    }

    /**
     * Does no error parsing of the reply. An IOException is logged and replaced by the IO error
     * built in createError.
     */
    fun toResponse(): Response {
        return try {
            val request = prepareRequest()
            client.newCall(request).execute()
        } catch (e: VKApiExecutionException) {
            WebLogger.e(e)
            throw e
        } catch (e: IOException) {
            WebLogger.e(e)
            throw createError(methodName, null)
        }
    }

    fun toUiObservable(): Single<JSONObject> {
        return fromCallableSafe {
            val jsonObject: JSONObject

            val request = prepareRequest()
            var result: String
            result = try {
                executeRequest(request)
            } catch (e: VKApiExecutionException) {
                WebLogger.e(e)
                throw e
            } catch (e: IOException) {
                WebLogger.e(e)
                throw createError(methodName, null)
            }

            // A reply that is not valid JSON, including the empty string for a missing body, makes
            // this constructor throw.
            jsonObject = JSONObject(result)
            jsonObject
        }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
    }

    private fun buildUrlRequest(builder: Request.Builder) {
        val url = url.let {
            // The method name is appended to the base URL only when it is non-empty; otherwise the
            // base URL is used unchanged.
            val url = methodName.takeIf { it.isNotEmpty() }?.let { returnURL ->
                joinUrl(it, returnURL)
            } ?: run {
                it
            }
            url
        }
        val httpUrl = url.toHttpUrl()
        val urlBuilder = httpUrl.newBuilder().apply {
            // setQueryParameter replaces any value already under that name, so a caller param such
            // as "lang" = "en" overrides the config value set here.
            setQueryParameter("v", apiConfig.version)
            setQueryParameter("lang", apiConfig.lang)
            setQueryParameter("https", "1")
            setQueryParameter("device_id", apiConfig.deviceId.value)
            params?.forEach {
                // A "method" param is dropped when a method name is already in the path. With a
                // method name of " " the name is still joined to the URL, because isNotEmpty is
                // true, but the "method" param is kept, because isNotBlank is false.
                if ("method" == it.key && methodName.isNotBlank()) return@forEach
                setQueryParameter(it.key, it.value)
            }
            encodedParams?.forEach {
                if ("method" == it.key && methodName.isNotBlank()) return@forEach
                // Encoded params are passed on without further percent-encoding and are applied
                // after the plain ones, so they win on a name clash.
                setEncodedQueryParameter(it.key, it.value)
            }
        }

        builder.url(urlBuilder.build())
            .method(requestMethod.name, null)
    }

    /**
     * Throws JSONException when resp is not a JSON object or when "execute_errors" is an empty
     * array. Only the first execute error is reported.
     */
    private fun parseError(method: String, resp: String?): Throwable? {
        if (resp == null) return toApiException(method, null)
        val resp = JSONObject(resp)
        if (resp.has("response")) return null
        resp.optJSONObject("error")?.let {
            return toApiException(method, it)
        }
        val executeErrors = resp.optJSONArray("execute_errors") ?: return null
        return toApiException(method, executeErrors.getJSONObject(0))
    }

    private fun createError(method: String, resp: String?): Throwable {
        // Passing null to parseError always gives the IO error from toApiException, so the result
        // is never null.
        return parseError(method, null) ?: WebApiRequest.createIOError(apiConfig.context, method)
    }

    private fun buildBodyRequest(builder: Request.Builder) {
        // Same URL resolution as buildUrlRequest, so both request kinds hit the same endpoint.
        val url = methodName.takeIf { it.isNotEmpty() }?.let {
            joinUrl(url, it)
        } ?: run {
            url
        }

        // With an explicit body, none of the default v, lang, https or device_id fields is sent.
        body?.let {
            when (it) {
                is Body.Form -> {
                    // toMediaType throws IllegalArgumentException for a malformed type string.
                    val mediaType = it.type.toMediaType()
                    val requestBody = it.content.toRequestBody(mediaType)
                    builder.method(requestMethod.name, requestBody)
                }
                is Body.Multipart -> {
                    // A random boundary per request keeps the boundary from colliding with part
                    // contents.
                    val multpartBuilder = MultipartBody.Builder(boundary = "VK-FILE-UPLOAD-BOUNDARY-" + UUID.randomUUID())
                        .setType(MultipartBody.FORM)
                    for (body in it.bodies) {
                        when (body) {
                            is WebBody.Blob -> {
                                // Plain blobs become text fields. Other blobs are Base64 content
                                // decoded with default flags and sent as an unnamed-file part with
                                // their MIME type.
                                if (body.isPlain) {
                                    multpartBuilder.addFormDataPart(body.name, body.content)
                                } else {
                                    val bytes = Base64.decode(body.content, 0)
                                    val requestBody = bytes.toRequestBody(body.mime.toMediaTypeOrNull())
                                    multpartBuilder.addFormDataPart(body.name, null, requestBody)
                                }
                            }
                            is WebBody.File -> {
                                val targetBody = body.blob
                                // Empty inline content means the part is read from disk. A part
                                // whose path is empty or whose file does not exist is skipped
                                // silently.
                                if (targetBody.content.isEmpty()) {
                                    val file = File(body.filePath)
                                    if (body.filePath.isEmpty() || !file.exists()) continue
                                    val mediaType = targetBody.mime.toMediaTypeOrNull()
                                        ?: WebRequestHelper.getMimeTypeFromUrl(file.path).toMediaTypeOrNull()
                                    val requestBody = file.asRequestBody(mediaType)
                                    multpartBuilder.addFormDataPart(
                                        targetBody.name,
                                        body.fileName,
                                        requestBody
                                    )
                                } else {
                                    // Inline content wins over filePath; it is decoded from Base64
                                    // and sent under the given file name.
                                    val bytes = Base64.decode(targetBody.content, 0)
                                    val requestBody =
                                        bytes.toRequestBody(targetBody.mime.toMediaTypeOrNull())
                                    multpartBuilder.addFormDataPart(
                                        targetBody.name,
                                        body.fileName,
                                        requestBody
                                    )
                                }
                            }
                        }
                    }
                    builder.method(requestMethod.name, multpartBuilder.build())
                }
            }
        } ?: run {
            // FormBody.Builder.add appends rather than replaces, so a caller param named "v"
            // produces a second "v" field here, unlike the query-string path.
            val bodyBuilder = FormBody.Builder()
            with(bodyBuilder) {
                add("v", apiConfig.version)
                add("lang", apiConfig.lang)
                add("https", "1")
                add("device_id", apiConfig.deviceId.value)
                params?.forEach {
                    if ("method" == it.key && methodName.isNotBlank()) return@forEach
                    add(it.key, it.value)
                }
                encodedParams?.forEach {
                    if ("method" == it.key && methodName.isNotBlank()) return@forEach
                    addEncoded(it.key, it.value)
                }
                builder.method(requestMethod.name, build())
            }
        }
        // Setting the URL last is fine because Request.Builder checks only at build() that a URL
        // was given.
        builder.url(url)
    }

    private fun joinUrl(url: String, method: String): String = when {
        url.endsWith("/") && method.startsWith("/") -> {
            url + method.substring(1)
        }
        !url.endsWith("/") && !method.startsWith("/") -> {
            "$url/$method"
        }
        else -> {
            url + method
        }
    }

    private fun toApiException(method: String, jsonObjectError: JSONObject?): VKApiException {
        return when (jsonObjectError) {
            // A null error object means no usable error details, so a generic IO error is built
            // for the method.
            null -> WebApiRequest.createIOError(apiConfig.context, method)
            else -> VKErrorUtils.parseSimpleError(jsonObjectError, method)
        }
    }

    enum class RequestMethod {
        GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE;

        companion object {

            fun from(name: String): RequestMethod {
                return try {
                    // Matching ignores case: "post" gives POST. An unknown name such as "patch" is
                    // logged and falls back to GET.
                    valueOf(name.uppercase(Locale.getDefault()))
                } catch (e: Exception) {
                    WebLogger.e(e)
                    GET
                }
            }

        }

    }

    /**
     * Defaults to POST with an empty method name, so build() without setters posts to the bare
     * URL.
     */
    class Builder private constructor() {

        var name: String = ""
            private set
        var url: String = ""
            private set
        var method: RequestMethod = RequestMethod.POST
            private set
        var params: Map<String, String>? = null
            private set
        var encodedParams: Map<String, String>? = null
            private set
        var headers: Map<String, String>? = null
            private set
        var body: Body? = null
            private set
        var client: OkHttpClient? = null
            private set

        companion object {

            fun fromUrl(url: String): Builder {
                return Builder().apply {
                    this.url = url
                }
            }

        }

        fun withMethodName(name: String): Builder {
            this.name = name
            return this
        }

        fun withMethod(method: RequestMethod): Builder {
            this.method = method
            return this
        }

        fun withParams(params: Map<String, String>?): Builder {
            this.params = params
            return this
        }

        fun withEncodedParams(encodedParams: Map<String, String>?): Builder {
            this.encodedParams = encodedParams
            return this
        }

        fun withHeaders(headers: Map<String, String>?): Builder {
            this.headers = headers
            return this
        }

        /**
         * Takes a non-null body only, so once set the body cannot be cleared back to the generated
         * form body.
         */
        fun withBody(body: Body): Builder {
            this.body = body
            return this
        }

        fun withClient(client: OkHttpClient?): Builder {
            this.client = client
            return this
        }

        /**
         * Each call creates a new request, which reads the API config at that moment.
         */
        fun build(): CustomApiRequest = CustomApiRequest(
            methodName = name,
            url = url,
            requestMethod = method,
            params = params,
            encodedParams = encodedParams,
            headers = headers,
            body = body,
            customClient = client
        )
    }

    /**
     * Absent body means a URL-encoded form of params plus defaults; Form sends raw content with
     * its type; Multipart sends the listed parts.
     */
    sealed class Body {

        data class Form(
            val type: String,
            val content: String
        ) : Body()

        data class Multipart(
            val bodies: List<WebBody>
        ) : Body()

    }

}
