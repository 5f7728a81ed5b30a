package com.gitlab.dorsavik.grit

import ca.deprecatedlogic.logging.Loggable
import java.io.File
import org.eclipse.jgit.api.Git
import org.eclipse.jgit.errors.RepositoryNotFoundException
import org.eclipse.jgit.revwalk.RevWalk
import org.gradle.api.GradleException

object Parser : Loggable {

    /**
     * The message to display when tag data was parsed but the Regular Expression doesn't match.
     */
    private const val MESSAGE_NO_MATCH = "The given regular expression does not match the tag."

    /**
     * The message to display when this project is not a Git repository.
     */
    private const val MESSAGE_NO_REPOSITORY = "This project is not a valid Git repository."

    /**
     * The message to display when there are no commits on this branch.
     */
    private const val MESSAGE_NO_HEAD = "There are no commits on this branch."

    /**
     * The message to display when no annotated tag is reachable from HEAD.
     */
    private const val MESSAGE_NO_TAG = "There are no annotated tags on this branch."

    /**
     * Attempts to parse the Git repository located in the [directory] for tags and commits.
     *
     * @param directory the directory of the project to attempt to parse.
     * @param extension the Grit extension to use for parsing.
     *
     * @return the parsed version data or `null` if errors occurred.
     */
    fun process(directory: File, extension: Extension): Version? {
        return try {
            Git.open(directory).use { git ->
                // Resolving HEAD yields null when the branch has no commits. This logs and returns
                // null rather than throwing, so the caller keeps the current project version.
                val head = git.repository.resolve("HEAD") ?: run {
                    error(MESSAGE_NO_HEAD)
                    return null
                }
                val pattern = Regex(extension.pattern)
                // Long form always appends "-<count>-g<hash>", even when HEAD sits on a tag, so
                // groups 4 and 5 of the pattern can match.
                val description = git.describe()
                    .setLong(true)
                    .call() ?: run {
                    error(MESSAGE_NO_TAG)
                    return null
                }
                // A mismatch fails the build. A missing repository, HEAD or tag only logs and
                // returns null.
                val match = pattern.find(description) ?: throw GradleException(MESSAGE_NO_MATCH)

                val major = match.groupValues[1].toInt()
                // Optional groups that match empty become null. For example, "v1-0-gabc" gives
                // minor and patch as null.
                val minor = match.groupValues[2].run { if (isEmpty()) null else toInt() }
                val patch = match.groupValues[3].run { if (isEmpty()) null else toInt() }
                val revision = match.groupValues[4].toInt()
                // Counts every commit reachable from HEAD. Revision counts only the commits since
                // the tag.
                val commits = git.log()
                    .add(head)
                    .call()
                    .count()
                val hash = match.groupValues[5]
                val walker = RevWalk(git.repository)
                val commit = walker.parseCommit(head.toObjectId())
                val message = commit.fullMessage
                walker.close()

                Version(major, minor, patch, revision, commits, hash, message)
            }
        } catch (exception: RepositoryNotFoundException) {
            error(MESSAGE_NO_REPOSITORY)
            null
        }
    }
}
