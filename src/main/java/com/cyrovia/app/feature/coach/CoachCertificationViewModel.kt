/*
 * Drives the coach certification flow as Compose-observable state. The screen fills the
 * certificate fields through updateCert, and refreshIdentityStatus loads the real-name result that
 * gates step 0. checkStatus, through fetchAndApplyStatus, restores an earlier application from the
 * coach-verify-status cloud function. submit copies the picked image into the cache directory,
 * asks the repository for an upload URL and PUTs the file there, then sends the certificate
 * request carrying the returned preview URL. auditStatus and auditMessage are shared output
 * written by both paths, and currentStep moves to 1 once an application is pending, approved or
 * just submitted.
 */
package com.cyrovia.app.feature.coach

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.appwrite.AppwriteService
import com.cyrovia.app.data.repository.AppwriteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@HiltViewModel
class CoachCertificationViewModel @Inject constructor(
    private val identityVerificationRepository: AppwriteRepository
) : ViewModel() {
    /**
     * Fallback text whenever a failure carries no usable message.
     */
    companion object { const val SUBMIT_FAILED = "提交失败" }
    /**
     * Step 0 is the editable form and step 1 the waiting or result view; unlike the certificate
     * fields, it has a public setter.
     */
    var currentStep by mutableIntStateOf(0)
    var certType by mutableStateOf("")
        private set
    var certLevel by mutableStateOf("")
        private set
    var certImageUri by mutableStateOf<String?>(null)
        private set
    /**
     * Defaults to the same year that parseYear falls back to.
     */
    var certStartYear by mutableIntStateOf(2010)
        private set

    var isSubmitting by mutableStateOf(false)
    var auditStatus by mutableStateOf("未提交")
    var auditMessage by mutableStateOf("请填写并提交资质信息")

    /** 已提交后的审核状态：pending | verified | approved | rejected | null（新申请） */
    var verificationStatus by mutableStateOf<String?>(null)
        private set

    var isIdentityLoading by mutableStateOf(false)
        private set
    var isIdentityVerified by mutableStateOf(false)
        private set
    var identityMaskedName by mutableStateOf<String?>(null)
        private set
    var identityMaskedIdCard by mutableStateOf<String?>(null)
        private set
    var identityMessage by mutableStateOf("完成实名认证后才能提交教练认证")
        private set
    /**
     * Publicly settable; this class only ever clears it, in dismissIdentityRequiredPrompt.
     */
    var identityRequiredPrompt by mutableStateOf<String?>(null)


    /** 资质类型中文选项 → API  code */
    val certTypeCodeByLabel = mapOf(
        "CTA (中网协)" to "CTA",
        "PTR" to "PTR",
        "USPTA" to "USPTA",
        "ITF" to "ITF",
        "国家职业资格证" to "CN_NATIONAL",
        "其他" to "OTHER"
    )

    /**
     * Reverse lookup used when restoring a stored application. The codes are all distinct, so no
     * label is lost when keys and values swap.
     */
    private val certTypeLabelByCode = certTypeCodeByLabel.entries.associate { (label, code) -> code to label }

    /**
     * A null argument leaves its field unchanged, so this method cannot clear a field. For
     * example, updateCert(level = "A") changes only certLevel.
     */
    fun updateCert(type: String? = null, level: String? = null, imageUri: String? = null, startYear: Int? = null) {
        if (type != null) certType = type
        if (level != null) certLevel = level
        if (imageUri != null) certImageUri = imageUri
        if (startYear != null) certStartYear = startYear
    }

    /**
     * On failure, an already verified state is kept with its message untouched; only a user who is
     * not yet verified gets the retry-later message.
     */
    suspend fun refreshIdentityStatus() {
        isIdentityLoading = true
        identityVerificationRepository.getMyRealName().onSuccess { user ->
            isIdentityVerified = user.verified
            identityMaskedName = user.maskedName
            identityMaskedIdCard = user.maskedIdCard
            identityMessage = user.message
                ?: if (user.verified) "已完成实名认证，可以提交教练认证" else "完成实名认证后才能提交教练认证"
        }.onFailure {
            if (!isIdentityVerified) {
                identityMessage = "暂时无法获取实名认证状态，请稍后再试"
            }
        }
        isIdentityLoading = false
    }

    /**
     * 拉取 coach-verify-status，若已提交则展示状态；返回云函数当前状态。
     */
    suspend fun fetchAndApplyStatus(context: Context): String? {
        // The function is called with an empty JSON body. A non-200 status, a non-zero code or a
        // missing verification object all fall through to null, which checkStatus shows as not
        // submitted.
        val functions = AppwriteService.functions(context)
        val execution = functions.createExecution(
            functionId = "coach-verify-status",
            body = "{}"
        )
        if (execution.responseStatusCode == 200L) {
            val json = JSONObject(execution.responseBody)
            if (json.optInt("code", -1) == 0) {
                val data = json.optJSONObject("data")
                val verification = data?.optJSONObject("verification")
                if (verification != null) {
                    // A missing status counts as pending. A status outside the four handled below
                    // is still stored and returned, but it leaves the step and the audit texts
                    // unchanged.
                    val status = verification.optString("status", "pending")
                    verificationStatus = status
                    // Known codes map back to their labels, for example CN_NATIONAL to the
                    // national qualification label. An unknown code such as XYZ is shown as it is.
                    certType = certTypeLabelByCode[verification.optString("cert_type", "")]
                        ?: verification.optString("cert_type", "")
                    certLevel = verification.optString("cert_level", "")
                    // Reads start_teach_year first and falls back to the star_teach_year key when
                    // that is blank.
                    val star = verification.optString("start_teach_year")
                        .ifBlank { verification.optString("star_teach_year") }
                    certStartYear = parseYear(star)
                    when (status) {
                        "verified", "approved" -> {
                            currentStep = 1
                            auditStatus = "已通过"
                            auditMessage = "恭喜，你已通过教练认证"
                        }
                        "pending" -> {
                            currentStep = 1
                            auditStatus = "审核中"
                            auditMessage = "你的申请正在审核中，请耐心等待"
                        }
                        "rejected" -> {
                            // Returning to step 0 reopens the form, already prefilled above, so
                            // the user can edit and resubmit. Without a reject_reason the default
                            // text is shown.
                            currentStep = 0
                            auditStatus = "已拒绝"
                            auditMessage = "没通过审核：${verification.optString("reject_reason", "无理由")}"
                        }
                    }
                    return status
                }
            }
        }
        return null
    }

    /** 取前 4 位作为年份，无法解析时默认 2010。 */
    private fun parseYear(value: String?): Int {
        val text = value ?: ""
        // For example, "2015-09" gives 2015, while "15" and "abcd" both give 2010.
        if (text.length >= 4) {
            text.substring(0, 4).toIntOrNull()?.let { return it }
        }
        return 2010
    }

    /**
     * 第 0 步资质校验：需已实名、类型、级别、证书图。
     */
    fun isStepValid(step: Int): Boolean = when (step) {
        // Only step 0 has requirements. The start year is not checked because it always holds a
        // value.
        0 -> isIdentityVerified &&
            certType.isNotBlank() &&
            certLevel.isNotBlank() &&
            certImageUri != null
        else -> true
    }
    /**
     * Keeps the step from going below 0.
     */
    fun onPrevStep() { if (currentStep > 0) currentStep-- }

    fun dismissIdentityRequiredPrompt() {
        identityRequiredPrompt = null
    }

    suspend fun uriToFile(context: Context, uri: Uri): File = withContext(Dispatchers.IO) {
        // The extension is taken from the MIME subtype, so image/png gives png. When the resolver
        // reports no type, jpg is used.
        val ext = context.contentResolver.getType(uri)?.substringAfter("/") ?: "jpg"
        val file = File(context.cacheDir, "coach_cert_${System.currentTimeMillis()}.$ext")
        // A null stream makes error() throw, and submit catches that and shows the message.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        } ?: error("无法读取图片")
        file
    }

    suspend fun uploadFileToUrl(url: String, file: File, contentType: String): Boolean =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.doOutput = true
                connection.requestMethod = "PUT"
                connection.setRequestProperty("Content-Type", contentType)
                // Fixed-length streaming sends the file size as the content length instead of
                // buffering the whole body first.
                connection.setFixedLengthStreamingMode(file.length())
                file.inputStream().use { input ->
                    connection.outputStream.use { output ->
                        input.copyTo(output)
                    }
                }
                val code = connection.responseCode
                // Any 2xx response counts as success; the connection is closed in finally on every
                // path.
                code in 200..299
            } finally {
                connection.disconnect()
            }
        }

    fun checkStatus(context: Context) {
        viewModelScope.launch {
            try {
                val status = fetchAndApplyStatus(context)
                if (status == null) {
                    auditStatus = "未提交"
                    auditMessage = "请填写并提交资质信息"
                }
            } catch (e: Exception) {
                // A null or blank exception message falls back to SUBMIT_FAILED.
                val err = e.message?.ifBlank { null } ?: SUBMIT_FAILED
                auditStatus = "提交失败"
                auditMessage = err
            }
        }
    }

    fun submit(context: Context, onSuccess: () -> Unit) {
        if (isSubmitting) return
        viewModelScope.launch {
            isSubmitting = true
            try {
                // The image is copied to a local File so the upload knows its length and
                // extension.
                val file = uriToFile(context, Uri.parse(certImageUri))
                val extension = file.extension.ifBlank { "jpg" }
                // Maps the extension to a content type. For example, jpeg gives image/jpeg and
                // webp falls to the else branch as image/webp.
                val contentType = when (extension.lowercase()) {
                    "png" -> "image/png"
                    "jpg", "jpeg" -> "image/jpeg"
                    "heic" -> "image/heic"
                    else -> "image/$extension"
                }
                // Encoding keeps the cache name safe to embed. A file coach_cert_<ms>.png becomes
                // cert_<ms>_coach_cert_<ms>.png.
                val encodedName = URLEncoder.encode(file.nameWithoutExtension, Charsets.UTF_8.name())
                val libraryName = "cert_${System.currentTimeMillis()}_$encodedName.$extension"
                identityVerificationRepository.getCoachVerificationUploadUrl(libraryName, contentType)
                    .onSuccess { upload ->
                        val uploadedToStorage = uploadFileToUrl(upload.uploadUrl, file, contentType)
                        // When the storage PUT fails, the method stops before the certificate
                        // request, so no application is sent for an image that failed to upload.
                        if (!uploadedToStorage) {
                            auditStatus = "提交失败"
                            auditMessage = "证书上传存储失败，请重试"
                            return@onSuccess
                        }
                        identityVerificationRepository.submitCoachVerification(
                            CoachVerificationSubmitRequest(
                                certImageUrl = upload.previewUrl,
                                certType = certTypeCodeByLabel[certType] ?: certType,
                                certLevel = certLevel.ifBlank { null },
                                starTeachYear = certStartYear.toString()
                            )
                        ).onSuccess {
                            // The status and step are set before onSuccess, so the caller already
                            // sees step 1 when it runs.
                            auditStatus = "审核成功"
                            auditMessage = it.message ?: "资质已提交，请等待审核"
                            currentStep = 1
                            onSuccess()
                        }.onFailure { e ->
                            auditStatus = "提交失败"
                            auditMessage = e.message ?: SUBMIT_FAILED
                        }
                    }
                    .onFailure { e ->
                        auditStatus = "提交失败"
                        auditMessage = e.message ?: SUBMIT_FAILED
                    }
            } catch (e: Exception) {
                auditStatus = "提交失败"
                auditMessage = e.message ?: SUBMIT_FAILED
            } finally {
                // Cleared on every path, so a later submit is allowed again.
                isSubmitting = false
            }
        }
    }
}
