package app.mymatches

import com.cyrovia.app.model.MyMatchListType

/** The tabs of the my-matches screen, each showing one list. */
enum class MyMatchesTab(val listType: MyMatchListType) {
    INITIATED(MyMatchListType.CREATED),
    JOINED(MyMatchListType.JOINED),
}

/** The tabs in the order they are shown. */
val myMatchTabs: List<MyMatchesTab> = MyMatchesTab.entries
