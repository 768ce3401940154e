/*
 * Fetches the ApkXy data for the current channel and hands the outcome to the notify helpers on
 * the main dispatcher, so the callbacks run on the main thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.ApkXyBean
import vendor.base.core.common.channel.ChannelHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun AnswerViewModel.fetchApkXy(
    onSuccess: ((ApkXyBean?) -> Unit)?,
    onError: ((String?) -> Unit)?,
) {
  val data = remoteRepository.getApkXy("1", ChannelHelper.getChannel())
  // A null reply or any code other than 100 goes to onError.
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
