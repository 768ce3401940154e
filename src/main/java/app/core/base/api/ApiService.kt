/*
 * Retrofit builds the implementation. Every call is a suspend function, so callers wait in a
 * coroutine, and a non-2xx status is thrown as an HTTP exception rather than returned. Most calls
 * unwrap to BaseResponse, but getApkXy, getCyQuestion and getXhyQuestion return their own response
 * types.
 */
package app.core.base.api

import com.belranex.answer.extra.ExtraHomeResponse
import com.belranex.answer.extra.ExtraMiddleResponse
import com.belranex.answer.model.AntiLoginBean
import com.belranex.answer.model.ApkXyResponse
import com.belranex.answer.model.BulletScreenBean
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.OpenRedBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.SwitchBean
import com.belranex.answer.model.TenRedBean
import com.belranex.answer.model.TodayDrawBean
import com.belranex.answer.model.UnFinishedBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The backend API. Each path is the method's name, relative to ApiManager's base URL. JSON bodies
 * are flat string maps built by AnswerRemoteRepository; the user is known by the authorization
 * header (HeaderInterceptor) or by the userId a method sends.
 */
interface ApiService {
    @POST("getQuestion")
    suspend fun getQuestion(@Body body: RequestBody): BaseResponse<QuestionBean?>

    @POST("getFirstQuestion")
    suspend fun getFirstQuestion(@Body body: RequestBody): BaseResponse<QuestionBean?>

    @POST("openRedEnvelope")
    suspend fun openRedEnvelope(@Body body: RequestBody): BaseResponse<OpenRedBean?>

    @POST("deleteSelf")
    suspend fun deleteSelf(@Body body: RequestBody): BaseResponse<String?>

    @POST("firstPay")
    suspend fun firstPay(@Body body: RequestBody): BaseResponse<String?>

    @POST("antiLogin")
    suspend fun antiLogin(@Body body: RequestBody): BaseResponse<AntiLoginBean?>

    @POST("postAdClickInfo")
    suspend fun postAdClickInfo(@Body body: RequestBody): BaseResponse<String?>

    @POST("postAdShowInfo")
    suspend fun postAdShowInfo(@Body body: RequestBody): BaseResponse<String?>

    @GET("getUserInfo")
    suspend fun getUserInfo(@Query("userId") userId: String?): BaseResponse<UserBean?>

    /**
     * The return type is nullable, so a response without a body gives null here instead of an
     * exception.
     */
    @GET("getSwitch")
    suspend fun getSwitch(@Query("userId") userId: String?): BaseResponse<SwitchBean?>?

    @GET("getAgreement")
    suspend fun getAgreement(): BaseResponse<String?>

    /**
     * Nullable like getSwitch: a response without a body yields null.
     */
    @GET("getUnFinishedUserTasks")
    suspend fun getUnFinishedUserTasks(): BaseResponse<UnFinishedBean?>?

    @POST("completedTask")
    suspend fun completedTask(@Body body: RequestBody): BaseResponse<String?>

    @POST("onPauseLog")
    suspend fun onPauseLog(@Body body: RequestBody): BaseResponse<String?>

    @GET("getTenRedEnvelope")
    suspend fun getTenRedEnvelope(@Query("userId") userId: String?): BaseResponse<TenRedBean?>

    @POST("openTodayDraw")
    suspend fun openTodayDraw(@Query("userId") userId: String?, @Query("winNo") winNo: String?): BaseResponse<TodayDrawBean?>

    @POST("openLuckDraw")
    suspend fun openLuckDraw(@Query("userId") userId: String?): BaseResponse<LuckDrawBean?>

    @POST("seeAd")
    suspend fun seeAd(@Query("type") type: String?): BaseResponse<String?>

    @GET("getBulletScreens")
    suspend fun getBulletScreens(): BaseResponse<List<BulletScreenBean?>?>

    @POST("seeAdRedOrTask")
    suspend fun seeAdRedOrTask(@Body body: RequestBody): BaseResponse<String>

    /**
     * Each part in the list becomes one section of a multipart form-data request; the parts carry
     * their own names and media types.
     */
    @Multipart
    @POST("uploadSingleFile")
    suspend fun uploadSingleFile(@Part parts: List<MultipartBody.Part>): BaseResponse<String?>

    @POST("checkSelection")
    suspend fun checkSelection(@Body body: RequestBody): BaseResponse<SelectionBean?>

    /**
     * Sends channelValue and chanel as separate query keys and parses the reply straight into
     * ApkXyResponse, with no BaseResponse wrapper.
     */
    @GET("getApkXy")
    suspend fun getApkXy(
        @Query("userId") userId: String?,
        @Query("channelValue") channelValue: String?,
        @Query("chanel") chanel: String?
    ): ApkXyResponse

    @POST("wxLogin")
    suspend fun wxLogin(@Body body: RequestBody): BaseResponse<WxLoginBean?>

    @POST("statistic")
    suspend fun statistic(@Body body: RequestBody): BaseResponse<String?>

    /**
     * A GET with a single code query; the body is parsed as ExtraHomeResponse.
     */
    @GET("getCyQuestion")
    suspend fun getCyQuestion(@Query("code") code: String?): ExtraHomeResponse

    /**
     * Posts a body and parses the reply as ExtraMiddleResponse, which, like ExtraHomeResponse, is
     * not a BaseResponse.
     */
    @POST("getXhyQuestion")
    suspend fun getXhyQuestion(@Body body: RequestBody): ExtraMiddleResponse
}
