/*
 * Declares one Retrofit GET call that fetches any absolute URL with a fixed Referer header and
 * returns the raw body.
 */
package com.solroTec.HDIndonesiaTVLengkap.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface ApiService {
    @Headers("Referer: com.solroTec.HDIndonesiaTVLengkap")
    @GET Call<ResponseBody> fetchPage(@Url String url);
}
