package app.circles.ui

import app.di.factory.NavigationAction
import app.format.DisplayFormat
import app.home.ui.CityFilterBar
import app.home.ui.HomeLocationPickerAction
import app.partner.PartnerUiState
import app.ui.components.ComposeHelpers
import app.ui.util.getEditIcon
import app.ui.util.getPersonRemoveIcon
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.partner.PartnerViewModel

// Sheet contents for activities (kind 0), members (kinds 1 and 2) and the city filter tabs (kind 3).
@Suppress("UNCHECKED_CAST")
class PartnerSheetContent : (Any?, Any?, Any?) -> Unit {
    /**
     * What these fields hold depends on kind. Each constructor stores different callbacks in
     * model, action and state, and invoke casts them back, so each constructor must agree on types
     * with its branch.
     */
    val kind: Int
    val data: Any?
    val canManage: Boolean
    val onSelect: () -> Unit
    val model: Any?
    val action: Function<*>
    val state: Any?

    constructor(
        activity: CircleActivity?,
        canManage: Boolean,
        onDismiss: () -> Unit,
        onEdit: (CircleActivity) -> Unit,
        onDelete: (CircleActivity) -> Unit,
        onReport: (CircleActivity) -> Unit,
    ) {
        // Kind 0 stores onDismiss in onSelect, onEdit in model, onDelete in action and onReport in
        // state. Branch 0 casts them back in that layout.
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
     * SetAdminAction. For kind 2, data is a UserActionLambdaMember?, model and action take that
     * member, and state is a ci.m_2.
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
        this.kind = kind
        this.data = data
        this.canManage = canManage
        this.onSelect = onSelect
        this.state = state
        model = onPrimary
        action = onSecondary
    }

    constructor(
        canManage: Boolean,
        city: String,
        onLocation: HomeLocationPickerAction,
        viewModel: PartnerViewModel,
        navigation: NavigationAction,
        uiState: x0.u0_2<PartnerUiState>,
    ) {
        // onLocation is stored in the () -> Unit field onSelect, so HomeLocationPickerAction must
        // stay a () -> Unit. The else branch casts it back.
        kind = 3
        this.canManage = canManage
        data = city
        onSelect = onLocation
        model = viewModel
        action = navigation
        state = uiState
    }

    /**
     * composer and changed are cast on every call, so a wrong composer type or a non-Number
     * changed throws ClassCastException.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        val empty = x0.l_2.a
        val canManage = canManage
        // Kinds 0, 1 and 2 have their own branches. Every other value, including 3, renders the
        // city filter bar.
        when (kind) {
            0 -> {
                val `$composer` = composer as x0.m_2
                val `$changed` = (changed as Number).toInt()
                // When the masked flags equal 0x10 and impl.G() returns true, impl.T() runs and
                // this pass emits nothing.
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer` as x0.p
                    if (impl.G()) {
                        impl.T()
                        return
                    }
                }
                // A null activity emits no items at all, not even report.
                val activity = data as CircleActivity?
                if (activity != null) {
                    val impl = `$composer` as x0.p
                    impl.Z(1927567818)
                    // Edit and delete appear only when canManage is true. Report is shown to
                    // everyone.
                    if (canManage) {
                        val editIcon = getEditIcon()
                        // Unlike kinds 1 and 2, the click lambdas here are built fresh on every
                        // pass rather than reused through impl.P().
                        ComposeHelpers.SheetItem("编辑活动", ActivityActionLambda(onSelect, model as (CircleActivity) -> Unit, activity, 0), null, null, editIcon, null, false, false, false, false, false, 0, null, impl, 1572870, 0, 16300)
                        // The icon is built once, stored in AppLogger.deleteOutlineIcon, and
                        // reused while that field is non-null. Every icon below follows the same
                        // check-build-store pattern.
                        var deleteIcon = AppLogger.deleteOutlineIcon
                        if (deleteIcon == null) {
                            val builder = w1.e_2("Outlined.DeleteOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fill = q1.v0_2(q1.w_2.b)
                            val path = of.a_2.k(6.0f, 19.0f)
                            path.k(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                            path.n(8.0f)
                            path.k(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                            path.o(18.0f, 7.0f)
                            path.o(6.0f, 7.0f)
                            path.w(12.0f)
                            path.i()
                            io.ktor.client.request.a_2.x(path, 8.0f, 9.0f, 8.0f, 10.0f)
                            path.o(8.0f, 19.0f)
                            path.o(8.0f, 9.0f)
                            path.i()
                            path.q(15.5f, 4.0f)
                            path.p(-1.0f, -1.0f)
                            path.n(-5.0f)
                            path.p(-1.0f, 1.0f)
                            path.o(5.0f, 4.0f)
                            path.w(2.0f)
                            path.n(14.0f)
                            path.o(19.0f, 4.0f)
                            path.n(-3.5f)
                            path.i()
                            w1.e_2.a(builder, path.b, 0, fill)
                            deleteIcon = builder.b()
                            AppLogger.deleteOutlineIcon = deleteIcon
                        }
                        ComposeHelpers.SheetItem("删除活动", ActivityActionLambda(onSelect, action as (CircleActivity) -> Unit, activity, 1), null, null, deleteIcon, null, false, false, false, true, false, 0, null, impl, 806879238, 0, 15788)
                    }
                    impl.r(false)
                    val reportIcon = AppLogger.reportIcon()
                    // The report click gets the sheet's onSelect, the report callback and the
                    // activity.
                    ComposeHelpers.SheetItem("举报活动", b0.o_2(onSelect, state as (CircleActivity) -> Unit, activity), null, null, reportIcon, null, false, false, false, false, false, 0, null, impl, 1572870, 0, 16300)
                }
                return
            }
            1 -> {
                val `$composer` = composer as x0.m_2
                val `$changed` = (changed as Number).toInt()
                // These casts run before the early-return check, so a kind 1 instance built with
                // the wrong callback types fails even on a pass that draws nothing.
                val removeMember = action as (String) -> Unit
                val transferOwner = model as (String) -> Unit
                val setAdmin = state as SetAdminAction
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer` as x0.p
                    if (impl.G()) {
                        impl.T()
                        return
                    }
                }
                // A null document gives an empty user id, and the items are still drawn. Kinds 0
                // and 2 draw nothing for null data.
                val userId = (data as UserDocument?)?.user_id ?: ""
                val impl = `$composer` as x0.p
                impl.Z(1134712545)
                // Set-admin and transfer-owner appear only when canManage is true. Remove member
                // is shown regardless.
                if (canManage) {
                    var shieldIcon = a.a_2.k
                    if (shieldIcon == null) {
                        val builder = w1.e_2("Outlined.ShieldMoon", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val black = q1.w_2.b
                        val fill = q1.v0_2(black)
                        val path = f8.n_2(4)
                        path.q(12.0f, 2.0f)
                        path.o(4.0f, 5.0f)
                        path.w(6.09f)
                        path.k(0.0f, 5.05f, 3.41f, 9.76f, 8.0f, 10.91f)
                        path.k(4.59f, -1.15f, 8.0f, -5.86f, 8.0f, -10.91f)
                        path.v(5.0f)
                        path.o(12.0f, 2.0f)
                        path.i()
                        path.q(18.0f, 11.09f)
                        path.k(0.0f, 4.0f, -2.55f, 7.7f, -6.0f, 8.83f)
                        path.k(-3.45f, -1.13f, -6.0f, -4.82f, -6.0f, -8.83f)
                        path.w(-4.7f)
                        path.p(6.0f, -2.25f)
                        path.p(6.0f, 2.25f)
                        path.v(11.09f)
                        path.i()
                        w1.e_2.a(builder, path.b, 0, fill)
                        val moonFill = q1.v0_2(black)
                        val nodes = ArrayList<Any>(32)
                        nodes.add(w1.n_2(9.01f, 14.33f))
                        nodes.add(w1.s_2(1.75f, 2.17f, 5.12f, 2.24f, 6.96f, 0.07f))
                        nodes.add(w1.s_2(0.23f, -0.27f, 0.08f, -0.68f, -0.26f, -0.74f))
                        nodes.add(w1.s_2(-1.29f, -0.21f, -2.48f, -0.98f, -3.18f, -2.2f))
                        nodes.add(w1.s_2(-0.71f, -1.22f, -0.78f, -2.63f, -0.32f, -3.86f))
                        nodes.add(w1.s_2(0.12f, -0.33f, -0.16f, -0.66f, -0.51f, -0.6f))
                        nodes.add(w1.k_2(8.36f, 7.62f, 6.81f, 11.61f, 9.01f, 14.33f))
                        nodes.add(w1.j.c)
                        w1.e_2.a(builder, nodes, 0, moonFill)
                        shieldIcon = builder.b()
                        a.a_2.k = shieldIcon
                    }
                    impl.Z(1134717942)
                    // `or` evaluates all three impl.g calls on every pass. Switching to `||` would
                    // skip the later calls once one returns true.
                    val adminChanged = impl.g(onSelect) or impl.g(setAdmin) or impl.g(userId)
                    var setAdminClick = impl.P()
                    // A new click lambda is made and passed to impl.j0 when any impl.g call
                    // returned true or impl.P() returned the empty value. Otherwise the earlier
                    // value is reused.
                    if (adminChanged || setAdminClick === empty) {
                        setAdminClick = b0.o_2(onSelect, setAdmin, userId, 14)
                        impl.j0(setAdminClick)
                    }
                    val onSetAdmin = setAdminClick as () -> Unit
                    impl.r(false)
                    ComposeHelpers.SheetItem("设为管理员", onSetAdmin, null, null, shieldIcon, null, false, false, false, false, false, 0, null, impl, 1572870, 0, 16300)
                    var swapIcon = com.google.android.gms.internal.cast.n_2.i
                    if (swapIcon == null) {
                        val builder = w1.e_2("Outlined.SwapHoriz", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = q1.v0_2(q1.w_2.b)
                        val path = io.ktor.client.request.a_2.e(6.99f, 11.0f, 3.0f, 15.0f)
                        path.p(3.99f, 4.0f)
                        path.w(-3.0f)
                        path.m(14.0f)
                        path.w(-2.0f)
                        path.m(6.99f)
                        path.w(-3.0f)
                        path.i()
                        path.q(21.0f, 9.0f)
                        path.p(-3.99f, -4.0f)
                        path.w(3.0f)
                        path.m(10.0f)
                        path.w(2.0f)
                        path.n(7.01f)
                        path.w(3.0f)
                        path.o(21.0f, 9.0f)
                        path.i()
                        w1.e_2.a(builder, path.b, 0, fill)
                        swapIcon = builder.b()
                        com.google.android.gms.internal.cast.n_2.i = swapIcon
                    }
                    impl.Z(1134726687)
                    val transferChanged = impl.g(onSelect) or impl.g(transferOwner) or impl.g(userId)
                    var transferClick = impl.P()
                    if (transferChanged || transferClick === empty) {
                        // The sheet's onSelect is called first, then transferOwner with userId.
                        transferClick = UserActionLambda(onSelect, transferOwner, userId, 0)
                        impl.j0(transferClick)
                    }
                    val onTransfer = transferClick as () -> Unit
                    impl.r(false)
                    ComposeHelpers.SheetItem("转让圈主", onTransfer, null, null, swapIcon, null, false, false, false, false, false, 0, null, impl, 1572870, 0, 16300)
                }
                impl.r(false)
                val removeIcon = getPersonRemoveIcon()
                impl.Z(1134736486)
                val removeChanged = impl.g(onSelect) or impl.g(removeMember) or impl.g(userId)
                var removeClick = impl.P()
                if (removeChanged || removeClick === empty) {
                    // The sheet's onSelect runs before removeMember receives userId.
                    removeClick = UserActionLambda(onSelect, removeMember, userId, 1)
                    impl.j0(removeClick)
                }
                val onRemove = removeClick as () -> Unit
                impl.r(false)
                ComposeHelpers.SheetItem("移除成员", onRemove, null, null, removeIcon, null, false, false, false, true, false, 0, null, impl, 806879238, 0, 15788)
                return
            }
            2 -> {
                val `$composer` = composer as x0.m_2
                val `$changed` = (changed as Number).toInt()
                // As in kind 1, these casts happen before the early-return check, so mismatched
                // callback types throw on every pass.
                val blockMember = action as (UserActionLambdaMember) -> Unit
                val removeMember = model as (UserActionLambdaMember) -> Unit
                val setRole = state as ci.m_2
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer` as x0.p
                    if (impl.G()) {
                        impl.T()
                        return
                    }
                }
                // A null member emits nothing.
                val member = data as UserActionLambdaMember?
                if (member != null) {
                    // The role string comes from member.second and the user id from member.first.
                    val role = member.second
                    val userId = member.first.user_id
                    val impl = `$composer` as x0.p
                    impl.Z(-68574559)
                    // Promote is offered only when the role equals "member" exactly. Any other
                    // role value gets neither promote nor demote.
                    if (canManage && role == "member") {
                        var adminIcon = ch.z_2.b
                        if (adminIcon == null) {
                            val builder = w1.e_2("Outlined.AdminPanelSettings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val black = q1.w_2.b
                            val dotFill = q1.v0_2(black)
                            val dotNodes = ArrayList<Any>(32)
                            dotNodes.add(w1.n_2(17.0f, 15.5f))
                            dotNodes.add(w1.v_2(-1.12f, 0.0f))
                            dotNodes.add(w1.r_2(1.12f, 1.12f, 0.0f, true, true, 2.24f, 0.0f))
                            dotNodes.add(w1.r_2(1.12f, 1.12f, 0.0f, true, true, -2.24f, 0.0f))
                            w1.e_2.a(builder, dotNodes, 1, dotFill)
                            val bodyFill = q1.v0_2(black)
                            val bodyNodes = ArrayList<Any>(32)
                            bodyNodes.add(w1.n_2(17.0f, 17.5f))
                            bodyNodes.add(w1.s_2(-0.73f, 0.0f, -2.19f, 0.36f, -2.24f, 1.08f))
                            bodyNodes.add(w1.s_2(0.5f, 0.71f, 1.32f, 1.17f, 2.24f, 1.17f))
                            bodyNodes.add(w1.x_2(1.74f, -0.46f, 2.24f, -1.17f))
                            bodyNodes.add(w1.k_2(19.19f, 17.86f, 17.73f, 17.5f, 17.0f, 17.5f))
                            bodyNodes.add(w1.j.c)
                            w1.e_2.a(builder, bodyNodes, 1, bodyFill)
                            val shieldFill = q1.v0_2(black)
                            val path = f8.n_2(4)
                            path.q(18.0f, 11.09f)
                            path.v(6.27f)
                            path.o(10.5f, 3.0f)
                            path.o(3.0f, 6.27f)
                            path.w(4.91f)
                            path.k(0.0f, 4.54f, 3.2f, 8.79f, 7.5f, 9.82f)
                            path.k(0.55f, -0.13f, 1.08f, -0.32f, 1.6f, -0.55f)
                            path.j(13.18f, 21.99f, 14.97f, 23.0f, 17.0f, 23.0f)
                            path.k(3.31f, 0.0f, 6.0f, -2.69f, 6.0f, -6.0f)
                            path.j(23.0f, 14.03f, 20.84f, 11.57f, 18.0f, 11.09f)
                            path.i()
                            path.q(11.0f, 17.0f)
                            path.k(0.0f, 0.56f, 0.08f, 1.11f, 0.23f, 1.62f)
                            path.k(-0.24f, 0.11f, -0.48f, 0.22f, -0.73f, 0.3f)
                            path.k(-3.17f, -1.0f, -5.5f, -4.24f, -5.5f, -7.74f)
                            path.w(-3.6f)
                            path.p(5.5f, -2.4f)
                            path.p(5.5f, 2.4f)
                            path.w(3.51f)
                            path.j(13.16f, 11.57f, 11.0f, 14.03f, 11.0f, 17.0f)
                            path.i()
                            path.q(17.0f, 21.0f)
                            path.k(-2.21f, 0.0f, -4.0f, -1.79f, -4.0f, -4.0f)
                            path.k(0.0f, -2.21f, 1.79f, -4.0f, 4.0f, -4.0f)
                            path.t(4.0f, 1.79f, 4.0f, 4.0f)
                            path.j(21.0f, 19.21f, 19.21f, 21.0f, 17.0f, 21.0f)
                            path.i()
                            w1.e_2.a(builder, path.b, 1, shieldFill)
                            adminIcon = builder.b()
                            ch.z_2.b = adminIcon
                        }
                        impl.Z(-68566400)
                        val promoteChanged = impl.g(onSelect) or impl.g(setRole) or impl.g(userId)
                        var promoteClick = impl.P()
                        if (promoteChanged || promoteClick === empty) {
                            // The role callback receives userId. The last argument is 0 here and 1
                            // for demote, so the same setRole serves both items.
                            promoteClick = MemberRoleLambda(onSelect, setRole, userId, 0)
                            impl.j0(promoteClick)
                        }
                        val onPromote = promoteClick as () -> Unit
                        impl.r(false)
                        ComposeHelpers.SheetItem("设为管理员", onPromote, null, "管理员可以审核申请、移出普通成员", adminIcon, null, false, false, false, false, false, 0, null, impl, 1575942, 0, 16292)
                    }
                    impl.r(false)
                    impl.Z(-68561937)
                    // Demote is offered only when canManage is true and the role is exactly
                    // "admin".
                    if (canManage && role == "admin") {
                        var demoteIcon = bc.a_2.j_2
                        if (demoteIcon == null) {
                            val builder = w1.e_2("Outlined.RemoveModerator", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fill = q1.v0_2(q1.w_2.b)
                            val path = f8.n_2(4)
                            path.q(12.0f, 4.14f)
                            path.p(6.0f, 2.25f)
                            path.w(4.7f)
                            path.k(0.0f, 1.19f, -0.23f, 2.36f, -0.64f, 3.44f)
                            path.p(1.51f, 1.51f)
                            path.k(0.72f, -1.53f, 1.13f, -3.22f, 1.13f, -4.95f)
                            path.v(5.0f)
                            path.p(-8.0f, -3.0f)
                            path.o(6.78f, 3.96f)
                            path.p(1.55f, 1.55f)
                            path.o(12.0f, 4.14f)
                            path.i()
                            path.q(2.81f, 2.81f)
                            path.o(1.39f, 4.22f)
                            path.o(4.0f, 6.83f)
                            path.w(4.26f)
                            path.k(0.0f, 5.05f, 3.41f, 9.76f, 8.0f, 10.91f)
                            path.k(1.72f, -0.43f, 3.28f, -1.36f, 4.55f, -2.62f)
                            path.p(3.23f, 3.23f)
                            path.p(1.41f, -1.41f)
                            path.o(2.81f, 2.81f)
                            path.i()
                            path.q(12.0f, 19.92f)
                            path.k(-3.45f, -1.13f, -6.0f, -4.82f, -6.0f, -8.83f)
                            path.v(8.83f)
                            path.p(9.14f, 9.14f)
                            path.j(14.24f, 18.85f, 13.17f, 19.54f, 12.0f, 19.92f)
                            path.i()
                            w1.e_2.a(builder, path.b, 0, fill)
                            demoteIcon = builder.b()
                            bc.a_2.j_2 = demoteIcon
                        }
                        impl.Z(-68555359)
                        val demoteChanged = impl.g(onSelect) or impl.g(setRole) or impl.g(userId)
                        var demoteClick = impl.P()
                        if (demoteChanged || demoteClick === empty) {
                            demoteClick = MemberRoleLambda(onSelect, setRole, userId, 1)
                            impl.j0(demoteClick)
                        }
                        val onDemote = demoteClick as () -> Unit
                        impl.r(false)
                        ComposeHelpers.SheetItem("取消管理员", onDemote, null, null, demoteIcon, null, false, false, false, false, false, 0, null, impl, 1572870, 0, 16300)
                    }
                    impl.r(false)
                    // Remove and block appear for any non-null member, even when canManage is
                    // false.
                    val removeIcon = getPersonRemoveIcon()
                    impl.Z(-68545562)
                    // Remove and block pass the whole member to impl.g, matching callbacks that
                    // take the member rather than a user id.
                    val removeChanged = impl.g(onSelect) or impl.g(removeMember) or impl.g(member)
                    var removeClick = impl.P()
                    if (removeChanged || removeClick === empty) {
                        removeClick = MemberLambda(onSelect, removeMember, member, 0)
                        impl.j0(removeClick)
                    }
                    val onRemove = removeClick as () -> Unit
                    impl.r(false)
                    ComposeHelpers.SheetItem("移出球圈", onRemove, null, null, removeIcon, null, false, false, false, true, false, 0, null, impl, 806879238, 0, 15788)
                    val blockIcon = AppLogger.blockIcon()
                    impl.Z(-68536021)
                    val blockChanged = impl.g(onSelect) or impl.g(blockMember) or impl.g(member)
                    var blockClick = impl.P()
                    if (blockChanged || blockClick === empty) {
                        blockClick = MemberLambda(onSelect, blockMember, member, 1)
                        impl.j0(blockClick)
                    }
                    val onBlock = blockClick as () -> Unit
                    impl.r(false)
                    ComposeHelpers.SheetItem("加入黑名单", onBlock, null, "移出后也不能再申请加入", blockIcon, null, false, false, false, true, false, 0, null, impl, 806882310, 0, 15780)
                }
                return
            }
            else -> {
                val `$composer` = composer as x0.m_2
                val `$changed` = (changed as Number).toInt()
                if ((`$changed` and 0x51) == 0x10) {
                    val impl = `$composer` as x0.p
                    if (impl.G()) {
                        impl.T()
                        return
                    }
                }
                // data must be a String here. Only the third constructor sets kind 3, and it
                // stores the city there.
                val city = DisplayFormat.formatRegion(data as String)
                // The region is read from the current PartnerUiState on each pass. state must be
                // an x0.u0_2 holding a PartnerUiState, or the cast throws.
                val region = DisplayFormat.formatRegion(r0.l_2.l(((state as x0.u0_2<*>).value as PartnerUiState).region))
                val onLocation = onSelect as HomeLocationPickerAction
                // This is a bound reference, so the picker opens on the view model instance stored
                // in model.
                val openCityPicker = (model as PartnerViewModel)::openCityPicker
                val navigation = action as NavigationAction
                CityFilterBar(this.canManage, city, region, onLocation, openCityPicker, navigation, `$composer`, 0)
                return
            }
        }
    }
}
