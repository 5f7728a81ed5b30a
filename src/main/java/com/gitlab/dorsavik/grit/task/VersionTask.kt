package com.gitlab.dorsavik.grit.task

import com.gitlab.dorsavik.grit.Extension
import com.gitlab.dorsavik.grit.configuration.VersionConfiguration
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/**
 * Left open so Gradle can generate its decorated subclass of the task at runtime.
 */
open class VersionTask : DefaultTask()
{
    init
    {
        // Placing it in the help group lists it with the help tasks in the task listing.
        group = GROUP;
        description = DESCRIPTION;
    }



    companion object
    {
        // Statics.
        /***
         * The name of the [VersionTask].
         */
        const val NAME = "versioning";

        /***
         * The group of the [VersionTask].
         */
        const val GROUP = "help";

        /***
         * The description of the [VersionTask].
         */
        const val DESCRIPTION = "Prints project versioning information to standard output.";
    }



    @TaskAction
    fun call()
    {
        // Everything is buffered so the report reaches standard output in a single println.
        val builder : StringBuilder = StringBuilder();

        // Get the Versioning extension.
        val versioning = project.extensions.findByType(Extension::class.java)!!;

        // Append the main information.
        builder.append("Version: '" + project.version + "'").appendln();
        // Requires the Extension to be registered on the project beforehand; findByType
        // yields null when it is absent.
        builder.append("Separator: '" + versioning.separator + "'").appendln();
        builder.append("Prefix: '" + versioning.prefix + "'").appendln();
        builder.append("Suffix: '" + versioning.suffix + "'").appendln();
        builder.appendln();

        // Output the versions.
        builder.append("Versions:").appendln();

        // For each version add it to the single buffer.
        for(version : VersionConfiguration in versioning.versions)
        {
            // Get the default entry.
            builder.append("${version.name} {").appendln();

            // Indent the override and the pattern.
            builder.append("\t" + "Override: ${version.override}").appendln();
            builder.append("\t" + "Pattern: ${version.pattern}").appendln();
            // Each entry prints as "name {", two tab-indented lines, then "}".
            builder.append('}').appendln();
        }

        // And emit to standard output.
        println(builder.toString());
    }
}
