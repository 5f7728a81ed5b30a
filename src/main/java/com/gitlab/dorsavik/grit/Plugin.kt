package com.gitlab.dorsavik.grit

import com.gitlab.dorsavik.grit.task.VersionTask
import org.gradle.api.Project

open class Plugin : org.gradle.api.Plugin<Project> {

    companion object {

        /**
         * The name of the Grit configuration extension.
         */
        private const val EXTENSION_NAME = "versioning"

        /**
         * The name of the Grit version information task.
         */
        private const val TASK_NAME = "versionInfo"

        /**
         * The task group for the Grit version information task.
         */
        private const val TASK_GROUP = "help"

        /**
         * The task description for the Grit version information task.
         */
        private const val TASK_DESCRIPTION = "Outputs versioning information."
    }

    /**
     * The root [Project] this [Plugin] is currently active on.
     */
    private lateinit var project: Project

    override fun apply(target: Project): Unit = target.run {
        // Must be set before the extension exists, because Extension setters call update(), which
        // reads project.
        this@Plugin.project = this

        val task = tasks.create(TASK_NAME, VersionInfoTask::class.java)
        task.group = TASK_GROUP
        task.description = TASK_DESCRIPTION
        tasks.create(VersionTask.NAME, VersionTask::class.java)

        extensions.create(EXTENSION_NAME, Extension::class.java, this@Plugin)
        // Sets an initial version from the default settings.
        update()
    }

    /**
     * Parses the repository and sets the project version built from the result.
     */
    fun update() {
        val extension = project.extensions.getByType(Extension::class.java)
        // On null, both extension.version and project.version keep their previous values.
        val version = Parser.process(project.rootDir, extension) ?: return
        extension.version = version
        // Separators are always appended. For example, 1, 2, 3 with '.' gives "1.2.3", while major
        // 1 alone gives "1..".
        project.version = buildString {
            extension.prefix?.let { append(it) }
            append(version.major)
            append(extension.separator)
            version.minor?.let { append(it) }
            append(extension.separator)
            version.patch?.let { append(it) }
            extension.suffix?.let { append(it) }
        }
    }

    /**
     * Sets the project version to the given [override].
     */
    fun update(override: String?) {
        // extension.version keeps the last parsed data. Clearing the override rebuilds the version.
        if (override == null) update() else project.version = override
    }
}
