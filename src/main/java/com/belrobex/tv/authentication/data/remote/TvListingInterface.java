/*
 * Retrofit endpoints for the sign-in flow: QR-code device code, device-token polling,
 * refresh-token exchange, user info and revocation. Each method only builds a Call, and nothing is
 * sent until it is executed or enqueued.
 */
package com.belrobex.tv.authentication.data.remote;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.belrobex.tv.authentication.data.remote.response.GetUserInfoResponse;
import com.belrobex.tv.authentication.data.remote.response.UserCodeResponse;
import com.belrobex.tv.authentication.data.remote.response.UserSignInErrorResponse;
import com.belrobex.tv.authentication.data.remote.response.UserSignInResponse;

import okhttp3.RequestBody;

public interface TvListingInterface {
    /**
     * Posts the four values as a form-encoded body, and the reply body is parsed into
     * UserSignInErrorResponse.
     */
    @FormUrlEncoded
    @POST("/oauth/v3/device/token")
    Call<UserSignInErrorResponse> checkUserSignIn(@Field("client_id") String str, @Field("client_secret") String str2, @Field("grant_type") String str3, @Field("code") String str4);

    @FormUrlEncoded
    @POST("/oauth/v2/token")
    Call<UserSignInResponse> fetchAuthToken(@Field("client_id") String str, @Field("client_secret") String str2, @Field("grant_type") String str3, @Field("refresh_token") String str4);

    /**
     * Options go in the query string while the RequestBody is sent as the POST body. Because every
     * path here starts with a slash, Retrofit resolves it from the host root of the base URL.
     */
    @POST("/ssokit/v1/qrcode")
    Call<UserCodeResponse> getDeviceId(@Query("scope") String str, @Query("client_id") String str2, @Query("grant_type") String str3, @Query("access_type") String str4, @Query("prompt") String str5, @Body RequestBody meetingRequestBody);

    @GET("/oauth/user/info")
    Call<GetUserInfoResponse> getUserInfo();

    @FormUrlEncoded
    @POST("/oauth/v2/token/revoke")
    Call<UserCodeResponse> revokeRefreshToken(@Field("token") String str);
}
