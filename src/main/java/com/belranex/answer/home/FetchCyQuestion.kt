/*
 * Fetches the question content for an id and reports it on the main dispatcher through onSuccess
 * or onError.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.extra.ExtraHomeContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun AnswerViewModel.fetchCyQuestion(
    id: String,
    onSuccess: ((content: ExtraHomeContentBean?) -> Unit)?,
    onError: ((message: String?) -> Unit)?,
) {
  val data = remoteRepository.getCyQuestion(id)
  // Success needs both code 100 and a non-empty cyList; for example, code 100 with a null or empty
  // cyList still goes to onError.
  if (data?.code == 100 && !data.content?.cyList.isNullOrEmpty()) {
    viewModelScope.launch(Dispatchers.Main) {
      notifyCyQuestionSuccess(data, onSuccess)
    }
  } else {
    viewModelScope.launch(Dispatchers.Main) {
      notifyCyQuestionError(data, onError)
    }
  }
}
