/*
 * A splash state that carries a loaded ad; toString prints it as Success(ad=...).
 */
package app.feed

import app.model.AdDto

/**
 * 开屏广告加载成功状态
 */
data class AdSuccess(val ad: AdDto) : SplashState() {
    override fun toString(): String = "Success(ad=$ad)"
}
