/*
 * Declares getTenRedEnvelope as an AnswerViewModel suspend extension whose empty body does
 * nothing.
 */
package com.belranex.answer.home

suspend fun AnswerViewModel.getTenRedEnvelope() {
}
