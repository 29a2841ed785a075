package ir.lanbemex.ludoempire.data.repository

import retrofit2.HttpException
import retrofit2.Response

/** Throws on a non-successful response; a successful response with an empty body yields `null`. */
internal fun <T> Response<T>.bodyOrNullOnEmpty(): T? {
    if (!isSuccessful) throw HttpException(this)
    return body()
}
