/*
 * Holds the app's login state and runs its server calls for a quiz and reward screen. Each request
 * method starts a coroutine in viewModelScope on Dispatchers.IO, calls remoteRepository, and then
 * starts a Main-dispatcher coroutine to run the caller's success or error callback. If the
 * ViewModel is cleared, that scope is cancelled and pending callbacks do not run. Token, user id,
 * the bullet-screen switch and completed ids are kept in MMKV and mirrored in MutableLiveData
 * fields. The save helpers write storage first and then the LiveData. The load helpers read only
 * storage.
 */
package com.belranex.answer.home

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.mmkv.MMKV
import com.belranex.answer.extra.ExtraHomeContentBean
import com.belranex.answer.extra.ExtraMiddleBean
import com.belranex.answer.model.ApkXyBean
import com.belranex.answer.model.BulletScreenBean
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.OpenRedBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.TodayDrawBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.UserTask
import common.core.answer.event.LoginOutEvent
import common.base.app.data.config.AppConfig
import vendor.base.core.common.channel.ChannelHelper
import common.core.answer.middle.util.RewardDispatcher
import org.greenrobot.eventbus.EventBus

import com.gallatix.keeplive.ad.log
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnswerViewModel : ViewModel() {
    /**
     * Exchanges a login code for a token and user id. If the code is non-empty, "hasWxLogin" is
     * set to true before the request runs, whatever its outcome. A null result, or a null result
     * field, leads to onError. Otherwise a null token or userId is stored as "". saveToken and
     * saveUserId run in the Main coroutine, so their default LiveData setValue path is allowed
     * there.
     */
    fun wxLogin(code: String, onError: () -> Unit, onSuccess: (WxLoginBean?) -> Unit) {
        //根据wxCode 和设备信息换取新的token
        viewModelScope.launch(Dispatchers.IO) {
            if (code.isNotEmpty()) {
                mmkv.encode("hasWxLogin", true)
            }
            val result = remoteRepository.wxLogin(
                code,
                SplashFragment.deviceId,
                SplashFragment.alternateId,
                SplashFragment.phoneNumber,
                SplashFragment.imei,
                SplashFragment.androidId,
                SplashFragment.macAddress,
                SplashFragment.oaid
            )
            val wxLoginBean = result?.result
            viewModelScope.launch(Dispatchers.Main) {
                if (wxLoginBean == null) {
                    //接口返回为空
                    onError.invoke()
                } else {
                    //更新token 和userId
                    saveToken(wxLoginBean.token ?: "")
                    saveUserId(wxLoginBean.userId ?: "")
                    //请求成功
                    onSuccess.invoke(wxLoginBean)
                }
            }
        }

    }
    /**
     * Only code 100 counts as success. A null response, or any other code, runs onError on the
     * main thread.
     */
    fun seeAdRedOrTask(no: String, type: String,onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = remoteRepository.seeAdRedOrTask(no, type)
            Log.d("AnswerViewModel::", "seeAdRedOrTask: $result")
            //接口返回为空或失败
            if (result == null || result.code != 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    onError.invoke()
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess.invoke()
                }
            }
        }
    }

    /**
     * Both callbacks are optional. On code 100 the whole response goes to onSuccess, not only the
     * url. A null response or any other code gives onError the server msg, which is null when the
     * response itself is null.
     */
    fun uploadSingleFile(path: List<String>, onSuccess: ((BaseResponse<String?>)->Unit)? = null, onError: ((String?)->Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = remoteRepository.uploadSingleFile(path)
            val url = result?.result
            log("uploadSingleFile: $url", tag = "AnswerViewModel::")
            //接口返回为空或失败
            if (result == null || result.code != 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    onError?.invoke(result?.msg)
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess?.invoke(result)
                }
            }
        }
    }

    /**
     * Created on first access, which is usually inside an IO coroutine. It is declared before the
     * LiveData fields below that may need it.
     */
    internal val remoteRepository by lazy(AnswerRemoteRepositoryFactory)
    /**
     * A null list becomes empty and null entries are dropped. onSuccess therefore always receives
     * a non-null list, and never receives an error.
     */
    fun fetchBulletScreens(onSuccess: (List<BulletScreenBean>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            remoteRepository.getBulletScreens().let { beans ->
                launch(Dispatchers.Main) {
                    onSuccess(beans.orEmpty().filterNotNull())
                }
            }
        }
    }

    /**
     * Success needs code 100 and a non-null content. Code 100 with null content still takes the
     * error path, with the same "出错了: " prefix and the server message.
     */
    fun fetchApkXy(onSuccess: ((data: ApkXyBean) -> Unit)?, onError: ((error: String) -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = remoteRepository.getApkXy(loadUserId(), ChannelHelper.getChannel())
            if (response?.code == 100) {
                response.content?.let { data ->
                    launch(Dispatchers.Main) {
                        onSuccess?.invoke(data)
                    }
                } ?: let {
                    launch(Dispatchers.Main) {
                        onError?.invoke("出错了: ${response.message}")
                    }
                }
            } else {
                launch(Dispatchers.Main) {
                    onError?.invoke("出错了: ${response?.message}")
                }
            }
        }
    }

    /**
     * Success is decided only by response.isSucceed(). The server message is passed in both cases,
     * and on failure it is null if there was no response at all.
     */
    fun firstPay(blackBox: String, callback: (success: Boolean, message: String?) -> Unit) {
        Log.d("AnswerViewModel::", "first pay!!")
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val response = remoteRepository.firstPay(blackBox)
            Log.d("AnswerViewModel::", "firstPay: ${response}")
            if (response != null && response.isSucceed()) {
                launch(Dispatchers.Main) {
                    callback.invoke(true, response.message)
                }
            } else {
                launch(Dispatchers.Main) {
                    callback.invoke(false, response?.message)
                }
            }
        }
    }

    /**
     * A null response, or one that isSucceed() rejects, runs onError. The userId read here is not
     * passed to completedTask.
     */
    fun completeTask(taskNo: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val response = remoteRepository.completedTask(taskNo)
            Log.d("AnswerViewModel::", "completeTask: ${response}")
            if (response != null && response.isSucceed()) {
                launch(Dispatchers.Main) {
                    onSuccess()
                }
            } else {
                launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * The channel is read on the calling thread. enable reports only whether any response came
     * back; its content is not inspected.
     */
    fun fetchSwitch(callback: (enable: Boolean) -> Unit) {
        val channel = ChannelHelper.getChannel()
        viewModelScope.launch(Dispatchers.IO) {
            val response = remoteRepository.getSwitch(channel)
            val enable = response != null
            launch(Dispatchers.Main) {
                callback(enable)
            }
        }
    }


    /**
     * The ten wait times are flattened in order, so index 0 holds oneWaitTime and index 9 holds
     * tenWaitTime. postValue is used because this runs on an IO thread.
     */
    fun fetchTenRedEnvelope() {
        viewModelScope.launch(Dispatchers.IO) {
            val times = remoteRepository.getTenRedEnvelope(loadUserId())
            if (times != null) {
                // A null result leaves the previous redEnvelopeWaitTimes value in place.
                redEnvelopeWaitTimes.postValue(with(times) {
                    arrayListOf(oneWaitTime, twoWaitTime, threeWaitTime, fourWaitTime, fiveWaitTime,
                        sixWaitTime, sevenWaitTime, eightWaitTime, nineWaitTime, tenWaitTime)
                })
            }
        }
    }


    /**
     * Must be declared before danMuOpen, token and userId further down. Kotlin runs property
     * initializers in declaration order, and those initializers call the load helpers that read
     * mmkv.
     */
    internal val mmkv = MMKV.defaultMMKV()

    /**
     * Uses setValue, so it must be called on the main thread. Storage is written after the
     * LiveData changes.
     */
    fun setDanMuOpen(open: Boolean) {
        danMuOpen.value = open
        mmkv.encode("dan_mu_open", open)
    }

    /**
     * Defaults to true when the key was never written.
     */
    fun loadDanMuOpen() = mmkv.decodeBool("dan_mu_open", true)

    /**
     * postValue = true is for callers on a background thread; the default setValue path needs the
     * main thread. Storage is written first in either case. A reader calling loadToken right away
     * sees the new token even before a posted value reaches observers.
     */
    fun saveToken(newToken: String, postValue: Boolean = false) {
        mmkv.encode("token", newToken)
        if (postValue) {
            token.postValue(newToken)
        } else {
            token.value = newToken
        }
    }

    /**
     * Returns "" when the key is missing, so callers never see null.
     */
    fun loadToken(): String {
        return mmkv.decodeString("token", "") ?: ""
    }

    /**
     * Reads the LiveData, not storage. After a posted saveToken, this can return the old state
     * until the post is delivered.
     */
    fun isLogin(): Boolean {
        return !token.value.isNullOrEmpty()
    }

    /**
     * Same threading rule as saveToken: background callers must pass postValue = true.
     */
    fun saveUserId(newUserId: String, postValue: Boolean = false) {
        mmkv.encode("user_id", newUserId)
        if (postValue) {
            userId.postValue(newUserId)
        } else {
            userId.value = newUserId
        }
    }

    /**
     * Returns "" when no id is stored. Many requests below send that empty id unchanged.
     */
    fun loadUserId(): String {
        return mmkv.decodeString("user_id", "") ?: ""
    }


    /**
     * Each null argument is sent as "". networkFirmId is turned into text first, so 5 becomes "5"
     * and null becomes "". The response is only logged and nothing is returned to the caller.
     */
    fun postAdInfo(
        isBefore: Boolean,
        adId: String?,
        adScene: String?,
        cpm: String?,
        requestId: String?,
        networkFirmId: Int?,
        networkPlacementId: String?,
        adType: String?
    ) {
        Log.d("AnswerViewModel::", "first pay!!")
        viewModelScope.launch(Dispatchers.IO) {
            val response = remoteRepository.postAdInfo(
                isBefore,
                adId.orEmpty(),
                adScene.orEmpty(),
                cpm.orEmpty(),
                requestId.orEmpty(),
                networkFirmId?.toString().orEmpty(),
                networkPlacementId.orEmpty(),
                adType.orEmpty()
            )
            Log.d("AnswerViewModel::", "postAdInfo: $response")
        }
    }

    /**
     * True only when userInfo is loaded and wxLoginStatus is exactly "1". A null userInfo gives
     * false.
     */
    fun isWxLoggedIn() = userInfo.value?.let {
        it.wxLoginStatus == "1"
    } ?: false

    /**
     * The user id is read on the calling thread before the coroutine starts. The response is only
     * logged.
     */
    fun statistic(
        type: String,
        correct: String,
    ) {
        Log.d("AnswerViewModel::", "statistic: correct: $correct, type: $type")
        val userId = loadUserId()
        viewModelScope.launch(Dispatchers.IO) {
            val statisticResponse = remoteRepository.statistic(
                correct,
                type,
                userId
            )
            Log.d("AnswerViewModel::", "completedTask: ${statisticResponse}")
        }
    }

    /**
     * Success needs isSucceed() and a non-null data. Every other case, including a successful
     * response with null data, runs onError.
     */
    fun checkAnswer(
        selection: String,
        id: String,
        onSuccess: (selectionBean: SelectionBean) -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = remoteRepository.checkSelection(loadUserId(), selection, id)
            if (response != null && response.isSucceed()) {
                response.data?.let { bean ->
                    launch(Dispatchers.Main) {
                        onSuccess(bean)
                    }
                } ?: launch(Dispatchers.Main) {
                    onError()
                }
            } else {
                launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * Opens the login screen and returns true whenever guestStatus is not "1". That includes a
     * null userInfo, because a null status becomes "" and "" differs from "1".
     */
    fun loginIfGuest(context: Context): Boolean {
        if (userInfo.value?.guestStatus.orEmpty() != "1") {
            RewardDispatcher.showLogin(context)
            return true
        }


        return false
    }

    /**
     * Returns false only after opening the login screen. With wxLoginStatus "1", any guestStatus
     * other than "1" triggers it. Without it, the same check applies only when
     * AppConfig.FORCE_LOGIN is set. Example: a null userInfo gives false from isWxLoggedIn, so the
     * result depends on FORCE_LOGIN.
     */
    fun checkLogin(context: Context): Boolean {
        if (isWxLoggedIn()) {
            // 已经登录过微信了
            if (userInfo.value?.guestStatus.orEmpty() != "1") {
                // 目前是游客，需要强制登录
                Log.d("AnswerViewModel::", "checkLogin: 已经登录过微信，但是目前是游客，需要强制登录")
                RewardDispatcher.showLogin(context)
                return false
            }
        } else {
            if (AppConfig.FORCE_LOGIN && userInfo.value?.guestStatus.orEmpty() != "1") {
                Log.d("AnswerViewModel::", "checkLogin: 没有登录过微信，但是目前是游客，并且强制登录，需要强制登录")
                RewardDispatcher.showLogin(context)
                return false
            }
        }
        return true
    }

    /**
     * Set once from storage and kept in step by setDanMuOpen.
     */
    val danMuOpen = MutableLiveData<Boolean>(loadDanMuOpen())
    /**
     * Starts at 10. No method shown here changes it.
     */
    val countdown = MutableLiveData<Int>(10)
    val userInfo = MutableLiveData<UserBean?>()
    /**
     * Stays null until fetchTenRedEnvelope gets a non-null result.
     */
    val redEnvelopeWaitTimes = MutableLiveData<ArrayList<Long>?>()
    /**
     * Private, so other code changes it only through saveToken or resetUserState.
     */
    private val token: MutableLiveData<String> = MutableLiveData<String>(loadToken())
    val userId: MutableLiveData<String> = MutableLiveData<String>(loadUserId())
    /**
     * No method shown here writes to it; fetchQuestion passes its result only to its callback.
     */
    val question: MutableLiveData<QuestionBean> = MutableLiveData<QuestionBean>()
    val userTasks: MutableLiveData<ArrayList<UserTask>> = MutableLiveData<ArrayList<UserTask>>()
    val score: MutableLiveData<Int> = MutableLiveData<Int>(0)
    /** How many unfinished tasks have reached their count (fetchUnfinishedTasks, fetchUnFinishedUserTasks). */
    val unFinishedCount: MutableLiveData<Int> = MutableLiveData<Int>(0)

    /**
     * Reads the stored set with an empty HashSet as the default. The !! assumes decodeStringSet
     * returns non-null when a default is given.
     */
    fun loadCompletedCy(): MutableSet<String> {
        return mmkv.decodeStringSet("cy_complete", HashSet())!!
    }

    /**
     * Re-reads the set, adds the id and writes the whole set back. Adding an id that is already
     * there leaves the stored set unchanged.
     */
    fun addCompletedCy(id: String) {
        loadCompletedCy().let {
            it.add(id)
            mmkv.encode("cy_complete", it)
        }
    }

    /**
     * logout runs after onSuccess on the main thread. That is required, because logout uses
     * LiveData setValue.
     */
    fun deleteSelf(onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val response = remoteRepository.deleteSelf()
            if (response?.isSucceed() != true) {
                launch(Dispatchers.Main) {
                    onError()
                }
            } else {
                launch(Dispatchers.Main) {
                    onSuccess()
                    logout()
                }
            }
        }
    }

    /**
     * The request uses the userId LiveData, not storage, so a posted id that has not yet been
     * delivered is not used. On success, userInfo is posted and currentMoney is stored under
     * "current_money".
     */
    fun fetchUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val user = remoteRepository.getUserInfo(
                userId.value ?: ""
            )
            if (user == null) {
                launch(Dispatchers.Main) {
                }
            } else {
                launch(Dispatchers.Main) {
                }
                userInfo.postValue(user)
                mmkv.encode("current_money", user.currentMoney)
            }
        }
    }

    /**
     * A null response, or a null task list, leaves userTasks and unFinishedCount unchanged.
     * Example: kept tasks with (totalCorrect, taskCount) of (3, 3) and (1, 5) give a count of 1
     * and a list of 2.
     */
    fun fetchUnfinishedTasks() {
        viewModelScope.launch(Dispatchers.IO) {
            remoteRepository.getUnFinishedUserTasks()?.userTaskList.let {
                if (it == null) {
                    return@let
                }
                // 0: 已完成
                val tasks =
                    it.filter { it.complete != "0" }
                unFinishedCount.postValue(tasks.count { task -> task.totalCorrect >= task.taskCount })
                userTasks.postValue(ArrayList(tasks))
            }
        }
    }


    /**
     * Copies the stored token and user id back into LiveData with setValue, so it must run on the
     * main thread. It does not write to storage itself.
     */
    fun resetUserState() {
        token.value = loadToken()
        userId.value = loadUserId()
    }


    /**
     * Overload that takes a Context, which is not used. Unlike the other wxLogin, onSuccess runs
     * before the token and id are saved, and they are saved from the IO thread with postValue =
     * true. Callbacks may therefore briefly see the old token value in LiveData.
     */
    fun wxLogin(
        context: Context,
        code: String,
        onError: () -> Unit,
        onSuccess: (WxLoginBean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = remoteRepository.wxLogin(
                code,
                SplashFragment.deviceId,
                SplashFragment.alternateId,
                SplashFragment.phoneNumber,
                SplashFragment.imei,
                SplashFragment.androidId,
                SplashFragment.macAddress,
                SplashFragment.oaid
            )?.result
            if (data == null) {
                launch(Dispatchers.Main) {
                    onError()
                }
            } else {
                launch(Dispatchers.Main) {
                    onSuccess(data)
                }
                val token = data.token
                val userId = data.userId
                saveToken(token, postValue = true)
                saveUserId(userId, postValue = true)
            }
        }
    }

    /**
     * Must run on the main thread because of resetUserState and setValue. userInfo becomes the
     * zero bean and stored money becomes 0.0. A LoginOutEvent is posted on the default EventBus
     * before "hasWxLogin" is cleared.
     */
    fun logout() {
        resetUserState()
        userInfo.value = UserBean.getZero()
        mmkv.encode("current_money", 0.0)
        EventBus.getDefault().post(LoginOutEvent())
        mmkv.encode("hasWxLogin", false)
    }

    /**
     * The user id comes from storage. As in checkAnswer, success also needs a non-null data.
     */
    fun openRedEnvelope(
        position: String,
        onSuccess: (OpenRedBean) -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val response = remoteRepository.openRedEnvelope(
                userId,
                position
            )
            if (response != null && response.isSucceed()) {
                response.data?.let {
                    launch(Dispatchers.Main) {
                        onSuccess(it)
                    }
                } ?: launch(Dispatchers.Main) {
                    onError()
                }
            } else {
                launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * Any non-null result counts as success; no status field is checked.
     */
    fun openTodayDraw(
        type: String,
        onSuccess: (TodayDrawBean) -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val result = remoteRepository.openTodayDraw(userId, type)
            if (result != null) {
                launch(Dispatchers.Main) {
                    onSuccess(result)
                }
            } else {
                launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * Any non-null bean is success. A null bean, which includes a failed request if the repository
     * returns null, runs onError.
     */
    fun openLuckDraw(onSuccess: (LuckDrawBean) -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val bean = remoteRepository.openLuckDraw(userId)
            if (bean == null) {
                launch(Dispatchers.Main) {
                    onError()
                }
            } else {
                launch(Dispatchers.Main) {
                    onSuccess(bean)
                }
            }
        }
    }

    /**
     * Success depends only on data being non-null; no status check is made.
     */
    fun fetchQuestion(onSuccess: (QuestionBean) -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val currentQuestion = remoteRepository.getQuestion(
                userId
            )?.data
            if (currentQuestion != null) {
                launch(Dispatchers.Main) {
                    onSuccess(currentQuestion)
                }
            } else {
                launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * The stored userId is read but not sent; only type goes to the request.
     */
    fun seeAd(type: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = loadUserId()
            val response = remoteRepository.seeAd(
                type
            )
            if (response != null && response.isSucceed()) {
                launch(Dispatchers.Main) {
                    onSuccess()
                }
            } else {
                launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }


    /**
     * Code 100 with null content gives "Data is null". A non-100 or missing response gives the
     * server message, or "" when there is none.
     */
    fun fetchCyQuestion(
        id: String,
        onSuccess: ((data: ExtraHomeContentBean) -> Unit)?,
        onError: ((error: String) -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = remoteRepository.getCyQuestion(id)
            if (response?.code == 100) {
                response.content?.let {
                    launch(Dispatchers.Main) {
                        onSuccess?.invoke(it)
                    }
                } ?: launch(Dispatchers.Main) {
                    onError?.invoke("Data is null")
                }
            } else {
                launch(Dispatchers.Main) {
                    onError?.invoke(response?.message.orEmpty())
                }
            }
        }
    }

    /**
     * Success needs code 100 and a non-null xhyList inside the content. A null content or a null
     * list both give "Data is null".
     */
    fun fetchXhyQuestion(
        onSuccess: ((data: ArrayList<ExtraMiddleBean>) -> Unit)?,
        onError: ((error: String) -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = remoteRepository.getXhyQuestion()
            if (response?.code == 100) {
                response.content?.xhyList?.let {
                    launch(Dispatchers.Main) {
                        onSuccess?.invoke(it)
                    }
                } ?: launch(Dispatchers.Main) {
                    onError?.invoke("Data is null")
                }
            } else {
                launch(Dispatchers.Main) {
                    onError?.invoke(response?.message.orEmpty())
                }
            }
        }
    }

    /**
     * True whenever guestStatus is not "1", including when userInfo is null. This is the same test
     * that loginIfGuest and checkLogin use.
     */
    fun isGuest(): Boolean {
        return userInfo.value?.guestStatus.orEmpty() != "1"
    }
}
