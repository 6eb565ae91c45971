/*
 * A suspend function object that sends one ad id to the view model's ad repository.
 */
package app.feed

import com.cyrovia.app.feature.ads.SplashAdViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 调用广告仓库：[invokeSuspend] 为 0 时调用 loadAd，否则调用 preloadAd，返回结果不使用。
 */
class AdLoadCoroutine(
    private val viewModel: SplashAdViewModel,
    private val adId: String,
    private val invokeSuspend: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.adRepository
        // Only 0 picks loadAd; any other value, negatives included, picks preloadAd.
        when (invokeSuspend) {
            0 -> repository.loadAd(adId)
            else -> repository.preloadAd(adId)
        }
    }
}
