/*
 * Declares one multipart POST to the convert endpoint. Each map entry becomes a named text part,
 * the file goes alongside them as its own part, and the raw body comes back unparsed.
 */
package com.bravinia.converto.Services;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The conversion server's API, relative to main_uri.
 */
public interface JsonPlaceHolderApi {
    @Multipart
    @POST("convert")
    Call<ResponseBody> uploadFileWithPartMap(@PartMap Map<String, RequestBody> partMap,
                                             @Part MultipartBody.Part file);
}
