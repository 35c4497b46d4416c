/*
 * Wraps a SpeechRecognizer and turns its callbacks into Int values on state, and the cleaned first
 * final text on result, for observers. LiveData's value setter must run on the main thread, so
 * these callbacks are expected to arrive there.
 */
package cn.com.ralvilix.speech

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SpeechViewModel(application: Application) : AndroidViewModel(application), SpeechListener {
    private var recognizer: SpeechRecognizer? = null
    private lateinit var params: MutableMap<String, Any>

    @JvmField var state = MutableLiveData<Int>()
    @JvmField val result = MutableLiveData<String>()

    fun start() {
        // The recognizer and params are built once, on the first start, and then reused; later
        // starts only set accept-audio-volume again. stop, cancel and release do nothing before
        // the first start.
        if (recognizer == null) {
            recognizer = SpeechRecognizer(getApplication<Application>(), this)
            params = OnlineRecognizerParams().buildParams()
        }
        params["accept-audio-volume"] = true
        recognizer?.start(params)
    }

    fun stop() {
        recognizer?.stop()
    }

    fun cancel() {
        recognizer?.cancel()
    }

    fun release() {
        recognizer?.release()
    }

    override fun onReady() {
        state.value = 3
    }

    override fun onBegin() {
        state.value = 4
    }

    override fun onEnd() {
        state.value = 5
    }

    override fun onFinalResults(results: Array<out String>?) {
        state.value = 6
        // Commas are trimmed before whitespace, so "ok，" becomes "ok", but "ok, " becomes "ok,"
        // and keeps its comma.
        result.value = results?.get(0)
            ?.trimEnd { it == ',' || it == '，' }
            ?.trim()
    }

    override fun onFinish() {
        state.value = 6
    }

    override fun onLongSpeechFinish() {
        state.value = 6
    }

    override fun onExit() {
        state.value = 2
    }

    override fun onNluResult() {
        state.value = 6
    }

    override fun onError(code: Int, message: String?, detail: String?) {
        Log.i("SpeechViewModel", "$message : $detail")
        // Error codes 1, 2 and 4 map to 8, which SpeechPanel shows with the netError view; every
        // other code maps to 7, which shows the voiceError view.
        state.value =
            if (code == 1 || code == 2 || code == 4) {
                8
            } else {
                7
            }
    }
}
