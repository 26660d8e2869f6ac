package app.keyboard.preview;

/**
 * The preview's second key listener, in the slot where the input method keeps its pinyin
 * composer. The preview composes nothing, so it registers none with its views.
 */
final class PreviewSecondaryListener {
}
