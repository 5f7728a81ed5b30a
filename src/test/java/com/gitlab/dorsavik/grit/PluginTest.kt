/*
 * Tests the plugin against a throwaway Git repository built with JGit in a JUnit temporary folder,
 * using a Gradle project that ProjectBuilder creates over that folder. Each test first writes the
 * repository, then builds the project and applies the plugin, then checks project.version or the
 * extension's fields. Changing a setting on the extension is expected to rebuild project.version
 * at once. The two tasks are run by calling their actions directly while System.out is captured.
 */
package com.gitlab.dorsavik.grit

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.eclipse.jgit.api.Git
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class PluginTest {

    /**
     * JUnit gives each test a fresh empty folder, so repositories never carry over between tests.
     */
    @TempDir
    lateinit var directory: File

    /**
     * Makes a repository with a commit, the annotated [tag], then a commit after it.
     */
    private fun repository(tag: String) {
        Git.init().setDirectory(directory).call().use {
            it.commit().setMessage("First").call()
            // The tag lands on the first commit, so the head commit "Second" sits one commit past
            // it.
            it.tag().setName(tag).setAnnotated(true).setMessage("Release").call()
            it.commit().setMessage("Second").call()
        }
    }

    private fun project(): Project {
        // The repository must already exist here, since the version is read when the plugin is
        // applied.
        val project = ProjectBuilder.builder().withProjectDir(directory).build()
        project.pluginManager.apply("com.gitlab.dorsavik.grit")
        return project
    }

    private fun Project.extension() = extensions.getByType(Extension::class.java)

    /**
     * Runs the actions of the task [name] and returns what they print.
     */
    private fun Project.run(name: String): String {
        val task = tasks.getByName(name)
        val output = ByteArrayOutputStream()
        val out = System.out
        // Replacing System.out captures whatever the task actions print.
        System.setOut(PrintStream(output))
        try {
            // Only the task's own actions run, without Gradle scheduling any tasks it depends on.
            task.actions.forEach { it.execute(task) }
        } finally {
            System.setOut(out)
        }
        return output.toString()
    }

    @Test
    fun `the version comes from the latest tag`() {
        repository("v1.2.3")
        val project = project()
        assertEquals("1.2.3", project.version)
        val version = project.extension().version!!
        assertEquals(1, version.revision)
        assertEquals(2, version.commits)
        assertEquals("Second", version.message)
    }

    @Test
    fun `the settings rebuild the version`() {
        repository("v1.2.3")
        val project = project()
        project.extension().prefix = "v"
        project.extension().separator = '-'
        project.extension().suffix = "-rc"
        // Prefix "v", the parts 1, 2 and 3 joined by '-', then "-rc" give "v1-2-3-rc".
        assertEquals("v1-2-3-rc", project.version)
    }

    @Test
    fun `a tag with major alone keeps both separators`() {
        repository("v1")
        // A tag with only a major part still gives two separators, with empty parts between and
        // after them: "1..".
        assertEquals("1..", project().version)
    }

    @Test
    fun `the override replaces the version until another setting changes`() {
        repository("v1.2.3")
        val project = project()
        project.extension().override = "9.9"
        assertEquals("9.9", project.version)
        project.extension().suffix = "-rc"
        // Changing the suffix rebuilds the version from the tag, so "9.9" is gone and "1.2.3-rc"
        // results.
        assertEquals("1.2.3-rc", project.version)
    }

    @Test
    fun `versionInfo prints the version, the parsed data and the settings`() {
        repository("v1.2.3")
        val project = project()
        project.extension().prefix = "v"
        val output = project.run("versionInfo")
        assertTrue(output.startsWith("---Version---\nv1.2.3\n---Versioning---\nMajor: 1\n"), output)
        assertTrue(output.contains("Message: Second\n"), output)
        assertTrue(output.contains("Prefix: v\nSuffix: null\nSeparator: .\nOverride: null\n"), output)
    }

    @Test
    fun `versioning prints the version, the settings and the default entry`() {
        repository("v1.2.3")
        val project = project()
        project.extension().prefix = "v"
        project.extension().suffix = "-rc"
        val output = project.run("versioning")
        assertTrue(output.startsWith("Version: 'v1.2.3-rc'\nSeparator: '.'\nPrefix: 'v'\nSuffix: '-rc'\n"), output)
        val pattern = project.extension().pattern
        assertTrue(output.contains("default {\n\tOverride: null\n\tPattern: $pattern\n}\n"), output)
    }

    @Test
    fun `a folder with no repository, no commit or no tag leaves the version unspecified`() {
        assertEquals("unspecified", project().version)
        // The repository has no commit yet inside this block, and after the commit it still has no
        // tag.
        Git.init().setDirectory(directory).call().use {
            assertEquals("unspecified", project().version)
            it.commit().setMessage("First").call()
        }
        assertEquals("unspecified", project().version)
    }

    @Test
    fun `a pattern that does not match the tag fails`() {
        repository("v1.2.3")
        val project = project()
        // The pattern is checked against the tag as soon as it is assigned, so the assignment
        // itself throws.
        val exception = assertThrows(GradleException::class.java) { project.extension().pattern = "x(\\d+)" }
        assertEquals("The given regular expression does not match the tag.", exception.message)
    }
}
