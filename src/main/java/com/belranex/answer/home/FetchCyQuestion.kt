package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun AnswerViewModel.fetchCyQuestion(
    id: String,
    onSuccess: ((content: ExtraHome?) -> Unit)?,
    onError: ((message: String?) -> Unit)?,
) {
  val data = repository.getCyQuestion(id)
  // Code 100 with no items still counts as failure, so onError gets the reply's message.
  if (data?.code == 100 && !data.content?.items.isNullOrEmpty()) {
    viewModelScope.launch(Dispatchers.Main) {
      notifyCyQuestionSuccess(data, onSuccess)
    }
  } else {
    viewModelScope.launch(Dispatchers.Main) {
      notifyCyQuestionError(data, onError)
    }
  }
}
