package app.action

// Empty top bar actions: nothing is emitted, the group is only skipped when unchanged.
class HeaderContent(arity: Int) : kotlin.jvm.internal.Lambda<Unit>(arity), Function3<a0.w1_2, x0.m_2, Int, Unit> {
    override fun invoke(scope: a0.w1_2, composer: x0.m_2, changed: Int) {
        // 0x51 keeps bits 0, 4 and 6; 16 means only bit 4 is set.
        if ((changed and 0x51) == 16) {
            val composerImpl = composer as x0.p
            if (composerImpl.G()) {
                composerImpl.T()
            }
        }
    }
}
