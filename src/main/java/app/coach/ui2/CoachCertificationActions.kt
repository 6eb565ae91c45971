package app.coach.ui2

import app.callbacks.MultiActionLambda
import app.location.CameraPermissionAction
import app.navigation3.RouteNoArgLambda

// 教练认证页用到的各个回调。
data class CoachCertificationActions(
    val onBack: RouteNoArgLambda,
    val onGoVerify: RouteNoArgLambda,
    val onPickType: () -> Unit,
    val onPickLevel: () -> Unit,
    val onPickImage: CameraPermissionAction,
    val onPickYear: () -> Unit,
    val onSubmit: MultiActionLambda,
    val onFinish: RouteNoArgLambda,
)
