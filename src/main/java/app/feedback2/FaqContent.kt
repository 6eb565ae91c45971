/*
 * Holds the static help content for the feedback screens: a fixed list of tennis skill ratings and
 * the FAQ entries built from it. The ratings list is declared before the FAQ list, so it is
 * already initialized when the level-reference entry iterates over it to build its text. Changing
 * a rating's label or description therefore changes that entry's content as well. Each shown FAQ
 * entry sets exactly one of inline text or an external address. The inline texts are raw strings
 * with their shared indentation stripped.
 */
package app.feedback2

object FaqContent {
    /**
     * Thirteen ratings from 1.0 to 7.0 in steps of 0.5, in ascending order. This order is also the
     * line order of the level-reference FAQ text.
     */
    val levels: List<TennisLevel> = listOf(
        TennisLevel(
            "1.0",
            "零基础",
            "刚接触网球，握拍、挥拍、击球点和站位都还不熟悉。",
        ),
        TennisLevel(
            "1.5",
            "启蒙",
            "有少量击球经验，主要目标仍是把球稳定打进场内。",
        ),
        TennisLevel(
            "2.0",
            "初学",
            "还在熟悉基础动作和基本站位，正式对抗能力有限。",
        ),
        TennisLevel(
            "2.5",
            "初级",
            "开始判断来球方向和挥拍需求，能和同水平球员慢速底线对打。",
        ),
        TennisLevel(
            "3.0",
            "业余入门",
            "对中速来球已有一定稳定性，能完成基础比赛，但变化控制仍不足。",
        ),
        TennisLevel(
            "3.5",
            "业余进阶",
            "主要击球动作较可靠，能做基本方向控制，也开始具备网前能力和双打意识。",
        ),
        TennisLevel(
            "4.0",
            "业余成熟",
            "正反手较稳定，能兼顾方向与一定深度控制，双打配合更成熟。",
        ),
        TennisLevel(
            "4.5",
            "高阶业余",
            "能运用速度、旋转和战术变化，场地覆盖更好，一发有威胁，二发也更可控。",
        ),
        TennisLevel(
            "5.0",
            "准竞技",
            "预判较好，通常已有明显武器，能熟练运用挑高、放短、半截击和高压等高级技术。",
        ),
        TennisLevel(
            "5.5",
            "竞技级",
            "已将球速或稳定性发展成核心武器，能在压力下主动切换打法与策略。",
        ),
        TennisLevel(
            "6.0",
            "专业级",
            "通常受过高强度系统训练，并在高水平赛事中具备较强竞争力。",
        ),
        TennisLevel(
            "6.5",
            "顶尖专业",
            "接近世界级竞技水准，综合技术、移动和战术执行都很强。",
        ),
        TennisLevel(
            "7.0",
            "世界级",
            "顶尖巡回赛职业球员水平。",
        ),
    )

    /**
     * Entries are keyed by FaqCategory. The credit-rules entry has null content and depends only
     * on its external address.
     */
    val faqItems: List<FaqItem> = listOf(
        FaqItem(
            id = FaqCategory.LEVEL_REFERENCE,
            title = "网球等级说明怎么看？",
            subtitle = "1.0 到 7.0 各等级对应的能力参考",
            // Intro text followed by one line per level: rating, label and description
            content = buildString {
                // The intro ends with a blank line, so the rating lines form a separate block
                // below it.
                append("等级用于帮助你理解自己的能力区间，在个人资料里自评选择，仅作为产品内的技能参考，不等同于官方认证等级。\n\n")
                for (level in levels) {
                    // Each rating becomes one line: value, two spaces, label, a spaced dash, then
                    // the description. For the first rating this gives "1.0  零基础 — 刚接触网球…".
                    append(level.value + "  " + level.title + " — " + level.description)
                    // Every line ends in a newline, including the last one. The trim() on the
                    // built string removes that final trailing newline.
                    append('\n')
                }
            }.trim(),
            externalUrl = null,
        ),
        FaqItem(
            id = FaqCategory.MATCH_SIGNUP,
            title = "怎么报名或发起球局？",
            subtitle = "报名、签到与发起的流程",
            content = """
                1. 在「约球」首页或球局地图里找到想参加的球局，点开看详情。
                2. 点底部的「报名」，确认时间和场地后报名；有的球局需要发起人确认。
                3. 报名成功后可以在「我的 → 我的球局」里查看；开打前 1 小时起，到球场 1 公里内就能签到。
                4. 临时来不了要尽早退出，离开打越近扣的守约分越多。

                想自己发起：点底部中间的「＋」→「发起球局」，按三步填好时间地点、人数与水平、玩法与费用即可。
            """.trimIndent(),
            externalUrl = null,
        ),
        FaqItem(
            id = FaqCategory.CREDIT_RULES,
            title = "信用分规则与恢复方式",
            subtitle = "迟到、爽约怎么扣分，怎么恢复",
            content = null,
            externalUrl = "https://media.appvendor.example/docs/credit_system_help.html",
        ),
        FaqItem(
            id = FaqCategory.ACCOUNT_DELETION,
            title = "账号注销 / 数据删除",
            subtitle = "注销账号与个人数据处理流程",
            content = """
                我们尊重你对个人数据的控制权。如果你希望注销账号或删除个人数据，可以按以下流程操作：

                注销路径：我的 → 设置 → 注销账号 → 确认申请。

                生效时间：申请提交后，账号会在 15 天后正式注销，期间再次登录即可中止注销；注销后无法恢复。

                数据处理：注销生效后，我们会在 30 天内删除或匿名化你的个人信息，包括：账号信息、球局与训练记录、反馈记录、社交关系。法律法规要求保留的数据会按规定单独留存。

                不可逆操作：注销后无法找回原有的球局、训练、信用分等记录。

                如果你只是想暂时不用，建议直接退出登录，不必注销。

                如有疑问可邮件联系：support@appvendor.example
            """.trimIndent(),
            externalUrl = null,
        ),
        FaqItem(
            id = FaqCategory.FEEDBACK_TIPS,
            title = "反馈里建议写哪些信息",
            subtitle = "让我们更快定位问题的小贴士",
            content = """
                一条好反馈通常包含 4 件事：

                1. 在哪里发生 — 比如「球局详情 / 训练计划 / 设置页」
                2. 你做了什么 — 操作步骤，越具体越好
                3. 你期望看到什么 — 你以为应该出现的结果
                4. 实际发生了什么 — 出现的现象，附截图最佳

                联系方式（选填但建议填）：手机号 / 微信 / 邮箱任填一个，方便我们处理完跟你说一声。

                我们会自动附带 App 版本、设备型号、系统版本和你提交时所在的页面，你不用手动写这些。
            """.trimIndent(),
            externalUrl = null,
        ),
    )
}
