/*
 * Plugs into Retrofit's adapter lookup. get inspects a service method's return type and, when it
 * fits, returns an adapter whose adapt wraps each Call in a LiveData. The Call's outcome is then
 * posted to that LiveData as an ApiResult.
 */
package app.horoscope

import androidx.lifecycle.LiveData
import app.SunSignState
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adapts service methods returning `LiveData<ApiResult<T>>`: the call is sent when the LiveData is
 * first observed, once; its value is SUCCESS with the body, or ERROR without data.
 */
class CallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other adapter factories for this method.
        if (getRawType(returnType) != LiveData::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != app.Resource::class.java) return null
        val bodyType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, LiveData<ApiResult<Any>>> {
            // The converter parses the response body as this inner type.
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): LiveData<ApiResult<Any>> = object : LiveData<ApiResult<Any>>() {
                private val sent = AtomicBoolean()

                override fun onActive() {
                    // onActive runs each time the observer count goes from none to some; the flag
                    // lets only the first of those send the call.
                    if (!sent.compareAndSet(false, true)) return
                    call.enqueue(object : Callback<Any> {
                        // A successful response with no body still gives SUCCESS, with null data;
                        // any unsuccessful status code gives ERROR.
                        override fun onResponse(call: Call<Any>, response: Response<Any>) = postValue(
                            if (response.isSuccessful) ApiResult(SunSignState.SUCCESS, response.body())
                            else ApiResult(SunSignState.ERROR, null)
                        )

                        override fun onFailure(call: Call<Any>, t: Throwable) = postValue(ApiResult(SunSignState.ERROR, null))
                    })
                }
            }
        }
    }
}
