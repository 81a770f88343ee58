package app.core.common.base.deeplink

/**
 * What a deep link carries: nothing readable (MAIN) or a payload of screen, section and action.
 */
enum class DeepLinkType {
    MAIN,
    LEANPLUM_PAYLOAD
}
