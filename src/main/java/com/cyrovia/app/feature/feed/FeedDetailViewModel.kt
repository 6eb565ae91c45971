/*
 * Backs the post detail screen: it seeds the post from a URL-encoded JSON payload or a bare post
 * id in the saved state, then fills in the signed-in user, author details, interaction stats and
 * comments through the repositories. Post-level state lives in the Compose-observed uiState, while
 * comments live in a separate StateFlow as a two-level tree of root comments with their replies
 * flattened beneath them. Post like, favorite, follow, pin and delete each guard with a private
 * flag so a repeat tap is ignored while its request runs. Post like, follow and pin update the
 * screen first and roll back on failure, whereas favorite and delete change state only after
 * success. currentUserId must be known before isSelfPost and comment likes are right, so the init
 * coroutine fetches it first.
 */
package com.cyrovia.app.feature.feed

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.appwrite.CommentDocument
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.parseAppwriteDatetime
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.model.MediaFile
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.CommentLikeRepository
import com.cyrovia.app.data.repository.CommentRepository
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.loadPost
import com.cyrovia.app.data.repository.FollowRepository
import com.cyrovia.app.data.repository.MediaRepository
import com.cyrovia.app.data.repository.UserRepository
import com.cyrovia.app.data.repository.fetchPostStats
import com.cyrovia.app.data.repository.setFavorite
import com.cyrovia.app.data.repository.setPinned
import com.cyrovia.app.data.repository.setPostLiked
import dagger.hilt.android.lifecycle.HiltViewModel
import app.feed2.CommentsUiState
import app.feed2.FeedDetailUiState
import app.error.ErrorMessages
import kotlinx.serialization.json.Json
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FeedDetailViewModel @Inject constructor(
  internal val commentRepository: CommentRepository,
  private val commentLikeRepository: CommentLikeRepository,
  private val userRepository: UserRepository,
  private val mediaRepository: MediaRepository,
  private val accountRepository: AccountRepository,
  private val followRepository: FollowRepository,
  internal val feedRepository: FeedRepository,
  savedStateHandle: SavedStateHandle
) : ViewModel() {
  /**
   * A blank, undecodable or malformed payload yields null instead of throwing, so the screen falls
   * back to loading by postId.
   */
  private val initialPost: FeedUiItem? = savedStateHandle.get<String>("payload")?.takeIf { it.isNotBlank() }?.let {
    runCatching { Json.decodeFromString(FeedPayload.serializer(), Uri.decode(it)) }.getOrNull()?.post
  }
  private val directPostId = savedStateHandle.get<String>("postId")?.takeIf { it.isNotBlank() }
  /**
   * The payload's post id wins over the route's postId, and postId is null only when both are
   * absent, in which case no loading happens.
   */
  val postId: String? = initialPost?.id ?: directPostId

  /**
   * Starts in the loading state only when there is a post id to load comments for.
   */
  internal val _commentsUiState = MutableStateFlow(
    CommentsUiState(isLoading = postId != null)
  )
  var uiState by mutableStateOf(
    FeedDetailUiState(
      post = initialPost,
      isFollowing = initialPost?.isAuthorFollowed ?: false,
      likedByMe = initialPost?.likedByMe ?: false,
      likeCount = initialPost?.likeCount ?: 0,
      shareCount = initialPost?.shareCount ?: 0,
      isFavorited = initialPost?.isFavorited ?: false,
      favoriteCount = initialPost?.favoriteCount ?: 0
    )
  )
    internal set

  val commentsUiState: StateFlow<CommentsUiState> = _commentsUiState.asStateFlow()

  /**
   * Each flag is set inside its coroutine and cleared after the repository call returns, so a
   * second toggle is dropped while the first is in flight.
   */
  private var isFollowMutating = false
  private var isFavoriteMutating = false
  private var isOwnerMutating = false
  private var isPostLikeMutating = false
  /**
   * Stays true after the first loadFeedDetail, so reloads never count another view.
   */
  internal var hasRequestedViewRecord = false
  internal var currentUserId: String? = null

  init {
    // isSelfPost and comment like states depend on currentUserId, so both are recomputed only
    // after it is fetched; a failed fetch leaves it null and the user is treated as signed out.
    viewModelScope.launch {
      currentUserId = fetchCurrentUserId()?.user_id
      updateIsSelfFlag()
      refreshLikesForExistingComments()
      postId?.let { refreshPostDetails(it) }
    }
    // Shows the payload's post at once; its isSelfPost is false until the coroutine's
    // updateIsSelfFlag runs with the fetched user id.
    initialPost?.let {
      setPostState(it)
    }
  }

  private suspend fun fetchCurrentUserId(): UserDocument? {
    return accountRepository.fetchCurrentUser().getOrNull()
  }

  suspend fun enrichPostAuthor(item: FeedUiItem): FeedUiItem {
    // Skips the lookup only when name, avatar and the official flag are all already set; otherwise
    // one user is fetched, and a failed or empty lookup returns the item unchanged.
    if (!item.authorName.isNullOrBlank() && !item.authorAvatar.isNullOrBlank() && item.authorIsOfficial) return item
    val doc = userRepository.getUsersByIds(listOf(item.authorId)).getOrElse { emptyMap() }[item.authorId] ?: return item
    // Blank remote fields keep the existing values, and the official flag is only ever turned on,
    // never off.
    return item.copy(
      authorName = doc.nickname.ifBlank { item.authorName },
      authorAvatar = doc.avatar.ifBlank { item.authorAvatar },
      authorIsOfficial = item.authorIsOfficial || doc.is_official
    )
  }

  private fun resolveIsSelf(item: FeedUiItem?): Boolean {
    // False while the user id is unknown, so owner actions stay hidden for signed-out users.
    return item != null && currentUserId != null && item.authorId == currentUserId
  }

  /**
   * Copies the post's own counters into the top-level uiState fields, which the like and favorite
   * toggles later change independently of post.
   */
  internal fun setPostState(item: FeedUiItem) {
    uiState = uiState.copy(
      post = item,
      isFollowing = item.isAuthorFollowed,
      likedByMe = item.likedByMe,
      likeCount = item.likeCount,
      shareCount = item.shareCount,
      isFavorited = item.isFavorited,
      favoriteCount = item.favoriteCount,
      isSelfPost = resolveIsSelf(item)
    )
  }

  fun updateIsSelfFlag() {
    uiState = uiState.copy(isSelfPost = resolveIsSelf(uiState.post))
  }

  fun refreshPostDetails(postId: String) {
    viewModelScope.launch {
      uiState.post?.let { setPostState(enrichPostAuthor(it)) }
      refreshInteractionStats(postId)
    }
  }

  suspend fun refreshInteractionStats(postId: String) {
    // A failed stats call or a missing entry for this id leaves the state untouched.
    feedRepository.fetchPostStats(listOf(postId)).getOrNull()?.get(postId)?.let { stats ->
      val updatedPost = uiState.post?.let { post ->
        if (post.id == postId) {
          // The view count never drops: with 120 views shown and stats reporting 100, 120 stays.
          post.copy(
            viewCount = maxOf(post.viewCount, stats.viewCount),
            likeCount = stats.likeCount,
            commentCount = stats.commentCount,
            favoriteCount = stats.favoriteCount,
            likedByMe = stats.likedByMe,
            isFavorited = stats.isFavorited
          )
        } else {
          // Stats for another post leave the shown post as it is, but the top-level counters below
          // are still overwritten.
          post
        }
      }
      uiState = uiState.copy(
        post = updatedPost ?: uiState.post,
        likeCount = stats.likeCount,
        likedByMe = stats.likedByMe,
        favoriteCount = stats.favoriteCount,
        isFavorited = stats.isFavorited
      )
    }
  }

  /**
   * Loads the post by id (a route with only a postId has no post yet) with its comments and
   * stats, as app/coroutine/CoroutineTask kind 25 does; only the first load records a view.
   */
  fun loadFeedDetail(postId: String) {
    viewModelScope.launch {
      // The spinner shows only while no comments are loaded, so a refresh keeps the list.
      _commentsUiState.update { it.copy(isLoading = it.items.isEmpty(), errorMessage = null) }
      val alreadyRequested = hasRequestedViewRecord
      hasRequestedViewRecord = true
      // Only the first load has tm-post-detail count a view (with the anonymous id when signed out).
      feedRepository.loadPost(postId, !alreadyRequested, !alreadyRequested && currentUserId == null)
        .onSuccess { item ->
          // A reload never lowers the view count already shown.
          val current = uiState.post?.takeIf { it.id == item.id }
          // Example: 120 views already shown and the reload returns 118, so the merged post keeps
          // 120.
          val merged = item.copy(viewCount = maxOf(item.viewCount, current?.viewCount ?: 0))
          setPostState(merged)
          // The comments bundled with the post are shown first, and the separate loadComments call
          // below replaces them.
          _commentsUiState.update { it.copy(isLoading = false, items = rebuildCommentTree(merged.initialComments)) }
        }
        .onFailure { e ->
          _commentsUiState.update { it.copy(isLoading = false, errorMessage = ErrorMessages.resolveMessage(0, "feed_refresh", null, e)) }
        }
      // Comments and stats are asked for even when the post itself failed to load.
      loadComments(postId, 50)
      refreshInteractionStats(postId)
    }
  }

  fun onCommentDraftChanged(value: String) {
    uiState = uiState.copy(commentDraft = value)
  }

  fun selectReplyTarget(comment: CommentUiItem) {
    uiState = uiState.copy(replyTarget = comment)
  }

  fun clearReplyTarget() {
    if (uiState.replyTarget != null) {
      uiState = uiState.copy(replyTarget = null)
    }
  }

  /**
   * Each call replaces the whole comment list with the fetched page; sendComment relies on the
   * default page size of 500.
   */
  fun loadComments(postId: String? = this.postId, pageSize: Int = 500) {
    if (postId == null) return
    viewModelScope.launch {
      _commentsUiState.update { it.copy(isLoading = true) }
      commentRepository.fetchComments(postId, pageSize)
        .onSuccess { documents ->
          val items = rebuildCommentTree(buildFlatUiComments(documents))
          _commentsUiState.update { it.copy(isLoading = false, items = items, errorMessage = null) }
        }
        .onFailure { error ->
          _commentsUiState.update { it.copy(isLoading = false, errorMessage = error.message) }
        }
    }
  }

  private suspend fun buildFlatUiComments(list: List<CommentDocument>): List<CommentUiItem> {
    if (list.isEmpty()) return emptyList()
    // Only active and deleted comments are kept; deleted ones stay so their replies keep a parent
    // in the tree.
    val visible = list.filter { it.status == "active" || it.status == "deleted" }
    if (visible.isEmpty()) return emptyList()
    val userIds = visible.map { it.userId }.distinct()
    val mediaIds = visible.flatMap { it.mediaIds }.distinct()
    // Failed user or media lookups fall back to empty maps, so comments still show with default
    // names, avatars and no media.
    val users = userRepository.getUsersByIds(userIds).getOrElse { emptyMap() }
    val media = mediaRepository.loadDocuments(mediaIds).getOrElse { emptyMap() }
    val likedIds = likedIdsFor(visible)
    return visible.map { toFlatUiItem(it, users, media, likedIds) }
  }

  private suspend fun likedIdsFor(comments: List<CommentDocument>): Set<String> {
    // Signed-out users have no likes, so no request is made.
    val userId = currentUserId ?: return emptySet()
    val ids = comments.map { it.id }
    if (ids.isEmpty()) return emptySet()
    return commentLikeRepository.fetchUserLikes(userId, ids).getOrElse { emptySet() }
  }

  private fun toFlatUiItem(
    document: CommentDocument,
    users: Map<String, UserDocument>,
    media: Map<String, MediaFile>,
    likedIds: Set<String>
  ): CommentUiItem {
    val user = users[document.userId]
    // A missing or blank nickname becomes a fixed prefix plus the last four characters of the user
    // id.
    val userName = user?.nickname?.takeIf { it.isNotBlank() } ?: "用户 ".plus(document.userId.takeLast(4))
    val avatar = user?.avatar?.takeIf { it.isNotBlank() }
      ?: "https://media.sportsapp.example/default/default_avatar.png/avatar200"
    // Media ids with no loaded file are dropped rather than shown as empty entries.
    val mediaList = document.mediaIds.mapNotNull { id -> media[id]?.let { toFeedUiMedia(it) } }
    // Deleted comments keep their place but show fixed placeholder text instead of their content.
    return CommentUiItem(
      document.id,
      document.userId,
      userName,
      avatar,
      if (document.status == "deleted") "该评论已被删除" else document.contentText,
      document.createdAt,
      document.likeCount.toInt(),
      document.replyCount.toInt(),
      document.parentCommentId,
      mediaList,
      likedIds.contains(document.id),
      document.status == "deleted",
      document.status,
      replies = emptyList()
    )
  }

  private fun toFeedUiMedia(file: MediaFile): MediaDto {
    return MediaDto(
      file.id,
      file.type,
      file.originalUrl ?: file.url,
      file.coverUrl,
      file.previewUrl,
      file.thumbUrl,
      file.avatarUrl,
      file.status
    )
  }

  /**
   * Example: root A, B replying to A and C replying to B give A.replies = [B, C], with B's
   * replyToUserName null and C's set to B's user name, and A.replyCount = 2.
   */
  internal fun rebuildCommentTree(list: List<CommentUiItem>): List<CommentUiItem> {
    val byId = list.associateBy { it.id }
    val byParent = list.groupBy { it.parentCommentId }
    // Only comments with a null or blank parent become roots; a reply whose parent is absent from
    // the list is reached from no root and is left out.
    val roots = list.filter { it.parentCommentId.isNullOrBlank() }
    return roots.map { root ->
      val flattened = mutableListOf<CommentUiItem>()
      // Flattens every nested reply under the root; replies to other replies keep the replied-to user name.
      fun traverse(parentId: String) {
        for (child in byParent[parentId].orEmpty()) {
          val replyToUserName = if (child.parentCommentId == root.id) null else byId[child.parentCommentId]?.userName
          flattened += child.copy(replies = emptyList(), replyToUserName = replyToUserName)
          traverse(child.id)
        }
      }
      traverse(root.id)
      // Sorting runs on the raw timestamp text before formatting, since the formatted MM-dd HH:mm
      // form drops the year; equal timestamps fall back to id order.
      val replies = flattened
        .sortedWith(compareBy<CommentUiItem> { it.createdAtText }.thenBy { it.id })
        .map { it.copy(createdAtText = formatTimeForUi(it.createdAtText)) }
      root.copy(
        createdAtText = formatTimeForUi(root.createdAtText),
        replyCount = replies.size,
        replies = replies
      )
    }
  }

  private fun formatTimeForUi(raw: String): String {
    try {
      // Only text containing T is parsed; a non-positive result or a parse error returns the text
      // unchanged.
      if (raw.contains("T")) {
        val millis = raw.parseAppwriteDatetime()
        if (millis > 0L) {
          return SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
        }
      }
    } catch (e: Exception) {
      // Unparseable timestamps are shown as they are.
    }
    return raw
  }

  fun onExpandReplies(commentId: String) {
    // Reveals all replies of the comment by raising its shown count to the number of replies held.
    updateCommentInState(commentId) { it.copy(shownReplyCount = it.replies.size) }
  }

  fun onToggleCommentLike(comment: CommentUiItem) {
    // Deleted comments cannot be liked, and signed-out users are ignored inside the coroutine.
    if (comment.isDeleted) return
    val post = uiState.post ?: return
    viewModelScope.launch {
      val userId = currentUserId ?: return@launch
      val liked = !comment.isLiked
      commentLikeRepository.setLiked(post.id, comment.id, userId, liked).onSuccess {
        // The local state changes only after the server accepts, then the like count is taken from
        // the server's result rather than counted locally.
        updateCommentInState(comment.id) { it.copy(isLiked = liked) }
        updateCommentInState(comment.id) { c -> c.copy(likeCount = it.newLikeCount.toInt()) }
      }
    }
  }

  fun onOwnerAskDelete() {
    // The confirm dialog opens only for the post's own author.
    if (!uiState.isSelfPost || uiState.post == null) return
    uiState = uiState.copy(confirmDeleteDialog = true)
  }

  fun onOwnerCancelDelete() {
    if (uiState.confirmDeleteDialog) {
      uiState = uiState.copy(confirmDeleteDialog = false)
    }
  }

  fun onOwnerConfirmDelete() {
    val post = uiState.post
    if (post != null && uiState.isSelfPost && !isOwnerMutating) {
      uiState = uiState.copy(ownerActionInProgress = true)
      viewModelScope.launch {
        isOwnerMutating = true
        // On failure the dialog stays open and the error text goes to the snackbar; postDeleted is
        // set only on success for the screen to react to.
        feedRepository.deletePost(post.id)
          .onSuccess { uiState = uiState.copy(postDeleted = true, confirmDeleteDialog = false) }
          .onFailure { error -> uiState = uiState.copy(snackbarMessage = error.message) }
        isOwnerMutating = false
        uiState = uiState.copy(ownerActionInProgress = false)
      }
    }
  }

  fun togglePinForOwner() {
    val post = uiState.post ?: return
    if (uiState.isSelfPost && !isOwnerMutating) {
      val nextPinned = !post.isPinned
      // The pin flips on screen first; a failure restores the post snapshot taken before the flip.
      uiState = uiState.copy(post = post.copy(isPinned = nextPinned), ownerActionInProgress = true)
      viewModelScope.launch {
        isOwnerMutating = true
        feedRepository.setPinned(post.id, nextPinned).onFailure {
          uiState = uiState.copy(post = post)
        }
        isOwnerMutating = false
        uiState = uiState.copy(ownerActionInProgress = false)
      }
    }
  }

  fun toggleFavorite() {
    val post = uiState.post ?: return
    if (isFavoriteMutating) return
    viewModelScope.launch {
      isFavoriteMutating = true
      // The state changes only on success: favoriting at 3 gives 4, and unfavoriting at 0 stays 0.
      val favorite = !uiState.isFavorited
      feedRepository.setFavorite(post.id, favorite).onSuccess {
        uiState = uiState.copy(
          isFavorited = favorite,
          favoriteCount = if (favorite) uiState.favoriteCount + 1 else maxOf(uiState.favoriteCount - 1, 0)
        )
      }
      isFavoriteMutating = false
    }
  }

  fun toggleFollow() {
    val post = uiState.post ?: return
    if (isFollowMutating) return
    // Following oneself is refused locally with a snackbar and no request.
    if (currentUserId != null && post.authorId == currentUserId) {
      uiState = uiState.copy(snackbarMessage = "不能关注自己")
      return
    }
    val wasFollowing = uiState.isFollowing
    val action = if (wasFollowing) "unfollow" else "follow"
    // Optimistic flip; any exception from the repository call puts the previous value back.
    uiState = uiState.copy(isFollowing = !wasFollowing)
    viewModelScope.launch {
      isFollowMutating = true
      runCatching { followRepository.setFollowState(post.authorId, action) }.onFailure {
        uiState = uiState.copy(isFollowing = wasFollowing)
      }
      isFollowMutating = false
    }
  }

  fun consumeSnackbar() {
    if (uiState.snackbarMessage != null) {
      uiState = uiState.copy(snackbarMessage = null)
    }
  }

  fun sendComment() {
    val post = uiState.post ?: return
    // Whitespace-only drafts are not sent; the draft is cleared before the request, so a failure
    // does not restore it.
    val text = uiState.commentDraft.trim()
    if (text.isEmpty()) return
    val replyTo = uiState.replyTarget
    uiState = uiState.copy(commentDraft = "")
    viewModelScope.launch {
      // A null reply target posts a root comment; success reloads the whole comment list instead
      // of inserting locally.
      commentRepository.createComment(post.id, text, replyTo?.id)
        .onSuccess { loadComments(post.id) }
        .onFailure { error -> _commentsUiState.update { it.copy(errorMessage = error.message) } }
    }
  }

  fun consumePostDeleted() {
    if (uiState.postDeleted) {
      uiState = uiState.copy(postDeleted = false)
    }
  }

  fun togglePostLike() {
    val post = uiState.post ?: return
    if (isPostLikeMutating) return
    val wasLiked = uiState.likedByMe
    val previousCount = uiState.likeCount
    // Unliking never goes below zero: 10 liked becomes 9 not liked, 0 liked becomes 0.
    val nextCount = if (wasLiked) maxOf(previousCount - 1, 0) else previousCount + 1
    uiState = uiState.copy(likedByMe = !wasLiked, likeCount = nextCount)
    viewModelScope.launch {
      isPostLikeMutating = true
      feedRepository.setPostLiked(post.id, !wasLiked).onFailure {
        uiState = uiState.copy(likedByMe = wasLiked, likeCount = previousCount)
      }
      isPostLikeMutating = false
    }
  }

  fun consumeCommentError() {
    _commentsUiState.update { it.copy(errorMessage = null) }
  }

  private fun collectCommentIds(list: List<CommentUiItem>): List<String> {
    val result = mutableListOf<String>()
    // Walks the tree depth first, collecting each comment before its replies.
    fun traverse(items: List<CommentUiItem>) {
      items.forEach {
        result += it.id
        traverse(it.replies)
      }
    }
    traverse(list)
    return result
  }

  fun refreshLikesForExistingComments() {
    // Skipped when signed out or when no comments are loaded yet; a failed like lookup leaves the
    // current states alone.
    val userId = currentUserId ?: return
    val comments = _commentsUiState.value.items
    if (comments.isEmpty()) return
    viewModelScope.launch {
      val ids = collectCommentIds(comments)
      if (ids.isEmpty()) return@launch
      val liked = commentLikeRepository.fetchUserLikes(userId, ids).getOrNull() ?: return@launch
      _commentsUiState.update { state ->
        val merged = state.items.map { item ->
          item.copy(
            isLiked = liked.contains(item.id),
            replies = item.replies.map { it.copy(isLiked = liked.contains(it.id)) }
          )
        }
        state.copy(items = merged, errorMessage = null)
      }
    }
  }

  private fun updateCommentInState(commentId: String, transform: (CommentUiItem) -> CommentUiItem) {
    // Searches roots and their direct replies only, which covers every comment given the flattened
    // tree.
    val updateItems = { items: List<CommentUiItem> ->
      items.map { item ->
        if (item.id == commentId) {
          transform(item)
        } else {
          item.copy(replies = item.replies.map { reply -> if (reply.id == commentId) transform(reply) else reply })
        }
      }
    }
    _commentsUiState.update { state ->
      state.copy(items = updateItems(state.items))
    }
  }
}
