/*
 * Fetches the agreement result; only code 100 with result "0" stores "0" in AppConfig, and any
 * other reply leaves it unchanged.
 */
package com.belranex.answer.home

import android.util.Log
import common.base.app.data.config.AppConfig

internal suspend fun AnswerViewModel.fetchAgreement() {
  val data = remoteRepository.getAgreement()
  Log.d("AnswerViewModel::", "getAgreement: $data")
  if (data?.code == 100) {
    if (data.result == "0") {
      AppConfig.setAgreementState("0")
    }
  }
}
