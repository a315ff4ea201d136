/*
 * Checks for text that is either null or of zero length.
 */
package util

object TextUtil {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
