package com.cyrovia.app.data.repository

import app.coach.ClassSessionDetail
import app.coach.CoachFeedback
import app.coach.CoachPage
import app.coach.MyClassItem
import app.coach.MyClassesPage
import app.coach.MyLedgerPage
import app.coach.MyLessonAccount

/** The student side of classes (server function "class-student"), as the class view models call it. */
interface ClassActionApi {
    suspend fun myClasses(status: String?, cursor: String?, limit: Int?): Result<CoachPage<MyClassItem>>

    /** Upcoming, past and feedback sections in one request, each from its own cursor, optionally for one coach. */
    suspend fun myClasses(upcomingCursor: String?, pastCursor: String?, feedbackCursor: String?, coachId: String?): MyClassesPage

    suspend fun myFeedback(status: String?, cursor: String?, limit: Int?): Result<CoachPage<CoachFeedback>>

    suspend fun myLedger(coachId: String?, cursor: String?): Result<MyLedgerPage>

    suspend fun myLessons(): Result<List<MyLessonAccount>>

    suspend fun join(sessionId: String): Result<Unit>

    suspend fun leave(sessionId: String): Result<Unit>

    suspend fun quit(sessionId: String): Result<Unit>

    suspend fun cancelLeave(enrollmentId: String): Result<Unit>

    suspend fun sessionDetail(sessionId: String): Result<ClassSessionDetail>
}
