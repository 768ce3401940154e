/*
 * Builds a new AnswerRemoteRepository each time this function object is invoked.
 */
package com.belranex.answer.home

object AnswerRemoteRepositoryFactory : () -> AnswerRemoteRepository {
    override fun invoke(): AnswerRemoteRepository {
        return AnswerRemoteRepository()
    }
}
