/*
 * Declares the v1 endpoints as a Retrofit interface, and ApiService builds its two proxies from
 * it. Paths are relative to the base URL. GET endpoints take query parameters, and POST endpoints
 * send bodies that LoganSquare converts to JSON. Each call yields an RxJava Single for data, or a
 * Completable that carries no response data.
 */
package cz.callario.driver.model.net

import cz.callario.driver.model.net.model.dispecer_v1.DispecerArticle
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCartage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfigurationWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCreateSigner
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCustomer
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDelivery
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDriversSignature
import cz.callario.driver.model.net.model.dispecer_v1.DispecerEventLog
import cz.callario.driver.model.net.model.dispecer_v1.DispecerLocation
import cz.callario.driver.model.net.model.dispecer_v1.DispecerMessage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPhotoResponseWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRegisterValue
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfigInput
import cz.callario.driver.model.net.model.dispecer_v1.DispecerSupplier

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface DispecerV1ApiService {

    /**
     * getPremises and getPremise share one path and differ only by query: "date" filters by change
     * time and "id" selects one record; Retrofit leaves a null date out of the URL.
     */
    @GET("premises")
    fun getPremises(@Query("date") changedSince : String?): Single<DispecerDataWrapper<DispecerPremise>>

    @GET("premises")
    fun getPremise(@Query("id") premiseId: Long): Single<DispecerDataWrapper<DispecerPremise>>

    /**
     * Same pattern as premises: one path, queried either by "date" or by "id".
     */
    @GET("customers")
    fun getCustomers(@Query("date") changedSince : String?): Single<DispecerDataWrapper<DispecerCustomer>>

    @GET("customers")
    fun getCustomer(@Query("id") customerId: Long): Single<DispecerDataWrapper<DispecerCustomer>>

    @GET("suppliers")
    fun getSuppliers(@Query("date") changedSince : String?): Single<DispecerDataWrapper<DispecerSupplier>>

    @GET("articles")
    fun getArticles(@Query("date") changedSince : String?): Single<DispecerDataWrapper<DispecerArticle>>

    @GET
    fun getUserConfiguration(@Url url: String, @Query("withSignature") withSignature : Int): Single<DispecerConfigurationWrapper>

    @GET("registers")
    fun getRegistersValues(): Single<DispecerDataWrapper<DispecerRegisterValue>>

    @GET("mark-notification-as-read")
    fun markNotificationAsRead(): Single<DispecerDataWrapper<Any>>

    @GET("delivery-plan")
    fun getDeliveryPlan(@Query("date") changedSince : String?): Single<DispecerDataWrapper<DispecerCartage>>

    /**
     * The list is serialized as one JSON array; the Completable fails on a non-success HTTP status
     * and ignores any response body.
     */
    @POST("send-event")
    fun sendEvents(@Body event : List<DispecerEventLog>) : Completable

    @POST("send-position")
    fun sendPosition(@Body location : List<DispecerLocation>) : Completable

    @POST("delivery-submit")
    fun sendDelivery(@Body list : List<DispecerDelivery>) : Completable

    @POST("driver-signature-change")
    fun sendDriversSignature(@Body driversSignature: DispecerDriversSignature) : Completable

    @POST("create-signer")
    fun createSigner(@Body createSigner: DispecerCreateSigner) : Single<DispecerDataWrapper<DispecerMessage>>

    @POST("remote-config")
    fun fetchRemoteConfig(@Body input: DispecerRemoteConfigInput) : Single<DispecerRemoteConfig>

    @Multipart
    @POST("upload-premise-photo")
    fun uploadPremisePhoto(
        @Part photo: MultipartBody.Part,
        @Part premiseId: MultipartBody.Part
    ): Single<DispecerPhotoResponseWrapper>
}
