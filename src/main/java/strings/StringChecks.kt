/*
 * True for null, empty or whitespace-only strings.
 */
package strings

object StringChecks {
    fun isBlank(value: String?) = value.isNullOrBlank()
}
