// Stand-in Appwrite server: the function handlers, registered by function id. Each part of the app that runs a
// function adds its handler file here and one line below.
package standin.handlers

fun registerHandlers() {
    HomeHandlers.register()
    AuthHandlers.register()
    SocialHandlers.register()
    CircleHandlers.register()
    CheckinHandlers.register()
    MatchMapHandlers.register()
    ClassHandlers.register()
    PushHandlers.register()
    ProfileHandlers.register()
    MessagesHandlers.register()
    CreateMatchHandlers.register()
    MatchDetailHandlers.register()
    FeedHandlers.register()
    PostDetailHandlers.register()
    CityHeatHandlers.register()
    ChatHandlers.register()
    PartnerHandlers.register()
    FeedSearchHandlers.register()
    TrainingPlanHandlers.register()
    CoachHandlers.register()
    PostCreateHandlers.register()
    MatchVoteHandlers.register()
    WeChatHandlers.register()
}
