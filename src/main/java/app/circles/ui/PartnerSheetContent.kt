/*
 * Builds the action rows of a sheet as one callable that takes a scope, a Composer and changed
 * flags. Each of the three constructors fixes kind and packs the item plus its callbacks into the
 * untyped fields data, model, action, state and onSelect, and invoke casts them back according to
 * kind. Kinds 0, 1 and 2 emit ComposeHelpers.SheetItem rows whose clicks run onSelect first and
 * then that row's own callback. Any other kind draws a HomeLocationBar instead. Icons that no
 * helper supplies are built from path data on first use and cached in top-level fields shared by
 * every instance.
 */
package app.circles.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import app.chat.ui.RegionUi
import app.di.factory.NavigationAction
import app.format.DisplayFormat
import app.home.ui.HomeLocationBar
import app.home.ui.HomeLocationPickerAction
import app.partner.PartnerUiState
import app.ui.components.ComposeHelpers
import app.ui.util.getEditIcon
import app.ui.util.getPersonRemoveIcon
import app.ui.util.composeWith
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.blockIcon
import com.cyrovia.app.data.repository.reportIcon
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.partner.PartnerViewModel

// The outlined icons of material-icons-extended that the sheets draw, built on first use (that
// library is not on the build's class path, so their paths are built here).
private var deleteOutlineIcon: ImageVector? = null
/**
 * Like deleteOutlineIcon, each of these caches starts null and is filled the first time its branch
 * of invoke draws that icon. It is then shared by every instance, and nothing here resets it.
 */
private var shieldMoonIcon: ImageVector? = null
private var swapHorizIcon: ImageVector? = null
private var adminPanelSettingsIcon: ImageVector? = null
private var removeModeratorIcon: ImageVector? = null

// Sheet contents for activities (kind 0), members (kinds 1 and 2) and the city filter tabs (kind 3).
@Suppress("UNCHECKED_CAST")
class PartnerSheetContent : (Any?, Any?, Any?) -> Unit {
    /**
     * Selects the branch of invoke. The activity constructor sets 0 and the location constructor
     * sets 3. The second constructor stores whatever it is given: 1 and 2 have their own branches,
     * and any other value falls into the location branch.
     */
    val kind: Int
    /**
     * Holds the item the rows act on: a CircleActivity? for kind 0, a UserDocument? or
     * CircleMemberSettingItem? for kinds 1 and 2, and the city String for kind 3. invoke casts it
     * unchecked, so a non-null value of the wrong type throws ClassCastException there.
     */
    val data: Any?
    val canManage: Boolean
    /**
     * In kinds 0 to 2, every row click runs this first, before the row's own callback. In kind 3
     * it holds the HomeLocationPickerAction handed to HomeLocationBar.
     */
    val onSelect: () -> Unit
    /**
     * Holds the edit callback for kind 0, transfer-owner by user id for kind 1, remove-by-member
     * for kind 2, and, for kind 3, the PartnerViewModel whose openCityPicker is passed on.
     */
    val model: Any?
    val action: Function<*>
    /**
     * Holds the report callback for kind 0, set-admin by user id for kind 1, and the role setter
     * taking a user id and a role for kind 2. For kind 3 it is the MutableState read for the
     * region label. action, by contrast, holds the delete, remove or block callback, or the
     * NavigationAction for kind 3.
     */
    val state: Any?

    constructor(
        activity: CircleActivity?,
        canManage: Boolean,
        onDismiss: () -> Unit,
        onEdit: (CircleActivity) -> Unit,
        onDelete: (CircleActivity) -> Unit,
        onReport: (CircleActivity) -> Unit,
    ) {
        // onDismiss goes to onSelect, onEdit to model, onDelete to action and onReport to state.
        // invoke reads these fields back by position, so swapping two assignments changes which
        // row fires which callback.
        kind = 0
        data = activity
        this.canManage = canManage
        onSelect = onDismiss
        model = onEdit
        action = onDelete
        state = onReport
    }

    /**
     * For kind 1, data is a UserDocument?, model and action take a user id, and state is a
     * set-admin callback taking a user id. For kind 2, data is a CircleMemberSettingItem?, model
     * and action take that member, and state takes a user id and a role.
     */
    constructor(
        data: Any?,
        canManage: Boolean,
        onSelect: () -> Unit,
        state: Any?,
        onPrimary: Function1<*, *>,
        onSecondary: Function1<*, *>,
        kind: Int,
    ) {
        // kind is stored unchecked, and invoke casts the other fields by it. A call with kind 1
        // but kind-2 values therefore fails only when the sheet first runs invoke, not here.
        this.kind = kind
        this.data = data
        this.canManage = canManage
        this.onSelect = onSelect
        this.state = state
        // onPrimary lands in model and onSecondary in action. In kind 1 they act as transfer-owner
        // and remove; in kind 2 they act as remove and block.
        model = onPrimary
        action = onSecondary
    }

    /**
     * Sets kind to 3 so invoke takes its last branch. The picker action goes into onSelect and the
     * navigation into action, and both are passed on unchanged to HomeLocationBar.
     */
    constructor(
        canManage: Boolean,
        city: String,
        onLocation: HomeLocationPickerAction,
        viewModel: PartnerViewModel,
        navigation: NavigationAction,
        uiState: MutableState<PartnerUiState>,
    ) {
        kind = 3
        this.canManage = canManage
        data = city
        onSelect = onLocation
        model = viewModel
        action = navigation
        state = uiState
    }

    /**
     * The composer arrives as the second argument and the changed flags as a Number in the third;
     * scope is never read. Each branch does its own casts, then either skips or emits its rows
     * through a fixed sequence of groups and remembered slots.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        // rememberedValue returns Composer.Empty for a slot never written, so an identity check
        // against it detects the first pass.
        val empty = Composer.Empty
        // Read once into a local. The kind-3 branch passes the field itself, which holds the same
        // value.
        val canManage = canManage
        when (kind) {
            0 -> {
                val `$composer` = composer as Composer
                val `$changed` = (changed as Number).toInt()
                // When the masked flags equal 0x10 and the composer is skipping, it skips to the
                // group end and this pass emits nothing.
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer`
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // A null activity emits no rows at all, not even the report row, and invoke
                // returns normally.
                val activity = data as CircleActivity?
                if (activity != null) {
                    val impl = `$composer`
                    // The fixed key pairs with the endReplaceGroup below. The group brackets only
                    // the manager rows, so when canManage flips, that part is replaced without
                    // moving the report row's place in the composition.
                    impl.startReplaceGroup(1927567818)
                    if (canManage) {
                        // Edit and delete appear only when canManage is true. Both dismiss through
                        // onSelect before calling model or action with the activity.
                        val editIcon = getEditIcon()
                        // Unlike kinds 1 and 2, the click lambdas here are built fresh on every
                        // pass rather than reused through impl.rememberedValue().
                        composeWith(impl) { ComposeHelpers.SheetItem("编辑活动", ActivityActionLambda(onSelect, model as (CircleActivity) -> Unit, activity, 0), icon = editIcon) }
                        // The icon is built once, stored in deleteOutlineIcon, and
                        // reused while that field is non-null. Every icon below follows the same
                        // check-build-store pattern.
                        var deleteIcon = deleteOutlineIcon
                        if (deleteIcon == null) {
                            // The icon is 24 by 24 dp over a 24 by 24 viewport, so one path unit
                            // is one dp. For example, the can body spans x 6 to 18 and y 7 to 21.
                            val builder = ImageVector.Builder("Outlined.DeleteOutline", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val fill = SolidColor(Color.Black)
                            val path = PathBuilder().moveTo(6.0f, 19.0f)
                            path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                            path.horizontalLineToRelative(8.0f)
                            path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                            path.lineTo(18.0f, 7.0f)
                            path.lineTo(6.0f, 7.0f)
                            path.verticalLineToRelative(12.0f)
                            path.close()
                            // The inner rectangle (8,9) to (16,19) is traced right along the top
                            // and then down, while the outer body runs right along the bottom and
                            // then up. Under NonZero these opposite windings cancel, leaving the
                            // rectangle hollow.
                            path.moveTo(8.0f, 9.0f).horizontalLineToRelative(8.0f).verticalLineToRelative(10.0f)
                            path.lineTo(8.0f, 19.0f)
                            path.lineTo(8.0f, 9.0f)
                            path.close()
                            // The lid is a bar from x 5 to 19 between y 4 and 6. Its handle steps
                            // in by 1 to reach x 9.5 and 14.5 at y 3.
                            path.moveTo(15.5f, 4.0f)
                            path.lineToRelative(-1.0f, -1.0f)
                            path.horizontalLineToRelative(-5.0f)
                            path.lineToRelative(-1.0f, 1.0f)
                            path.lineTo(5.0f, 4.0f)
                            path.verticalLineToRelative(2.0f)
                            path.horizontalLineToRelative(14.0f)
                            path.lineTo(19.0f, 4.0f)
                            path.horizontalLineToRelative(-3.5f)
                            path.close()
                            // All three subpaths go into one addPath call, so they share one fill
                            // and one winding rule.
                            builder.addPath(path.nodes, PathFillType.NonZero, fill = fill)
                            deleteIcon = builder.build()
                            deleteOutlineIcon = deleteIcon
                        }
                        composeWith(impl) { ComposeHelpers.SheetItem("删除活动", ActivityActionLambda(onSelect, action as (CircleActivity) -> Unit, activity, 1), icon = deleteIcon, destructive = true) }
                    }
                    // The group is closed even when canManage was false and nothing ran inside it,
                    // because start and end calls must pair on every pass.
                    impl.endReplaceGroup()
                    // The report row sits outside the group, so it is shown whenever an activity
                    // is present, whatever canManage is.
                    val reportIcon = reportIcon()
                    composeWith(impl) { ComposeHelpers.SheetItem("举报活动", ActivityActionLambda(onSelect, state as (CircleActivity) -> Unit, activity, 0), icon = reportIcon) }
                }
                return
            }
            1 -> {
                val `$composer` = composer as Composer
                val `$changed` = (changed as Number).toInt()
                // These casts come before the skip check, so wrong callback types throw even on a
                // pass that would skip.
                val removeMember = action as (String) -> Unit
                val transferOwner = model as (String) -> Unit
                val setAdmin = state as (String) -> Unit
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer`
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // A null UserDocument still yields rows, each carrying this fallback id into its
                // callback.
                val userId = (data as UserDocument?)?.user_id ?: ""
                val impl = `$composer`
                // This group wraps the manager-only set-admin and transfer rows. The remove row
                // after it is emitted whatever canManage is.
                impl.startReplaceGroup(1134712545)
                if (canManage) {
                    var shieldIcon = shieldMoonIcon
                    if (shieldIcon == null) {
                        // One builder gets two addPath calls: a shield outline from PathBuilder,
                        // then a crescent given as raw PathNode values.
                        val builder = ImageVector.Builder("Outlined.ShieldMoon", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                        val black = Color.Black
                        val fill = SolidColor(black)
                        val path = PathBuilder()
                        path.moveTo(12.0f, 2.0f)
                        path.lineTo(4.0f, 5.0f)
                        path.verticalLineToRelative(6.09f)
                        path.curveToRelative(0.0f, 5.05f, 3.41f, 9.76f, 8.0f, 10.91f)
                        path.curveToRelative(4.59f, -1.15f, 8.0f, -5.86f, 8.0f, -10.91f)
                        path.verticalLineTo(5.0f)
                        path.lineTo(12.0f, 2.0f)
                        path.close()
                        // The inner contour repeats the shield 2 units in: x 6 to 18 and down to y
                        // 19.92, against the outer's x 4 to 20 and y 22. It runs in the opposite
                        // direction, so NonZero leaves only the 2-unit band filled.
                        path.moveTo(18.0f, 11.09f)
                        path.curveToRelative(0.0f, 4.0f, -2.55f, 7.7f, -6.0f, 8.83f)
                        path.curveToRelative(-3.45f, -1.13f, -6.0f, -4.82f, -6.0f, -8.83f)
                        path.verticalLineToRelative(-4.7f)
                        path.lineToRelative(6.0f, -2.25f)
                        path.lineToRelative(6.0f, 2.25f)
                        path.verticalLineTo(11.09f)
                        path.close()
                        builder.addPath(path.nodes, PathFillType.NonZero, fill = fill)
                        val moonFill = SolidColor(black)
                        // The capacity only presizes the list. The crescent uses eight nodes: a
                        // MoveTo, five relative curves, one absolute curve and Close.
                        val nodes = ArrayList<PathNode>(32)
                        nodes.add(PathNode.MoveTo(9.01f, 14.33f))
                        nodes.add(PathNode.RelativeCurveTo(1.75f, 2.17f, 5.12f, 2.24f, 6.96f, 0.07f))
                        nodes.add(PathNode.RelativeCurveTo(0.23f, -0.27f, 0.08f, -0.68f, -0.26f, -0.74f))
                        nodes.add(PathNode.RelativeCurveTo(-1.29f, -0.21f, -2.48f, -0.98f, -3.18f, -2.2f))
                        nodes.add(PathNode.RelativeCurveTo(-0.71f, -1.22f, -0.78f, -2.63f, -0.32f, -3.86f))
                        nodes.add(PathNode.RelativeCurveTo(0.12f, -0.33f, -0.16f, -0.66f, -0.51f, -0.6f))
                        // The absolute curve ends at (9.01,14.33), the MoveTo point, so Close adds
                        // no visible segment.
                        nodes.add(PathNode.CurveTo(8.36f, 7.62f, 6.81f, 11.61f, 9.01f, 14.33f))
                        nodes.add(PathNode.Close)
                        builder.addPath(nodes, PathFillType.NonZero, fill = moonFill)
                        shieldIcon = builder.build()
                        shieldMoonIcon = shieldIcon
                    }
                    // Each handler gets its own replace group, so its remembered slot keeps a
                    // fixed position apart from the other handlers.
                    impl.startReplaceGroup(1134717942)
                    // `or` evaluates all three impl.changed calls on every pass. Switching to `||`
                    // would skip the later calls once one returns true.
                    val adminChanged = impl.changed(onSelect) or impl.changed(setAdmin) or impl.changed(userId)
                    var setAdminClick = impl.rememberedValue()
                    // A new click lambda is made and remembered when any impl.changed call returned
                    // true or impl.rememberedValue() returned the empty value. Otherwise the
                    // earlier value is reused.
                    if (adminChanged || setAdminClick === empty) {
                        // The kind makes no difference here: UserActionLambda runs onSelect, then
                        // setAdmin(userId), for every kind.
                        setAdminClick = UserActionLambda(onSelect, setAdmin, userId, 0)
                        impl.updateRememberedValue(setAdminClick)
                    }
                    val onSetAdmin = setAdminClick as () -> Unit
                    impl.endReplaceGroup()
                    // The row receives the remembered instance. Across passes with unchanged
                    // inputs, SheetItem is therefore handed the same lambda object.
                    composeWith(impl) { ComposeHelpers.SheetItem("设为管理员", onSetAdmin, icon = shieldIcon) }
                    var swapIcon = swapHorizIcon
                    if (swapIcon == null) {
                        // There are two closed arrow polygons. The left one has its tip at (3,15)
                        // and a shaft from y 14 to 16 reaching x 14. The right one has its tip at
                        // (21,9) and a shaft from y 8 to 10 starting at x 10.
                        val builder = ImageVector.Builder("Outlined.SwapHoriz", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder().moveTo(6.99f, 11.0f).lineTo(3.0f, 15.0f)
                        path.lineToRelative(3.99f, 4.0f)
                        path.verticalLineToRelative(-3.0f)
                        path.horizontalLineTo(14.0f)
                        path.verticalLineToRelative(-2.0f)
                        path.horizontalLineTo(6.99f)
                        path.verticalLineToRelative(-3.0f)
                        path.close()
                        path.moveTo(21.0f, 9.0f)
                        path.lineToRelative(-3.99f, -4.0f)
                        path.verticalLineToRelative(3.0f)
                        path.horizontalLineTo(10.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(7.01f)
                        path.verticalLineToRelative(3.0f)
                        path.lineTo(21.0f, 9.0f)
                        path.close()
                        builder.addPath(path.nodes, PathFillType.NonZero, fill = fill)
                        swapIcon = builder.build()
                        swapHorizIcon = swapIcon
                    }
                    impl.startReplaceGroup(1134726687)
                    // Same pattern as set-admin, but keyed on transferOwner, so a new
                    // transferOwner reference rebuilds only this handler.
                    val transferChanged = impl.changed(onSelect) or impl.changed(transferOwner) or impl.changed(userId)
                    var transferClick = impl.rememberedValue()
                    if (transferChanged || transferClick === empty) {
                        transferClick = UserActionLambda(onSelect, transferOwner, userId, 0)
                        impl.updateRememberedValue(transferClick)
                    }
                    val onTransfer = transferClick as () -> Unit
                    impl.endReplaceGroup()
                    composeWith(impl) { ComposeHelpers.SheetItem("转让圈主", onTransfer, icon = swapIcon) }
                }
                // Closes the manager group opened before the icons, whether or not its rows ran.
                impl.endReplaceGroup()
                val removeIcon = getPersonRemoveIcon()
                impl.startReplaceGroup(1134736486)
                // This row is emitted whatever canManage is. It passes kind 1 to UserActionLambda,
                // which takes the same onSelect-then-callback path as kind 0.
                val removeChanged = impl.changed(onSelect) or impl.changed(removeMember) or impl.changed(userId)
                var removeClick = impl.rememberedValue()
                if (removeChanged || removeClick === empty) {
                    removeClick = UserActionLambda(onSelect, removeMember, userId, 1)
                    impl.updateRememberedValue(removeClick)
                }
                val onRemove = removeClick as () -> Unit
                impl.endReplaceGroup()
                composeWith(impl) { ComposeHelpers.SheetItem("移除成员", onRemove, icon = removeIcon, destructive = true) }
                return
            }
            2 -> {
                val `$composer` = composer as Composer
                val `$changed` = (changed as Number).toInt()
                // These casts also come before the skip check. Block and remove take the whole
                // member, and setRole takes a user id and a role string.
                val blockMember = action as (CircleMemberSettingItem) -> Unit
                val removeMember = model as (CircleMemberSettingItem) -> Unit
                val setRole = state as (String, String) -> Unit
                // Worked example: a changed value of 0x12 gives 0x12 and 0x51 = 0x10, so the skip
                // test applies. A value of 0x11 gives 0x11, so the rows are emitted whatever the
                // composer's skipping state.
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer`
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // A null member emits nothing. Kind 1, by contrast, still shows the remove row
                // when its user is null.
                val member = data as CircleMemberSettingItem?
                if (member != null) {
                    // The role string comes from member.role and the user id from member.user.
                    val role = member.role
                    val userId = member.user.user_id
                    val impl = `$composer`
                    // Each role row has its own outer group, opened and closed even when the role
                    // test fails, so the remove and block slots that follow keep their positions.
                    impl.startReplaceGroup(-68574559)
                    // Promotion is offered only when canManage is true and the role is exactly
                    // "member". "admin" gets the demote row below instead, and any other role
                    // string gets neither.
                    if (canManage && role == "member") {
                        var adminIcon = adminPanelSettingsIcon
                        if (adminIcon == null) {
                            val builder = ImageVector.Builder("Outlined.AdminPanelSettings", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val black = Color.Black
                            val dotFill = SolidColor(black)
                            val dotNodes = ArrayList<PathNode>(32)
                            dotNodes.add(PathNode.MoveTo(17.0f, 15.5f))
                            // From (15.88,15.5), two half-circle arcs of radius 1.12 go 2.24 to
                            // the right and back, drawing a dot centered at (17,15.5).
                            dotNodes.add(PathNode.RelativeMoveTo(-1.12f, 0.0f))
                            dotNodes.add(PathNode.RelativeArcTo(1.12f, 1.12f, 0.0f, true, true, 2.24f, 0.0f))
                            dotNodes.add(PathNode.RelativeArcTo(1.12f, 1.12f, 0.0f, true, true, -2.24f, 0.0f))
                            builder.addPath(dotNodes, PathFillType.EvenOdd, fill = dotFill)
                            val bodyFill = SolidColor(black)
                            val bodyNodes = ArrayList<PathNode>(32)
                            // This shape spans x 14.76 to 19.24 and y 17.5 to 19.75, below the
                            // dot. The reflective curve mirrors the previous control point.
                            bodyNodes.add(PathNode.MoveTo(17.0f, 17.5f))
                            bodyNodes.add(PathNode.RelativeCurveTo(-0.73f, 0.0f, -2.19f, 0.36f, -2.24f, 1.08f))
                            bodyNodes.add(PathNode.RelativeCurveTo(0.5f, 0.71f, 1.32f, 1.17f, 2.24f, 1.17f))
                            bodyNodes.add(PathNode.RelativeReflectiveCurveTo(1.74f, -0.46f, 2.24f, -1.17f))
                            bodyNodes.add(PathNode.CurveTo(19.19f, 17.86f, 17.73f, 17.5f, 17.0f, 17.5f))
                            bodyNodes.add(PathNode.Close)
                            builder.addPath(bodyNodes, PathFillType.EvenOdd, fill = bodyFill)
                            val shieldFill = SolidColor(black)
                            val path = PathBuilder()
                            path.moveTo(18.0f, 11.09f)
                            path.verticalLineTo(6.27f)
                            path.lineTo(10.5f, 3.0f)
                            path.lineTo(3.0f, 6.27f)
                            path.verticalLineToRelative(4.91f)
                            path.curveToRelative(0.0f, 4.54f, 3.2f, 8.79f, 7.5f, 9.82f)
                            path.curveToRelative(0.55f, -0.13f, 1.08f, -0.32f, 1.6f, -0.55f)
                            path.curveTo(13.18f, 21.99f, 14.97f, 23.0f, 17.0f, 23.0f)
                            path.curveToRelative(3.31f, 0.0f, 6.0f, -2.69f, 6.0f, -6.0f)
                            path.curveTo(23.0f, 14.03f, 20.84f, 11.57f, 18.0f, 11.09f)
                            path.close()
                            // This contour is the shield's inner edge, about 2 units in (x 5
                            // against 3 on the left, y 5.18 against 3 at the top). It meets the
                            // round cut-out at (11,17), and EvenOdd leaves the band between the
                            // edges filled.
                            path.moveTo(11.0f, 17.0f)
                            path.curveToRelative(0.0f, 0.56f, 0.08f, 1.11f, 0.23f, 1.62f)
                            path.curveToRelative(-0.24f, 0.11f, -0.48f, 0.22f, -0.73f, 0.3f)
                            path.curveToRelative(-3.17f, -1.0f, -5.5f, -4.24f, -5.5f, -7.74f)
                            path.verticalLineToRelative(-3.6f)
                            path.lineToRelative(5.5f, -2.4f)
                            path.lineToRelative(5.5f, 2.4f)
                            path.verticalLineToRelative(3.51f)
                            path.curveTo(13.16f, 11.57f, 11.0f, 14.03f, 11.0f, 17.0f)
                            path.close()
                            // This traces a radius-4 circle around (17,17), while the outer
                            // contour swings along radius 6 around the same center, from (17,23)
                            // to (23,17). EvenOdd fills the 2-unit ring between them, so the dot
                            // and the shape below it sit inside the hollow.
                            path.moveTo(17.0f, 21.0f)
                            path.curveToRelative(-2.21f, 0.0f, -4.0f, -1.79f, -4.0f, -4.0f)
                            path.curveToRelative(0.0f, -2.21f, 1.79f, -4.0f, 4.0f, -4.0f)
                            path.reflectiveCurveToRelative(4.0f, 1.79f, 4.0f, 4.0f)
                            path.curveTo(21.0f, 19.21f, 19.21f, 21.0f, 17.0f, 21.0f)
                            path.close()
                            builder.addPath(path.nodes, PathFillType.EvenOdd, fill = shieldFill)
                            adminIcon = builder.build()
                            adminPanelSettingsIcon = adminIcon
                        }
                        // Keyed on userId rather than the member, matching setRole's user-id
                        // argument.
                        impl.startReplaceGroup(-68566400)
                        val promoteChanged = impl.changed(onSelect) or impl.changed(setRole) or impl.changed(userId)
                        var promoteClick = impl.rememberedValue()
                        if (promoteChanged || promoteClick === empty) {
                            // The role callback receives userId and the new role: "admin" here and
                            // "member" for demote, so the same setRole serves both items.
                            promoteClick = { onSelect(); setRole(userId, "admin") }
                            impl.updateRememberedValue(promoteClick)
                        }
                        val onPromote = promoteClick as () -> Unit
                        impl.endReplaceGroup()
                        composeWith(impl) { ComposeHelpers.SheetItem("设为管理员", onPromote, subtitle = "管理员可以审核申请、移出普通成员", icon = adminIcon) }
                    }
                    // Closes the promote group. The demote row uses its own group and keys, so the
                    // two conditional rows never share slots.
                    impl.endReplaceGroup()
                    impl.startReplaceGroup(-68561937)
                    if (canManage && role == "admin") {
                        var demoteIcon = removeModeratorIcon
                        if (demoteIcon == null) {
                            val builder = ImageVector.Builder("Outlined.RemoveModerator", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val fill = SolidColor(Color.Black)
                            val path = PathBuilder()
                            // The first contour is the upper-right shield edge, stopping short of
                            // the slash. From (12,4.14) it runs to (18,11.09) and (17.36,14.53),
                            // then back along the outer edge through (20,5) and (12,2) to
                            // (6.78,3.96).
                            path.moveTo(12.0f, 4.14f)
                            path.lineToRelative(6.0f, 2.25f)
                            path.verticalLineToRelative(4.7f)
                            path.curveToRelative(0.0f, 1.19f, -0.23f, 2.36f, -0.64f, 3.44f)
                            path.lineToRelative(1.51f, 1.51f)
                            path.curveToRelative(0.72f, -1.53f, 1.13f, -3.22f, 1.13f, -4.95f)
                            path.verticalLineTo(5.0f)
                            path.lineToRelative(-8.0f, -3.0f)
                            path.lineTo(6.78f, 3.96f)
                            path.lineToRelative(1.55f, 1.55f)
                            path.lineTo(12.0f, 4.14f)
                            path.close()
                            // This contour joins the left half of the shield to a diagonal bar
                            // whose ends are the corners (1.39,4.22), (2.81,2.81), (19.78,22.61)
                            // and (21.19,21.2).
                            path.moveTo(2.81f, 2.81f)
                            path.lineTo(1.39f, 4.22f)
                            path.lineTo(4.0f, 6.83f)
                            path.verticalLineToRelative(4.26f)
                            path.curveToRelative(0.0f, 5.05f, 3.41f, 9.76f, 8.0f, 10.91f)
                            path.curveToRelative(1.72f, -0.43f, 3.28f, -1.36f, 4.55f, -2.62f)
                            path.lineToRelative(3.23f, 3.23f)
                            path.lineToRelative(1.41f, -1.41f)
                            path.lineTo(2.81f, 2.81f)
                            path.close()
                            // The last contour runs from (12,19.92) down the inner left edge to
                            // (6,8.83), then along the slash side to (15.14,17.97).
                            path.moveTo(12.0f, 19.92f)
                            path.curveToRelative(-3.45f, -1.13f, -6.0f, -4.82f, -6.0f, -8.83f)
                            path.verticalLineTo(8.83f)
                            path.lineToRelative(9.14f, 9.14f)
                            path.curveTo(14.24f, 18.85f, 13.17f, 19.54f, 12.0f, 19.92f)
                            path.close()
                            builder.addPath(path.nodes, PathFillType.NonZero, fill = fill)
                            demoteIcon = builder.build()
                            removeModeratorIcon = demoteIcon
                        }
                        impl.startReplaceGroup(-68555359)
                        // Both role rows use setRole and userId as keys. Only one can appear,
                        // because role cannot equal both strings, but each keeps its own
                        // remembered slot in its own group.
                        val demoteChanged = impl.changed(onSelect) or impl.changed(setRole) or impl.changed(userId)
                        var demoteClick = impl.rememberedValue()
                        if (demoteChanged || demoteClick === empty) {
                            demoteClick = { onSelect(); setRole(userId, "member") }
                            impl.updateRememberedValue(demoteClick)
                        }
                        val onDemote = demoteClick as () -> Unit
                        impl.endReplaceGroup()
                        composeWith(impl) { ComposeHelpers.SheetItem("取消管理员", onDemote, icon = demoteIcon) }
                    }
                    impl.endReplaceGroup()
                    val removeIcon = getPersonRemoveIcon()
                    impl.startReplaceGroup(-68545562)
                    // Remove and block pass the whole member to impl.changed, matching callbacks that
                    // take the member rather than a user id.
                    val removeChanged = impl.changed(onSelect) or impl.changed(removeMember) or impl.changed(member)
                    var removeClick = impl.rememberedValue()
                    if (removeChanged || removeClick === empty) {
                        removeClick = { onSelect(); removeMember(member) }
                        impl.updateRememberedValue(removeClick)
                    }
                    val onRemove = removeClick as () -> Unit
                    impl.endReplaceGroup()
                    composeWith(impl) { ComposeHelpers.SheetItem("移出球圈", onRemove, icon = removeIcon, destructive = true) }
                    // Block, like remove, is shown whatever canManage is, and both are marked
                    // destructive.
                    val blockIcon = blockIcon()
                    impl.startReplaceGroup(-68536021)
                    val blockChanged = impl.changed(onSelect) or impl.changed(blockMember) or impl.changed(member)
                    var blockClick = impl.rememberedValue()
                    if (blockChanged || blockClick === empty) {
                        blockClick = { onSelect(); blockMember(member) }
                        impl.updateRememberedValue(blockClick)
                    }
                    val onBlock = blockClick as () -> Unit
                    impl.endReplaceGroup()
                    composeWith(impl) { ComposeHelpers.SheetItem("加入黑名单", onBlock, subtitle = "移出后也不能再申请加入", icon = blockIcon, destructive = true) }
                }
                return
            }
            else -> {
                // Reached for kind 3 and for any other value given to the second constructor. It
                // casts data to String and model to PartnerViewModel, so only the location
                // constructor's values fit.
                val `$composer` = composer as Composer
                val `$changed` = (changed as Number).toInt()
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer`
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Both labels go through DisplayFormat.formatRegion: city from the stored string,
                // and region from RegionUi.label of the state's region.
                val city = DisplayFormat.formatRegion(data as String)
                // The region is read from the current PartnerUiState on each pass. state must be
                // a MutableState holding a PartnerUiState, or the cast throws.
                val region = DisplayFormat.formatRegion(RegionUi.label(((state as MutableState<*>).value as PartnerUiState).region))
                val onLocation = onSelect as HomeLocationPickerAction
                // A bound reference, so HomeLocationBar calls openCityPicker on this view model. A
                // new reference object is made on each pass.
                val openCityPicker = (model as PartnerViewModel)::openCityPicker
                val navigation = action as NavigationAction
                // Draws into the same composer and passes 0 as its changed argument, rather than
                // deriving flags from this call's own changed value.
                HomeLocationBar(this.canManage, city, region, onLocation, openCityPicker, navigation, `$composer`, 0)
                return
            }
        }
    }
}
