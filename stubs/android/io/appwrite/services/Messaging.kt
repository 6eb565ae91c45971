// Stand-in for the Appwrite Android SDK's Messaging service (io.appwrite.services.Messaging): the app only builds it.
package io.appwrite.services

import io.appwrite.Client

class Messaging(client: Client) : Service(client)
