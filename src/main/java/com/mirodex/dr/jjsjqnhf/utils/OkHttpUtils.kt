/*
 * Posts a JSON string with the given headers through one OkHttpClient held by a lazily created
 * singleton. The outcome goes to an HttpCallBack on the main looper. A call that fails to reach
 * the server gives onError with the exception message. An answer gives onSuccess only when it is
 * 2xx and its body parses as a JSON object; otherwise it gives onError with the raw body text.
 */
package com.mirodex.dr.jjsjqnhf.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * OkHttp calls whose answers are handed to the caller on the main thread.
 */
class OkHttpUtils private constructor() {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    interface HttpCallBack {
        /** A 2xx answer with a JSON object body. */
        fun onSuccess(data: JSONObject)

        /** Any other answer, with its body, or a failed call, with its message. */
        fun onError(message: String?)
    }

    fun postJson(url: String, json: String, headers: Map<String, String>, callBack: HttpCallBack) {
        val request = Request.Builder()
            .url(url)
            .headers(Headers.of(headers))
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on OkHttp's worker thread, not inside the posted block,
                // because string() consumes the stream and works only once.
                val body = response.body()?.string()
                val data = try {
                    // A 500 answer with body {"msg":"x"} skips parsing and reaches onError with
                    // that text. A 2xx body holding a JSON array or plain text throws
                    // JSONException and also lands in onError.
                    if (response.isSuccessful && body != null) JSONObject(body) else null
                } catch (e: JSONException) {
                    null
                }
                mainHandler.post { if (data != null) callBack.onSuccess(data) else callBack.onError(body) }
            }
        })
    }

    companion object {
        private val INSTANCE by lazy { OkHttpUtils() }

        fun getInstance() = INSTANCE
    }
}
