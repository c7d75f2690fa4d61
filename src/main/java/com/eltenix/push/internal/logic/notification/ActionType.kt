package com.eltenix.push.internal.logic.notification

/** What tapping a push (or one of its buttons) does besides opening the app. */
enum class ActionType {
    URL,
    SHARE,
    DEEPLINK;

    companion object {
        /**
         * Matches case-insensitively; null or an unknown name gives null.
         */
        fun of(name: String?): ActionType? = values().firstOrNull { it.name.equals(name, true) }
    }
}
