package com.belrobex.tv.authentication.data.remote;

import app.api.ApiCall;

import app.http.Body;
import app.http.Field;
import app.http.GET;
import app.http.POST;

import com.belrobex.tv.authentication.data.remote.response.GetUserInfoResponse;
import com.belrobex.tv.authentication.data.remote.response.UserCodeResponse;
import com.belrobex.tv.authentication.data.remote.response.UserSignInErrorResponse;
import com.belrobex.tv.authentication.data.remote.response.UserSignInResponse;

import app.net.MeetingRequestBody;

/**
 * Device sign-in and token endpoints. Paths are relative to the base URL of whichever client
 * creates this interface.
 */
public interface TvListingInterface {
    @POST("/oauth/v3/device/token")
    ApiCall<UserSignInErrorResponse> checkUserSignIn(@Field("client_id") String str, @Field("client_secret") String str2, @Field("grant_type") String str3, @Field("code") String str4);

    @POST("/oauth/v2/token")
    ApiCall<UserSignInResponse> fetchAuthToken(@Field("client_id") String str, @Field("client_secret") String str2, @Field("grant_type") String str3, @Field("refresh_token") String str4);

    @POST("/ssokit/v1/qrcode")
    ApiCall<UserCodeResponse> getDeviceId(@Field("scope") String str, @Field("client_id") String str2, @Field("grant_type") String str3, @Field("access_type") String str4, @Field("prompt") String str5, @Body MeetingRequestBody meetingRequestBody);

    @GET("/oauth/user/info")
    ApiCall<GetUserInfoResponse> getUserInfo();

    @POST("/oauth/v2/token/revoke")
    ApiCall<UserCodeResponse> revokeRefreshToken(@Field("token") String str);
}
