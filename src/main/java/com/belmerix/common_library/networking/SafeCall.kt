/*
 * Turns a Retrofit call into an ApiResponse: Success with the body, Failure with the HTTP code or
 * MISSING_BODY, and Exception for network I/O errors, logging the cases that are not a success.
 */
package com.belmerix.common_library.networking

import app.horoscope.AppLogger
import retrofit2.Response
import java.io.IOException

/**
 * Only IOException is converted into a result, so any other exception propagates to the caller.
 */
suspend fun <T> safeCall(function : suspend () -> Response<T>) : ApiResponse<T>{
    return try{
        val response = function()
        val body = response.body()
        if(response.isSuccessful){
            // A successful response with a null body, such as a 204, becomes
            // Failure(MISSING_BODY).
            if (body != null) ApiResponse.Success(body) else ApiResponse.Failure(MISSING_BODY)
        } else {
            AppLogger.log("Api call failed with code ${response.code()}")
            // Any non-2xx code, for example 404, becomes Failure(404); the error body is not read.
            ApiResponse.Failure(response.code())
        }

    } catch(e : IOException){
        AppLogger.logError(e)
        ApiResponse.Exception(e)
    }

}

/**
 * This value is outside the 100–599 HTTP status range, so it cannot be mistaken for a server code.
 */
const val MISSING_BODY = 999
