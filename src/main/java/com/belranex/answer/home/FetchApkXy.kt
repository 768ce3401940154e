package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import common.base.app.data.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun AnswerViewModel.fetchApkXy(
    onSuccess: ((String?) -> Unit)?,
    onError: ((String?) -> Unit)?,
) {
  val data = repository.getApkXy("1", AppConfig.instance.getChannel())
  // A null reply also goes to onError, with a null message. Both callbacks run on the main thread.
  if (data?.code == 100) {
    viewModelScope.launch(Dispatchers.Main) {
      notifyApkXySuccess(data, onSuccess)
    }
  } else {
    viewModelScope.launch(Dispatchers.Main) {
      notifyApkXyError(data, onError)
    }
  }
}
