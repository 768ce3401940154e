/*
 * Shared support for the view-model and screen tests. It provides one AnswerServer on a loopback
 * port, the right answer letter of each question read from the server's data file, and a polling
 * await that drives the main looper. Helpers log in a guest, run suspend calls on IO and answer
 * the current question. Being a Kotlin object, its server and answer map are created on first use
 * and shared by every test in the JVM. restart replaces the server in place.
 */
package com.belranex.answer.home

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.belranex.answer.net.ApiManager
import com.belranex.answer.server.AnswerBackend
import com.belranex.answer.server.AnswerServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.InputStreamReader

/**
 * One stand-in server per test JVM on a free loopback port; ApiManager is pointed at it through
 * its system property before its first request.
 */
object BackendTestSupport {
    /**
     * Port 0 lets the server take a free port. The setter is private, so only restart replaces the
     * server.
     */
    var server: AnswerServer = start(0)
        private set

    private fun start(port: Int): AnswerServer {
        val s = AnswerServer(port)
        // ApiManager takes its base URL from this property, so it must be set before the app's
        // first request.
        System.setProperty(ApiManager.BASE_URL_PROPERTY, s.baseUrl())
        return s
    }

    /** Stops the server and starts a fresh one on the same port. */
    fun restart(whileDown: () -> Unit) {
        // Reusing the port keeps the base URL property valid. finally starts the new server even
        // when whileDown fails.
        val port = server.port()
        server.stop()
        try {
            whileDown()
        } finally {
            server = start(port)
        }
    }

    /**
     * A getter, so after restart it returns the new server's backend.
     */
    val backend: AnswerBackend get() = server.backend

    /** The right option letter of each question id, from the server's data file. */
    val answers: Map<String, String> by lazy {
        val stream = AnswerBackend::class.java.getResourceAsStream("answer-data.json")!!
        val data = Gson().fromJson(InputStreamReader(stream, Charsets.UTF_8), JsonObject::class.java)
        // Maps each question's "id" to its "answer" letter.
        data.getAsJsonArray("questions").associate {
            it.asJsonObject["id"].asString to it.asJsonObject["answer"].asString
        }
    }

    /** Runs the main looper until value() gives non-null, as the app's callbacks arrive there. */
    fun <T> await(value: () -> T?): T {
        // Polls for up to 10 s. It idles the main looper before each check and sleeps 5 ms between
        // checks, so results posted from IO threads can arrive.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        fail("timed out")
        // fail always throws, but its declared return is void. This throw lets the function end
        // without a value of type T.
        throw IllegalStateException()
    }

    /** Logs in as a fresh guest (a new device id each time) and returns the view model. */
    fun loggedInViewModel(): AnswerViewModel {
        // A new device id on every call, so each login creates a new guest.
        com.belranex.answer.main.SplashFragment.deviceId = "device-" + System.nanoTime()
        val vm = AnswerViewModel()
        var done: Boolean? = null
        // An empty code logs in as a guest. The first lambda is the failure callback.
        vm.wxLogin("", { done = false }, { done = true })
        // await returns false when the failure callback ran, and that fails the test.
        if (!await { done }) fail("login failed")
        return vm
    }

    /** Runs a suspend extension of the view model on IO, as the app does. */
    fun AnswerViewModel.io(block: suspend AnswerViewModel.() -> Unit) {
        // Returns at once. Callers wait for the block's effects with await.
        viewModelScope.launch(Dispatchers.IO) { block() }
    }

    /** Answers the current question right (or wrong) and returns the verdict. */
    fun AnswerViewModel.answer(right: Boolean): com.belranex.answer.model.SelectionBean {
        var question: com.belranex.answer.model.QuestionBean? = null
        fetchQuestion({ question = it }, { fail("no question") })
        val id = await { question }.questionId
        // A wrong pick is B when the right letter is A, and A otherwise. For example, a right
        // answer C gives the wrong pick A.
        val letter = answers.getValue(id).let { if (right) it else if (it == "A") "B" else "A" }
        var verdict: com.belranex.answer.model.SelectionBean? = null
        checkAnswer(letter, id, { verdict = it }, { fail("answer refused") })
        return await { verdict }
    }
}
