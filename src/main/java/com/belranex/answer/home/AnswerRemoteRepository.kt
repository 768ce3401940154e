/*
 * Wraps the app's remote calls in suspend functions that each build a request, pass it to the
 * lazily created ApiService, and return the reply, or null after logging when anything throws.
 * Most calls put string fields into a HashMap, turn it into JSON with GsonManager and send it as a
 * UTF-8 JSON RequestBody. A few pass their arguments straight to the service method, and
 * uploadSingleFile sends multipart parts instead. Some methods return the whole BaseResponse for
 * the caller to inspect; others unwrap .result, so a failed call and an empty result both reach
 * the caller as null.
 */
package com.belranex.answer.home

import android.util.Log
import app.core.base.api.ApiService
import app.main.module.common.util.AppInfo
import vendor.base.core.common.channel.ChannelHelper
import com.gallatix.keeplive.ad.log
import com.belranex.answer.extra.ExtraHomeResponse
import com.belranex.answer.extra.ExtraMiddleResponse
import com.belranex.answer.main.SplashFragment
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
import com.belranex.answer.net.ApiManager
import com.belranex.answer.net.BaseResponse
import com.belranex.answer.net.GsonManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Holds no state apart from mService, so any number of instances can be created; every method is a
 * suspend function and must be called from a coroutine.
 */
class AnswerRemoteRepository {
    /**
     * Created once, on first use. The default mode of lazy synchronizes initialization, so callers
     * that touch it concurrently for the first time still share one instance.
     */
    val mService: ApiService by lazy {
        ApiManager.instance.create(ApiService::class.java)
    }

    /**
     * Returns the whole BaseResponse rather than its result, so the caller can read the server's
     * status; for userId "42" the body sent is {"userId":"42"}.
     */
    suspend fun getQuestion(
        userId: String?
    ): BaseResponse<QuestionBean?>? {
        return try {
            val params = HashMap<String, String?>()
            params["userId"] = userId

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            // Every JSON method below builds its body this way: the media type string is parsed
            // into an OkHttp MediaType, and the string is encoded with the charset it names.
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.getQuestion(body)

        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * An empty HashMap serializes to {}, so this call always posts an empty JSON object.
     */
    suspend fun getFirstQuestion(
    ): BaseResponse<QuestionBean?>? {
        return try {
            val params = HashMap<String, String>()

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.getFirstQuestion(body)

        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * Both fields travel in one JSON object.
     */
    suspend fun openRedEnvelope(
        userId: String?, redEnveNo: String?
    ): BaseResponse<OpenRedBean?>? {
        return try {
            val params = HashMap<String, String?>()
            params["userId"] = userId
            params["redEnveNo"] = redEnveNo

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.openRedEnvelope(body)

        } catch (e: Exception) {
            log("openRedEnvelope error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * Like getFirstQuestion, this call posts an empty JSON object and returns the whole response.
     */
    suspend fun deleteSelf(
    ): BaseResponse<String?>? {
        return try {
            val params = HashMap<String, String?>()

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.deleteSelf(body)

        } catch (e: Exception) {
            log("deleteSelf error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * The blackBox value is passed through as given, wrapped as a single JSON field.
     */
    suspend fun firstPay(
        blackBox: String?
    ): BaseResponse<String?>? {
        return try {
            val params = HashMap<String, String?>()
            params["blackBox"] = blackBox

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            Log.d(TAG, "firstPay: $bodyStr")
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.firstPay(body)

        } catch (e: Exception) {
            log("firstPay error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * Only the result is returned, so a thrown exception and a response with no result look the
     * same to the caller.
     */
    suspend fun antiLogin(
        blackBox: String?
    ): AntiLoginBean? {
        return try {
            val params = HashMap<String, String?>()
            params["blackBox"] = blackBox

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            Log.d(TAG, "antiLogin: $bodyStr")
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )

            mService.antiLogin(body).result
        } catch (e: Exception) {
            log("antiLogin error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * One body is sent to either of two endpoints, and isClick chooses which.
     */
    suspend fun postAdInfo(
        isClick: Boolean,
        adId: String?,
        adScene: String?,
        cpm: String?,
        requestId: String?,
        networkFirmId: String?,
        networkPlacementId: String?,
        adType: String?
    ): BaseResponse<String?>? {
        return try {
            val params = HashMap<String, String?>()
            params["adId"] = adId
            params["adScene"] = adScene
            params["cpm"] = cpm
            params["requestId"] = requestId
            params["networkFirmId"] = networkFirmId
            params["networkPlacementId"] = networkPlacementId
            // Always the fixed string "1" here, whatever the arguments.
            params["tfChannel"] = "1"
            params["adType"] = adType
            // The same values are sent twice under different keys: networkPlacementId also goes
            // out as destoonAdPlace, and adId as adsourceId.
            params["destoonAdPlace"] = networkPlacementId
            params["adsourceId"] = adId

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            Log.d(TAG, "postAdInfo: $params")
            // When isClick is true the body goes to postAdClickInfo; otherwise it goes to
            // postAdShowInfo.
            if (isClick) {
                mService.postAdClickInfo(body)
            } else {
                mService.postAdShowInfo(body)
            }

        } catch (e: Exception) {
            log("firstPay error!: ${e.message}", TAG)
            null
        }
    }


    /**
     * Passes userId straight to the service method instead of a JSON body, and unwraps result.
     */
    suspend fun getUserInfo(
        userId: String?
    ): UserBean? {
        return try {
            mService.getUserInfo(userId).result
        } catch (e: Exception) {
            log("getUserInfo: ", TAG)
            null
        }
    }

    /**
     * The safe call means a null reply from the service also gives null here, as does a thrown
     * exception.
     */
    suspend fun getSwitch(
        userId: String?
    ): SwitchBean? {
        return try {
            mService.getSwitch(userId)?.result
        } catch (e: Exception) {
            log("getSwitch: ", TAG)
            null
        }
    }

    /**
     * Takes no arguments and returns the whole response for the caller to read.
     */
    suspend fun getAgreement(
    ): BaseResponse<String?>? {
        return try {
            mService.getAgreement()
        } catch (e: Exception) {
            log("getAgreement: ", TAG)
            null
        }
    }

    /**
     * As in getSwitch, a null reply and a missing result both come back as null.
     */
    suspend fun getUnFinishedUserTasks(
    ): UnFinishedBean? {
        return try {
            mService.getUnFinishedUserTasks()?.result
        } catch (e: Exception) {
            log("getUnFinishedUserTasks: ", TAG)
            null
        }
    }


    /**
     * Reports one task by its taskNo and returns the whole response.
     */
    suspend fun completedTask(
        taskNo: String?
    ): BaseResponse<String?>? {
        return try {
            val params = HashMap<String, String?>()
            params["taskNo"] = taskNo

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )

            mService.completedTask(body)
        } catch (e: Exception) {
            log("completedTask error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * sessionDuration is forwarded as the caller's string, so its unit and format are set by the
     * caller.
     */
    suspend fun onPauseLog(
        sessionDuration: String?
    ): BaseResponse<String?>? {
        return try {
            val params = HashMap<String, String?>()
            params["sessionDuration"] = sessionDuration

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )


            mService.onPauseLog(body)
        } catch (e: Exception) {
            log("onPauseLog: ", TAG)
            null
        }
    }

    /**
     * Passes userId directly and returns only the unwrapped result.
     */
    suspend fun getTenRedEnvelope(
        userId: String?
    ): TenRedBean? {
        return try {
            mService.getTenRedEnvelope(userId).result
        } catch (e: Exception) {
            log("getTenRedEnvelope: ", TAG)
            null
        }
    }

    /**
     * Both values go straight to the service method as separate arguments; no JSON body is built.
     */
    suspend fun openTodayDraw(
        userId: String?, winNo: String?
    ): TodayDrawBean? {
        return try {
            mService.openTodayDraw(userId, winNo).result
        } catch (e: Exception) {
            log("openLuckDraw: ", TAG)
            null
        }
    }

    suspend fun openLuckDraw(
        userId: String?
    ): LuckDrawBean? {
        return try {
            mService.openLuckDraw(userId).result
        } catch (e: Exception) {
            log("openLuckDraw: ", TAG)
            null
        }
    }

    /**
     * type is forwarded unchanged, and the whole response is returned.
     */
    suspend fun seeAd(
        type: String?
    ): BaseResponse<String?>? {
        return try {
            mService.seeAd(type)
        } catch (e: Exception) {
            log("seeAd: ", TAG)
            null
        }
    }

    /**
     * The list itself may be null, and so may any of its elements, so callers must handle both.
     */
    suspend fun getBulletScreens(
    ): List<BulletScreenBean?>? {
        return try {
            mService.getBulletScreens().result
        } catch (e: Exception) {
            log("getBulletScreens: ", TAG)
            null
        }
    }

    /**
     * Unlike most methods here, the declared data type is a non-null String.
     */
    suspend fun seeAdRedOrTask(
        no: String?, type: String?
    ): BaseResponse<String>? {
        return try {
            val params = HashMap<String, String?>()
            params["no"] = no
            params["type"] = type
            // The map is logged before it is serialized, so the log shows exactly the fields that
            // are sent.
            log("seeAdRedOrTask: ${params}", TAG)

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.seeAdRedOrTask(body)

        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * Each path in url becomes one form part. With an empty list, OkHttp's
     * MultipartBody.Builder.build() throws because a multipart body needs at least one part; the
     * catch turns that into null.
     */
    suspend fun uploadSingleFile(
        url: List<String>
    ): BaseResponse<String?>? {
        return try {

            // 创建RequestBody.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // The paths are not checked here. A file is only read when the request body is
            // written, so a missing file fails during the service call and is caught below.
            for (u in url) {
                // 创建文件
                val file = File(u)
                val body = file.asRequestBody(
                    "multipart/form-data".toMediaTypeOrNull()
                )
                // Every part uses the field name "file" and the file name "IMG.jpg", whatever the
                // real file is called.
                builder.addFormDataPart("file", "IMG.jpg", body)
            }
            // Only the built parts are passed on, so the service method receives them one by one
            // rather than as a single multipart body.
            val parts: List<MultipartBody.Part> =
                builder.build().parts
            mService.uploadSingleFile(parts)

        } catch (e: Exception) {
            log("getMineInfo error!: ${e.message}", TAG)
            null
        }
    }


    /**
     * The three fields go out in one JSON object, and the whole response comes back so the caller
     * can read the SelectionBean.
     */
    suspend fun checkSelection(
        userId: String?, selection: String?, questionId: String?
    ): BaseResponse<SelectionBean?>? {
        return try {
            val params = HashMap<String, String?>()
            params["userId"] = userId
            params["selection"] = selection
            params["questionId"] = questionId

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.checkSelection(body)

        } catch (e: Exception) {
            log("checkSelection error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * Returns the service's response type directly, with no BaseResponse wrapper.
     */
    suspend fun getApkXy(
        userId: String?, chanel: String?
    ): ApkXyResponse? {
        return try {
            // The app channel is sent alongside the caller's chanel as a separate
            // argument.
            val channelValue = ChannelHelper.getChannel()

            mService.getApkXy(userId, channelValue, chanel)

        } catch (e: Exception) {
            log("getApkXy: ${e.message}", TAG)
            null
        }
    }

    /**
     * All eight arguments are sent as given, and two more fields are added: a fixed tfChannel and
     * the user agent from AppInfo.
     */
    suspend fun wxLogin(
        code: String?,
        deviceId: String?,
        position: String?,
        phoneNo: String?,
        imei: String?,
        androidid: String?,
        mac: String?,
        oaid: String?
    ): BaseResponse<WxLoginBean?>? {
        return try {
            val params = HashMap<String, String?>()
            params["code"] = code
            params["deviceId"] = deviceId
            params["position"] = position
            params["phoneNo"] = phoneNo
            params["imei"] = imei
            params["androidid"] = androidid
            params["mac"] = mac
            params["oaid"] = oaid
            params["tfChannel"] = "1"
            // The user agent is read at call time rather than passed in by the caller.
            params["ua"] = AppInfo.getUserAgent()

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            // the login code is a credential and is left out of the log
            Log.d(TAG, "wxLogin: param: " + GsonManager.instance.toJson(params - "code"))
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.wxLogin(body)

        } catch (e: Exception) {
            log("wxLogin error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * The caller's three fields are joined by a device id taken from elsewhere, not from the
     * arguments.
     */
    suspend fun statistic(
        correct: String?, type: String?, userId: String?
    ): BaseResponse<String?>? {
        return try {
            val params = HashMap<String, String?>()
            params["correct"] = correct
            params["type"] = type
            params["userId"] = userId
            // Read from SplashFragment when this runs, so the value sent is whatever
            // SplashFragment holds at that moment.
            params["deviceId"] = SplashFragment.deviceId
            log("statistic: ${params}", TAG)

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.statistic(body)

        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
            null
        }
    }

    /**
     * code is passed straight to the service, and the unwrapped response type is returned.
     */
    suspend fun getCyQuestion(
        code: String?
    ): ExtraHomeResponse? {
        return try {
            mService.getCyQuestion(code)
        } catch (e: Exception) {
            log("getCyQuestion: ", TAG)
            null
        }
    }

    /**
     * Always asks for page "1" with pageSize "200", so at most the first 200 items the server
     * pages out are ever fetched.
     */
    suspend fun getXhyQuestion(
    ): ExtraMiddleResponse? {
        return try {
            val params = HashMap<String, String?>()
            // Both numbers are sent as JSON strings, not as numbers, because the map holds only
            // strings.
            params["page"] = "1"
            params["pageSize"] = "200"

            val bodyStr: String =
                GsonManager.instance.toJson(params)
            val body: RequestBody =
                bodyStr.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            mService.getXhyQuestion(body)
        } catch (e: Exception) {
            log("getXhyQuestion error!: ${e.message}", TAG)
            null
        }
    }

    companion object {
        /**
         * Used both for android.util.Log and for the log helper, so output from both can be
         * filtered together.
         */
        private const val TAG = "AnswerRemote::"
    }
}
