/*
 * Prints, when the task runs, the current project version, the last parsed version data if any,
 * and the extension settings read back from the registered extension.
 */
package com.gitlab.dorsavik.grit

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

open class VersionInfoTask : DefaultTask() {

    /**
     * Prints the project version, the parsed versioning data and the configuration.
     */
    @TaskAction
    fun call() {
        val extension = project.extensions.getByType(Extension::class.java)
        // Null when parsing never succeeded, for example with no repository or tag, so that
        // section is skipped.
        val version = extension.version
        val output = buildString {
            append("---Version---").appendln()
            append(project.version).appendln()
            version?.let {
                append("---Versioning---").appendln()
                append(version).appendln()
            }
            append("---Configuration---").appendln()
            append("Pattern: ").append(extension.pattern).appendln()
            append("Prefix: ").append(extension.prefix).appendln()
            append("Suffix: ").append(extension.suffix).appendln()
            append("Separator: ").append(extension.separator).appendln()
            // A null prefix, suffix or override prints as null.
            append("Override: ").append(extension.override).appendln()
        }

        println(output)
    }
}
