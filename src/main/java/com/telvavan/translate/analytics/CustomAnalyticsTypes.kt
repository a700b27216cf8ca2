/*
 * Enumerates the analytics events the app reports. Each constant carries the event name string
 * that the logging helpers send to Firebase and AppsFlyer.
 */
package com.telvavan.translate.analytics

enum class CustomAnalyticsTypes(var eventType: String) {
    FIRST_OPEN("firs_open"),
    IN_APP_PURCHASE("in_app_purchase"),
    TRANSLATE("use_translate"),
    USE_FINGER_INPUT("use_finger_input"),
    USE_VOICE_TRANSLATION("use_voice_translation"),
    USE_PHOTO_TRANSLATION("photo_translation"),
    USE_HUMAN_TRANSLATION("human_translate"),
    USE_CONVERSATION_TRANSLATE("conversation_translate"),
    USE_SHOW_HISTORY("show_history"),
    USE_PAY_WALL_MT("paywall_mt"),
    USE_PAY_WALL_HT("paywall_ht"),
    USE_PAY_WALL_SPEECH("paywall_speech")
}
