/*
 * Empty package-private class with no fields or methods.
 */
package com.zennobex.keyboardview.keyboard.emoji;

class EmojiPlaceholder {
}
