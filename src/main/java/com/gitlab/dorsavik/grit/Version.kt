/*
 * Holds the tag numbers, commit count, hash and HEAD message that the parser builds, and renders
 * them as labeled lines.
 */
package com.gitlab.dorsavik.grit

data class Version(
    val major: Int,
    val minor: Int?,
    val patch: Int?,
    val revision: Int,
    val commits: Int,
    val hash: String,
    val message: String
) {
    override fun toString(): String {
        return buildString {
            append("Major: ").append(major).appendln()
            // An absent minor or patch is printed as the text null.
            append("Minor: ").append(minor).appendln()
            append("Patch: ").append(patch).appendln()
            append("Revision: ").append(revision).appendln()
            append("Commits: ").append(commits).appendln()
            append("Hash: ").append(hash).appendln()
            append("Message: ").append(message).appendln()
        }
    }
}
