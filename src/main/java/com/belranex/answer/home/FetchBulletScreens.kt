/*
 * Fetches bullet screens and passes the non-null entries to onSuccess on the main dispatcher; a
 * null or empty reply never reaches onSuccess.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.BulletScreenBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun AnswerViewModel.fetchBulletScreens(onSuccess: (bulletScreens: List<BulletScreenBean>) -> Unit) {
  val data = remoteRepository.getBulletScreens()
  if (data.isNullOrEmpty()) {
    // Nothing to show when no bullet screens came back.
    viewModelScope.launch(Dispatchers.Main) {
    }
  } else {
    viewModelScope.launch(Dispatchers.Main) {
      // filterNotNull drops null items, so the list given may be shorter than the reply.
      notifyBulletScreens(data.filterNotNull(), onSuccess)
    }
  }
}
