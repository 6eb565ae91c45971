package com.cyrovia.app.data.repository

import api.response.ApiResult

/** 把 ApiResult 交给 CyroViaRemoteRepository 解析的单参 lambda。 */
internal class ResultMapper(
    private val repo: CyroViaRemoteRepository,
) : (ApiResult) -> Any? {
    /**
     * Only forwards to repo.parseStudent, so it can be passed where a one-argument function is
     * expected.
     */
    override fun invoke(result: ApiResult): Any? = repo.parseStudent(result)
}
