/*
 * BaseDecoder is a kotlinx.serialization decoder that serves as both Decoder and CompositeDecoder
 * at once, so nested structures and inline values are read from the same flat sequence with no
 * framing. Every element read forwards to its matching value read. Subclasses supply the byte,
 * short, int and long readers and decodeElementIndex, while the other primitive reads fail through
 * decodeValue. The companion object holds separate helpers: Compose painter and paragraph
 * builders, the slogan edit dialog, fee parsing, validation and error mapping, array widening,
 * TextFieldValue selection helpers and a lazily built icon. The icon's cache field is the only
 * shared mutable state.
 */
package app.chat.ui

import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.action.SectionItemContent
import api.response.ApiResult
import app.di.factory.FragmentComponentBuilderImpl
import app.feature.match.FeeFieldErrors
import app.format.DisplayFormat
import app.motion.defaultMotionSpec
import app.partner.PlayIntentSloganActions
import app.partner.PlayIntentSloganState
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.AppButton
import app.ui.components.AppDialog
import app.ui.components.ButtonVariant
import app.ui.components.TmTextField
import app.ui.components.rememberLastNonNull
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import java.io.Serializable

/**
 * A base [Decoder] whose untyped decode operations throw [SerializationException].
 * Subclasses supply the byte, short, int and long readers.
 */
abstract class BaseDecoder(val kind: Int) : Decoder, CompositeDecoder {

    /** Fallback for decode operations this decoder does not support. */
    open fun decodeValue(): Nothing =
        throw SerializationException("${this::class} can't retrieve untyped values")

    /**
     * Abstract hook that nothing in this class calls; each subclass decides what happens to the
     * cause.
     */
    abstract fun setFailure(cause: Throwable)

    abstract fun setPendingResult(result: FragmentComponentBuilderImpl)

    /**
     * These four readers are the only primitive reads a subclass must supply. Their element
     * variants ignore the descriptor and index and call straight into them, so field order in the
     * input decides which value each field gets.
     */
    abstract override fun decodeByte(): Byte

    abstract override fun decodeShort(): Short

    abstract override fun decodeInt(): Int

    abstract override fun decodeLong(): Long

    /**
     * The previousValue argument is ignored, so no merging with an earlier value ever happens.
     */
    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        // A nullable deserializer gets the decoder directly and handles null itself. Otherwise
        // decodeNotNullMark decides, and because it returns true here, null comes back only if a
        // subclass overrides that mark.
        return if (deserializer.descriptor.isNullable || decodeNotNullMark()) decodeSerializableValue(deserializer) else null
    }

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        // Like the nullable variant, this ignores the descriptor, index and previousValue and just
        // reads the next value.
        return decodeSerializableValue(deserializer)
    }

    /**
     * Double, char, float, string, boolean and enum reads all end in decodeValue and throw. For
     * example, decodeFloatElement calls decodeFloat, which raises SerializationException.
     */
    override fun decodeDouble(): Double = decodeValue()

    override fun decodeChar(): Char = decodeValue()

    override fun decodeFloat(): Float = decodeValue()

    /**
     * Returning this, together with the empty endStructure, means entering or leaving a class or
     * list consumes nothing. A subclass still has to provide decodeElementIndex, because this
     * class leaves it abstract.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = this

    override fun endStructure(descriptor: SerialDescriptor) {}

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = decodeValue()

    /**
     * The element's own descriptor is looked up, but decodeInline returns this decoder, so the
     * inline value is read from the same stream.
     */
    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder {
        return decodeInline(descriptor.getElementDescriptor(index))
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return decodeLong()
    }

    /**
     * When kind is 9, the hash comes from the class simple name returned by toString, so all
     * instances of one subclass with kind 9 share a hash. Any other kind keeps the identity hash.
     */
    override fun hashCode(): Int {
        return if (kind == 9) {
            val serialName = toString()
            serialName.hashCode()
        } else {
            super.hashCode()
        }
    }

    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float {
        return decodeFloat()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeInt()
    }

    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char {
        return decodeChar()
    }

    override fun decodeString(): String = decodeValue()

    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short {
        return decodeShort()
    }

    override fun decodeBoolean(): Boolean = decodeValue()

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    /**
     * The deserializer drives the reads itself and calls back into this decoder's decode methods
     * for each field.
     */
    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T {
        return deserializer.deserialize(this)
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeString()
    }

    /**
     * This always reports a value present, so the non-nullable path in
     * decodeNullableSerializableElement never yields null.
     */
    override fun decodeNotNullMark(): Boolean {
        return true
    }

    /**
     * With kind 9, a subclass prints only its simple class name instead of the default
     * name-and-hash form. hashCode depends on this output.
     */
    override fun toString(): String {
        return if (kind == 9) {
            this::class.simpleName!!
        } else {
            super.toString()
        }
    }

    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte {
        return decodeByte()
    }

    /**
     * Inline value classes read their underlying value straight from this decoder.
     */
    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        return decodeDouble()
    }

    companion object {
        /** 以图片完整尺寸创建指定滤镜质量的 [BitmapPainter]. */
        fun createImagePainter(image: ImageBitmap, quality: FilterQuality): BitmapPainter {
            // The source region starts at zero offset and spans the full bitmap. For a 200×100
            // image, the painter draws the whole 200×100 area.
            val srcSize = IntSize(image.width, image.height)
            val bitmapPainter = BitmapPainter(image, IntOffset.Zero, srcSize, quality)
            return bitmapPainter
        }

        /**
         * 以给定约束创建不带 span 与占位符的 [Paragraph].
         */
        fun createTextField(
            text:               String,
            style:              TextStyle,
            constraints:        Constraints,
            density:            Density,
            fontFamilyResolver: FontFamily.Resolver,
            maxLines:           Int,
            defaults:           Int
        ): Paragraph {
            // With ellipsis off, text past maxLines is clipped with no ellipsis mark. Empty span
            // and placeholder lists mean the style applies uniformly.
            return Paragraph(
                text = text,
                style = style,
                constraints = constraints,
                density = density,
                fontFamilyResolver = fontFamilyResolver,
                spanStyles = emptyList(),
                placeholders = emptyList(),
                maxLines = maxLines,
                ellipsis = false
            )
        }

        /** 解析非负费用；为空或无效时返回 null. */
        fun parseFee(text: String): Double? {
            // Surrounding whitespace is removed first, and blank input stops here with null. For
            // example, " 12.5 " gives 12.5, while "" and "   " give null.
            val trimmed = text.trim().ifEmpty { null } ?: return null
            // Unparsable text such as "abc" gives null, and so does "-3" because it is negative.
            // "NaN" parses but fails the check, since NaN >= 0.0 is false, so it also gives null.
            return trimmed.toDoubleOrNull()?.takeIf { it >= 0.0 }
        }

        /** 约球宣言编辑弹窗；状态为 null 时关闭. */
        @Composable
        fun ShowDeclarationDialog(
            useActionButton: PlayIntentSloganState?,
            submitting: PlayIntentSloganActions
        ) {
            // Visibility follows whether the current state is null, but the content is drawn from
            // lastState. This lets the content keep rendering after the state turns null, as long
            // as rememberLastNonNull still returns an earlier value.
            val lastState = rememberLastNonNull(useActionButton)
            AppDialog(
                visible = useActionButton != null,
                onDismiss = { submitting.onDismiss() },
                title = "约球宣言",
                content = { lastState?.let { ContentPanel(it, submitting) } }
            )
        }

        /** 内容区 — 输入框与清空/保存按钮. */
        @Composable
        fun ContentPanel(
            useActionButton: PlayIntentSloganState,
            submitting: PlayIntentSloganActions
        ) {
            // Colors and typography come from composition locals and are passed on to the hint
            // content inside the animated block.
            val appColors = LocalAppColors.current
            val typeScale = LocalAppTypography.current
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The field is single-line and capped at 40 characters, and it is highlighted
                // while the draft is marked rejected. The Done IME action uses default keyboard
                // actions, so pressing Done does not trigger a save.
                TmTextField(
                    value = useActionButton.draft,
                    onValueChange = { submitting.onDraftChange(it) },
                    modifier = Modifier, label = null,
                    maxLength = 40,
                    singleLine = true, maxLines = 1, enabled = true,
                    highlighted = useActionButton.rejected,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions.Default, leadingIcon = null,
                    placeholder = "比如：周末下午求双打，3.0 左右",
                    hint = null, trailing = null, composer = currentComposer, changed = 0, changed1 = 0, defaults = 0
                )
                // 错误提示（fadeIn / fadeOut 动画）.
                androidx.compose.animation.AnimatedVisibility(
                    visible = useActionButton.rejected,
                    enter = fadeIn(defaultMotionSpec())
                        + expandVertically(defaultMotionSpec()),
                    exit = fadeOut(defaultMotionSpec())
                        + shrinkVertically(defaultMotionSpec())
                ) {
                    // Kind 5 (any kind past 4) is the rejected manifesto hint.
                    SectionItemContent(
                        typeScale,
                        appColors,
                        5
                    ).invoke(this, currentComposer, 0)
                }

                // Both buttons carry weight 1f, so they split the row evenly whenever Clear is
                // shown.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)
                ) {
                    // 有内容时才显示「清空」.
                    if (!useActionButton.draft.isBlank()) {
                        // Clear is disabled while a save is in progress, so the draft cannot be
                        // wiped mid-request.
                        val tryLabel = submitting.onClear
                        AppButton(
                            text = "清空",
                            onClick = { tryLabel() },
                            modifier = Modifier.weight(1f),
                            variant = ButtonVariant.Tonal,
                            enabled = !useActionButton.saving
                        )
                    }
                    // onSave is handed to the button as is, while onClear is wrapped in a lambda.
                    // Both are read from the actions object at composition time.
                    val usernameStore = submitting.onSave
                    AppButton(
                        text = "保存",
                        onClick = usernameStore,
                        modifier = Modifier.weight(1f),
                        loading = useActionButton.saving
                    )
                }
            }
        }

        /** int[] 转为 long[]；long[] 原样返回，其他类型返回 null. */
        fun toLongArray(serializable: Serializable?): LongArray? {
            // An IntArray is widened element by element, so [1, -2] becomes [1L, -2L].
            if (serializable is IntArray) {
                val longs = LongArray(serializable.size)
                for (i in serializable.indices) {
                    longs[i] = serializable[i].toLong()
                }
                return longs
            }
            if (serializable is LongArray) {
                // A LongArray is returned as the same instance, not a copy.
                return serializable
            }
            // Null and any other Serializable type both end here.
            return null
        }

        /**
         * Cache for the built icon. It stays null until getFireIcon runs once; resetting it to
         * null makes the next call rebuild the vector.
         */
        @JvmField
        var fireIcon: ImageVector? = null

        /** Rounded.LocalFireDepartment 图标，首次构建后缓存. */
        fun getFireIcon(): ImageVector {
            // After the first build, every call returns the same cached instance.
            fireIcon?.let { return it }
            val builder = ImageVector.Builder(
                name = "Rounded.LocalFireDepartment",
                defaultWidth = 24.0.dp, defaultHeight = 24.0.dp,
                viewportWidth = 24.0f, viewportHeight = 24.0f,
                autoMirror = false
            )
            // The icon is made of two black-filled subpaths in a 24×24 viewport. This one is
            // listed as explicit PathNode objects, and the second is built through PathBuilder;
            // both end with a close. The 32 is only the list's starting capacity.
            val pathData = ArrayList<PathNode>(32)
            pathData.add(PathNode.MoveTo(12.0f, 12.9f))
            pathData.add(PathNode.RelativeLineTo(-2.03f, 2.0f))
            pathData.add(PathNode.RelativeCurveTo(-0.46f, 0.46f, -0.82f, 1.03f, -0.93f, 1.67f))
            pathData.add(PathNode.CurveTo(8.74f, 18.41f, 10.18f, 20.0f, 12.0f, 20.0f))
            pathData.add(PathNode.RelativeReflectiveCurveTo(3.26f, -1.59f, 2.96f, -3.42f))
            pathData.add(PathNode.RelativeCurveTo(-0.11f, -0.64f, -0.46f, -1.22f, -0.93f, -1.67f))
            pathData.add(PathNode.LineTo(12.0f, 12.9f))
            pathData.add(PathNode.Close)
            builder.addPath(
                pathData,
                pathFillType = DefaultFillType,
                fill = SolidColor(Color.Black)
            )
            val pathBuilder = PathBuilder().moveTo(15.56f, 6.55f).lineTo(15.56f, 6.55f)
            pathBuilder.curveTo(14.38f, 8.02f, 12.0f, 7.19f, 12.0f, 5.3f)
            pathBuilder.verticalLineTo(3.77f)
            pathBuilder.curveToRelative(0.0f, -0.8f, -0.89f, -1.28f, -1.55f, -0.84f)
            pathBuilder.curveTo(8.12f, 4.49f, 4.0f, 7.97f, 4.0f, 13.0f)
            pathBuilder.curveToRelative(0.0f, 2.92f, 1.56f, 5.47f, 3.89f, 6.86f)
            pathBuilder.curveToRelative(-0.71f, -1.02f, -1.06f, -2.31f, -0.81f, -3.68f)
            pathBuilder.curveToRelative(0.19f, -1.04f, 0.75f, -1.98f, 1.51f, -2.72f)
            pathBuilder.lineToRelative(2.71f, -2.67f)
            pathBuilder.curveToRelative(0.39f, -0.38f, 1.01f, -0.38f, 1.4f, 0.0f)
            pathBuilder.lineToRelative(2.73f, 2.69f)
            pathBuilder.curveToRelative(0.74f, 0.73f, 1.3f, 1.65f, 1.48f, 2.68f)
            pathBuilder.curveToRelative(0.25f, 1.36f, -0.07f, 2.64f, -0.77f, 3.66f)
            pathBuilder.curveToRelative(1.89f, -1.15f, 3.29f, -3.06f, 3.71f, -5.3f)
            pathBuilder.curveToRelative(0.61f, -3.27f, -0.81f, -6.37f, -3.22f, -8.1f)
            pathBuilder.curveTo(16.3f, 6.17f, 15.83f, 6.22f, 15.56f, 6.55f)
            pathBuilder.close()
            // The second subpath uses the same fill type and color as the first, so the two render
            // as one solid shape.
            builder.addPath(
                pathBuilder.nodes,
                pathFillType = DefaultFillType,
                fill = SolidColor(Color.Black)
            )
            // The icon is stored before returning, so the path data above is built at most once
            // while the cache holds a value.
            val imageVector = builder.build()
            fireIcon = imageVector
            return imageVector
        }

        /** 获取当前选区文本. */
        fun TextFieldValue.getSelectedText(): AnnotatedString =
            annotatedString.subSequence(selection.min, selection.max)

        /** 获取选区末尾之后指定字符数的文本. */
        fun TextFieldValue.getTextAfterCursor(length: Int): AnnotatedString {
            // The end is clamped to the text length. For example, with 10 characters, selection
            // max 8 and length 5, the end becomes 10 and 2 characters are returned. Because
            // selection.max is used, a reversed selection counts from its right edge.
            val last = minOf(selection.max + length, annotatedString.text.length)
            return annotatedString.subSequence(selection.max, last)
        }

        /** 获取当前选区开始之前指定字数文本. */
        fun TextFieldValue.getTextBeforeCursor(length: Int): AnnotatedString =
            annotatedString.subSequence(maxOf(0, selection.min - length), selection.min)

        /** 把场地费相关的错误码映射为字段错误. */
        fun mapCourtFeeError(result: ApiResult): FeeFieldErrors? = when (result.errorCode?.uppercase()) {
            "COURT_FEE_TOTAL_REQUIRED", "INVALID_COURT_FEE" ->
                FeeFieldErrors(courtFee = result.userMessage())
            "FEE_EXCEEDS_CAP" -> {
                // The error code is uppercased before matching, so lowercase codes map too, and a
                // null code falls to the null branch. The cap is read from result.data, and a NaN
                // value is dropped so the fallback below applies.
                val max = result.data
                    ?.optDouble("max_fee_per_person")
                    ?.takeIf { !it.isNaN() }
                // With a cap of 50.0, the fee field shows a message quoting the formatted cap.
                // Without a usable cap, it shows the server's user message. Court-fee codes set
                // courtFee, while this code sets fee.
                FeeFieldErrors(
                    fee = max?.let { "人均最多 ¥${DisplayFormat.formatDecimal(it)}，请调低每人费用" }
                        ?: result.userMessage()
                )
            }
            else -> null
        }

        /**
         * A non-public game always gets empty errors. For a public one, a missing fee or a fee of
         * zero or less sets the fee error: fee 0.0 gives the message, and fee 25.0 gives no error.
         */
        fun validateFee(
            fee: Double?,
            courtFee: Double?,
            count: Int,
            isPublic: Boolean
        ): FeeFieldErrors = when {
            !isPublic -> FeeFieldErrors()
            else -> FeeFieldErrors(fee = if (fee == null || fee <= 0.0) "请填写每人费用" else null)
        }
    }
}
