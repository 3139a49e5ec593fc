/*
 * ChatModel subclass with no additions; its id defaults to an empty string.
 */
package com.melvabex.imbizcomponent.fragment.chatmodel

class DefaultChatModel(id: String = "") : ChatModel(id)
