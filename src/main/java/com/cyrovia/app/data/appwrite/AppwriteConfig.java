/*
 * Central table of fixed identifiers the app uses to reach its Appwrite backend: the endpoint and
 * project, one database ID, collection IDs, storage bucket IDs, server function IDs, a messaging
 * channel and WeChat app IDs. Public constants are read straight through the class name. The three
 * WeChat mini program values are private and reachable only through instance getters on the single
 * INSTANCE. No method here does more than return a constant, and no value changes at run time.
 */
package com.cyrovia.app.data.appwrite;

/**
 * Final with a private constructor, so no subclass or second instance can exist. Callers read the
 * public constants statically and need INSTANCE only for the getter methods at the end.
 */
public final class AppwriteConfig {

    /**
     * Built during class initialization, before any getter can run. It carries no instance state,
     * so it exists only to give callers a receiver for the three getWECHAT_MINI_PROGRAM_* methods.
     */
    public static final AppwriteConfig INSTANCE = new AppwriteConfig();



    /**
     * Every String and int here initialized from a literal is a compile-time constant, so Java
     * copies its value into each class that reads it. After changing one, recompile the readers or
     * they keep the old value.
     */
    public static final String ENDPOINT = "https://api.courtapp.example/v1";

    /**
     * Appwrite scopes databases, collections, buckets and functions to a project, so every ID
     * below is meaningful only within the project named here.
     */
    public static final String PROJECT_ID  ="YOUR_APPWRITE_PROJECT_ID";

    /**
     * The only database ID in this class. The collection constants hold just the collection part,
     * so a document request needs this ID paired with one of them.
     */
    public static final String DATABASE_ID_TM = "69213bf90008f76dea4c";

    /**
     * Collection IDs are short readable names, unlike the database ID above. They must match the
     * server's collection IDs exactly, including case and underscores.
     */
    public static final String COLLECTION_ID_MESSAGES = "messages";

    /**
     * Paired with COLLECTION_ID_MESSAGES, and both use the COLLECTION_ID_ prefix, while most later
     * collections use COLLECTION_ alone. Search for both forms when looking for a collection
     * constant.
     */
    public static final String COLLECTION_ID_CHATS = "chats";


    // 媒体公网访问地址
    public static final String COS_PUBLIC_BASE_URL = "https://media.courtapp.example";

    // 统一默认头像地址
    public static final String DEFAULT_AVATAR_URL = "https://share.courtapp.example/default/default_avatar.png/avatar200";


    // Notification Preferences collection
    public static final String COLLECTION_NOTIFICATION_PREFERENCES = "notification_preferences";

    // Notifications feed collection
    public static final String COLLECTION_NOTIFICATIONS = "notifications";

    // Users profile collection
    public static final String COLLECTION_USERS = "users";


    // Posts collection
    public static final String COLLECTION_POSTS = "posts";

    // Media files collection
    public static final String MEDIA_FILES_COLLECTION_ID = "media_files";


    // Post engagement
    public static final String COLLECTION_POST_LIKES = "post_likes";
    /**
     * Shares have both this collection and the FUNCTION_ID_POST_SHARE_RECORD function ID. This
     * class does not say which one callers write through.
     */
    public static final String COLLECTION_POST_SHARES = "post_shares";

    // User blocks collection
    public static final String COLLECTION_USER_BLOCKS = "user_blocks";

    // 圈子成员关系集合
    public static final String COLLECTION_CIRCLE_MEMBERS = "circle_members";

    // Follows collection (用户关注关系)
    public static final String COLLECTION_FOLLOWS = "follows";

    // Coach verification submissions (教练认证提交记录)
    public static final String COLLECTION_COACH_VERIFICATIONS = "coach_verifications";

    // Identity verification submissions (身份认证提交记录)
    public static final String COLLECTION_IDENTITY_VERIFICATIONS = "identity_verifications";

    // 用户反馈集合
    public static final String COLLECTION_USER_FEEDBACKS = "user_feedbacks";

    // Storage buckets
    public static final String BUCKET_ID_COACH_PHOTO = "coach_cert_photos";

    /**
     * Bucket IDs are for Storage file calls, not database calls. Appwrite keeps buckets and
     * collections in separate namespaces, so reusing a name across them causes no clash.
     */
    public static final String BUCKET_ID_IMAGES = "tm_images";

    /**
     * Storage calls made with a mismatched bucket ID reach no bucket, so this string must equal
     * the server's bucket ID exactly.
     */
    public static final String BUCKET_ID_REPORT = "report";


    // 动态创建/删除/详情
    public static final String FUNCTION_ID_TM_POST_CREATE = "tm-post-create";
    /**
     * Function IDs are passed to Appwrite function execution and must equal the deployed
     * function's ID. Most use a readable kebab-case slug, often with a tm- prefix, but several
     * here do not.
     */
    public static final String FUNCTION_ID_TM_POST_DELETE = "tm-post-delete";
    /**
     * Create, delete and detail for posts are three separate function IDs rather than one, so each
     * must exist as its own deployed function.
     */
    public static final String FUNCTION_ID_TM_POST_DETAIL = "tm-post-detail";

    // Media upload
    public static final String FUNCTION_ID_TM_UPLOAD = "692407ca000b43522d0f";

    // Feed
    public static final String FUNCTION_ID_TM_FEED = "6924048d002bb8fc322a";

    // 动态统计
    public static final String FUNCTION_ID_TM_FEED_STATS = "tm-feed-stats";

    // Post share landing page
    public static final String FUNCTION_ID_POST_LANDING = "tm-post-landing";

    // Share landing page
    public static final String FUNCTION_ID_SHARE_LANDING = "tm-share-landing";

    // Media refresh
    public static final String FUNCTION_ID_TM_MEDIA_REFRESH = "media-refresh";

    // 记录动态分享
    public static final String FUNCTION_ID_POST_SHARE_RECORD = "tm-post-share-record";

    // 动态点赞/取消点赞
    public static final String FUNCTION_ID_TM_POST_LIKE_TOGGLE = "tm-post-like-toggle";

    // 评论功能（创建/删除/点赞）
    public static final String FUNCTION_ID_TM_COMMENT_CREATE = "tm-comment-create";
    /**
     * Comment creation and deletion run as two separate server functions.
     */
    public static final String FUNCTION_ID_TM_COMMENT_DELETE = "tm-comment-delete";
    /**
     * Named with both the COLLECTION_ prefix and an _ID suffix, a third naming form next to
     * COLLECTION_ID_* and COLLECTION_*.
     */
    public static final String COLLECTION_COMMENTS_ID = "comments";
    /**
     * Comment likes have their own collection, separate from COLLECTION_POST_LIKES for posts.
     */
    public static final String COLLECTION_COMMENT_LIKES_ID = "comment_likes";
    public static final String FUNCTION_ID_TM_COMMENT_LIKE_TOGGLE = "tm-comment-like-toggle";

    // 动态收藏
    public static final String FUNCTION_ID_TM_POST_FAVORITE_TOGGLE = "tm-post-favorite-toggle";

    // 关注列表
    public static final String FUNCTION_ID_FOLLOW_LIST = "tm-follow-list";

    // 关注/取消关注
    public static final String FUNCTION_ID_FOLLOW_TOGGLE = "tm-follow-toggle";

    // 拉黑/取消拉黑
    public static final String FUNCTION_ID_USER_BLOCK_TOGGLE = "tm-user-block-toggle";

    // 拉黑列表
    public static final String FUNCTION_ID_USER_BLOCK_LIST = "tm-user-block-list";

    // 记录埋点
    public static final String FUNCTION_ID_TM_TRACK = "tm-track";

    // 我的页面仪表盘聚合
    public static final String FUNCTION_ID_TM_ME_DASHBOARD = "tm-me-dashboard";

    // 获取收藏列表
    public static final String FUNCTION_ID_TM_POST_FAVORITE_LIST = "tm-post-favorite-list";

    // 获取动态收藏状态
    public static final String FUNCTION_ID_TM_POST_FAVORITE_STATUS = "tm-post-favorite-status";


    // 消息（列表/已读/发送/删除/上传）
    public static final String FUNCTION_ID_TM_MESSAGE_LIST = "tm-message-list";
    public static final String FUNCTION_ID_TM_MESSAGE_MARK_READ = "tm-message-mark-read";
    public static final String FUNCTION_ID_TM_MESSAGE_SEND = "tm-message-send";
    public static final String FUNCTION_ID_TM_MESSAGE_DELETE = "tm-message-delete";
    /**
     * Message attachments upload through this function, distinct from FUNCTION_ID_TM_UPLOAD for
     * general media and FUNCTION_ID_TM_CIRCLE_IMAGE_UPLOAD for circle images.
     */
    public static final String FUNCTION_ID_TM_MESSAGE_UPLOAD = "tm-message-upload";

    // 聊天/更新用户资料
    public static final String FUNCTION_ID_TM_CHAT_LIST = "tm-chat-list";
    /**
     * Clearing a chat has its own function ID, separate from FUNCTION_ID_TM_MESSAGE_DELETE for
     * single messages.
     */
    public static final String FUNCTION_ID_TM_CHAT_CLEAR = "tm-chat-clear";
    /**
     * Listed under the chat heading, but it updates the user's profile. FUNCTION_ID_USER_PROFILE
     * below reads profile data for a user page.
     */
    public static final String FUNCTION_ID_TM_PROFILE_UPDATE = "tm-profile-update";

    // 用户主页资料
    public static final String FUNCTION_ID_USER_PROFILE = "tm-user-profile";


    // 用户头像
    public static final String FUNCTION_ID_TM_AVATAR = "tm-avatar";


    /**
     * Has no heading of its own and no tm- prefix. It is separate from
     * FUNCTION_ID_FEEDBACK_IMAGE_UPLOAD and from the COLLECTION_USER_FEEDBACKS collection.
     */
    public static final String FUNCTION_ID_PLAYER_FEEDBACK = "player-feedback";

    // 举报
    public static final String FUNCTION_ID_TM_REPORT_CREATE = "tm-report-create";


    // 教练认证提交
    public static final String FUNCTION_ID_COACH_VERIFY_SUBMIT = "coach-verify-submit";

    // 教练认证状态查询
    public static final String FUNCTION_ID_COACH_VERIFY_STATUS = "coach-verify-status";


    // 身份认证提交/查询
    public static final String FUNCTION_ID_IDENTITY_VERIFY_SUBMIT = "identity-verify-submit";
    /**
     * Submission and status lookup for identity checks are two functions, matching the coach
     * verification pair above.
     */
    public static final String FUNCTION_ID_IDENTITY_VERIFY_STATUS = "identity-verify-status";


    // 通知偏好
    public static final String FUNCTION_ID_NOTIFICATION_PREFERENCES = "notification-preferences";


    // 隐私设置
    public static final String FUNCTION_ID_PRIVACY_SETTINGS = "privacy-settings";
    // 帖子置顶（置顶/取消置顶）
    public static final String FUNCTION_ID_POST_PIN = "post-pin";


    // 账号注销
    public static final String FUNCTION_ID_ACCOUNT_DELETE = "account-delete";
    /**
     * Cancelling a pending account deletion has its own function ID, separate from the one that
     * requests deletion.
     */
    public static final String FUNCTION_ID_ACCOUNT_DELETE_CANCEL = "account-delete-cancel";

    // 消息推送渠道
    public static final String MESSAGING_CHANNEL_TM = "tm_chat_channel";

    // Direct chat open
    public static final String FUNCTION_ID_CHAT_OPEN_DIRECT = "chat-open-direct";


    // 上传反馈图片
    public static final String FUNCTION_ID_FEEDBACK_IMAGE_UPLOAD = "feedback-image-upload";


    // Tongcheng matches
    public static final String COLLECTION_MATCHES = "matches";

    public static final String COLLECTION_MATCH_MEMBERS = "match_members";

    /**
     * Play intents form a third match-related collection, next to matches and match members.
     */
    public static final String COLLECTION_MATCH_PLAY_INTENTS = "match_play_intents";


    // Tongcheng auto match / join function IDs
    public static final String FUNCTION_ID_MATCH_AUTO_JOIN = "match-auto-join-v2";

    /**
     * Most match function IDs end in -v2. The suffix is part of the ID, so dropping it would
     * address a different function.
     */
    public static final String FUNCTION_ID_MATCH_JOIN = "match-join-v2";

    public static final String FUNCTION_ID_MATCH_CANCEL = "match-cancel-v2";

    public static final String FUNCTION_ID_MATCH_CREATE = "match-create-v2";

    public static final String FUNCTION_ID_MATCH_LIST = "match-list-v2";

    /**
     * Map listing is a separate function from FUNCTION_ID_MATCH_LIST and carries the same -v2
     * suffix.
     */
    public static final String FUNCTION_ID_MATCH_MAP_LIST = "match-map-list-v2";

    /**
     * No -v2 suffix here, unlike the list functions just above.
     */
    public static final String FUNCTION_ID_MATCH_CITY_HEAT = "match-city-heat";


    // Tongcheng play intent / activity / match detail function IDs
    public static final String FUNCTION_ID_MATCH_PLAY_INTENT_UPSERT = "match-play-intent-upsert";

    /**
     * Play intent functions carry no -v2 suffix, unlike most match functions.
     */
    public static final String FUNCTION_ID_MATCH_PLAY_INTENT_CANCEL = "match-play-intent-cancel";

    public static final String FUNCTION_ID_MATCH_PLAY_INTENT_PEOPLE = "match-play-intent-people";

    public static final String FUNCTION_ID_MATCH_PLAY_INTENT_WEEK = "match-play-intent-week";

    public static final String FUNCTION_ID_MATCH_MY_LIST = "match-my-list-v2";

    public static final String FUNCTION_ID_MATCH_UPDATE_VENUE = "match-update-venue-v2";

    public static final String FUNCTION_ID_MATCH_DETAIL = "match-detail-v2";


    // Match tools and attendance
    public static final String FUNCTION_ID_MATCH_START_VOTE = "match-start-vote";

    /**
     * The attendance, leave and check-in functions also have no -v2 suffix.
     */
    public static final String FUNCTION_ID_MATCH_ATTENDANCE_CONFIRM = "match-attendance-confirm";

    public static final String FUNCTION_ID_MATCH_LEAVE = "match-leave";

    public static final String FUNCTION_ID_MATCH_CHECKIN = "match-checkin";


    // Match manual members
    public static final String FUNCTION_ID_MATCH_MEMBER_MANAGE = "match-member-manage";


    // Credits / growth
    public static final String FUNCTION_ID_HOST_CHECKIN = "credit-host-checkin";

    /**
     * Shares the credits heading with FUNCTION_ID_HOST_CHECKIN but carries the tm- prefix, which
     * that one lacks.
     */
    public static final String FUNCTION_ID_TM_GROWTH_SUMMARY = "tm-growth-summary";


    // Unread summary
    public static final String FUNCTION_ID_TM_UNREAD_SUMMARY = "tm-unread-summary";


    // WeChat login and verification codes
    public static final String FUNCTION_ID_WECHAT_LOGIN = "wechat-login";
    /**
     * Uses camelCase, unlike the kebab-case IDs elsewhere. Function IDs are compared as exact
     * strings, so the case must stay as written.
     */
    public static final String FUNCTION_ID_SEND_CODE = "sendCode";
    public static final String FUNCTION_ID_VERIFY_CODE = "verifyCode";
    /**
     * Public, unlike the mini program values below, so code can read it directly without going
     * through INSTANCE.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    // ---- 微信小程序配置 ----
    private static final String WECHAT_MINI_PROGRAM_APP_ID = "YOUR_WECHAT_MINI_PROGRAM_APP_ID";

    /**
     * Kept private like the other mini program values and read through
     * getWECHAT_MINI_PROGRAM_TYPE. Its value is passed on as is and is not interpreted in this
     * class.
     */
    private static final int WECHAT_MINI_PROGRAM_TYPE = 0;

    /**
     * The third private mini program value. Together with the app ID and type, it is read only
     * through the getters at the end.
     */
    private static final String WECHAT_MINI_PROGRAM_USER_NAME = "YOUR_WECHAT_MINI_PROGRAM_USER_NAME";

    /**
     * Binding a phone number has a function ID separate from FUNCTION_ID_WECHAT_LOGIN.
     */
    public static final String FUNCTION_ID_WECHAT_BIND_PHONE = "wechat-bind-phone";

    public static final String FUNCTION_ID_INVITE_CREATE = "invite-create";

    /**
     * Push token registration is a function ID. MESSAGING_CHANNEL_TM above is a channel name, not
     * a function ID.
     */
    public static final String FUNCTION_ID_REGISTER_PUSH_TOKEN = "tm-register-push-token";


    // Tongcheng circles
    public static final String COLLECTION_CIRCLE_BLACKLIST = "circle_blacklist";
    public static final String COLLECTION_CIRCLE_ACTIVITIES = "circle_activities";
    public static final String COLLECTION_CIRCLE_ACTIVITY_SIGNUPS = "circle_activity_signups";


    // Join requests
    public static final String COLLECTION_JOIN_REQUESTS = "join_requests";


    // 同城圈管理（创建/更新/解散 + 成员管理 + 公告/活动 + 聊天群关联）
    public static final String FUNCTION_ID_CIRCLE_CREATE = "circle-create";

    /**
     * Circle management is split into one function per action, so adding an action means adding
     * both a deployed function and a constant here.
     */
    public static final String FUNCTION_ID_CIRCLE_UPDATE = "circle-update";

    public static final String FUNCTION_ID_CIRCLE_DISBAND = "circle-disband";

    public static final String FUNCTION_ID_CIRCLE_JOIN_REQUEST = "circle-join-request";

    public static final String FUNCTION_ID_CIRCLE_MEMBER_ROLE_UPDATE = "circle-member-role-update";

    public static final String FUNCTION_ID_CIRCLE_MEMBER_KICK = "circle-member-kick";

    /**
     * Kicking, blacklisting and removing from the blacklist are three separate IDs. Blacklist
     * entries have the COLLECTION_CIRCLE_BLACKLIST collection above.
     */
    public static final String FUNCTION_ID_CIRCLE_MEMBER_BLACKLIST = "circle-member-blacklist";

    public static final String FUNCTION_ID_CIRCLE_MEMBER_BLACKLIST_REMOVE = "circle-member-blacklist-remove";

    public static final String FUNCTION_ID_CIRCLE_ANNOUNCEMENT_UPDATE = "circle-announcement-update";
    public static final String FUNCTION_ID_CIRCLE_ACTIVITY_CREATE = "circle-activity-create";

    public static final String FUNCTION_ID_CIRCLE_ACTIVITY_UPDATE = "circle-activity-update";

    public static final String FUNCTION_ID_CIRCLE_ACTIVITY_DELETE = "circle-activity-delete";

    /**
     * Managing sign-ups and signing up are two functions: this one and
     * FUNCTION_ID_CIRCLE_ACTIVITY_SIGNUP just below.
     */
    public static final String FUNCTION_ID_CIRCLE_ACTIVITY_SIGNUP_MANAGE = "circle-activity-signup-manage";

    public static final String FUNCTION_ID_CIRCLE_ACTIVITY_SIGNUP = "circle-activity-signup";

    public static final String FUNCTION_ID_CIRCLE_ACTIVITY_SIGNUPS_LIST = "circle-activity-signups-list";

    public static final String FUNCTION_ID_CIRCLE_ENSURE_CHAT = "circle-ensure-chat";

    /**
     * Circle images upload through this function rather than through the general
     * FUNCTION_ID_TM_UPLOAD.
     */
    public static final String FUNCTION_ID_TM_CIRCLE_IMAGE_UPLOAD = "tm-circle-image-upload";


    // 教练班级
    public static final String FUNCTION_ID_COACH_CLASS = "coach-class";


    // 班级学员
    public static final String FUNCTION_ID_CLASS_STUDENT = "class-student";


    // 教练-学员关系
    public static final String FUNCTION_ID_COACH_STUDENTS = "coach-students";
    /**
     * The training plan list and update IDs carry the tm- prefix, unlike the coach class and
     * student IDs just above.
     */
    public static final String FUNCTION_ID_TRAINING_PLAN_LIST = "tm-training-plan-list";
    public static final String FUNCTION_ID_TRAINING_PLAN_UPDATE = "tm-training-plan-update";


    /**
     * Private so that INSTANCE is the only instance. There are no fields to set up.
     */
    private AppwriteConfig() {
    }

    /**
     * The getters are instance methods, so they must be called on INSTANCE. Each returns its
     * private constant unchanged.
     */
    public final String getWECHAT_MINI_PROGRAM_APP_ID() {
        return WECHAT_MINI_PROGRAM_APP_ID;
    }

    public final int getWECHAT_MINI_PROGRAM_TYPE() {
        return WECHAT_MINI_PROGRAM_TYPE;
    }

    public final String getWECHAT_MINI_PROGRAM_USER_NAME() {
        return WECHAT_MINI_PROGRAM_USER_NAME;
    }
}
