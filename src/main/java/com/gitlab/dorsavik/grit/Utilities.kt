package com.gitlab.dorsavik.grit

import org.gradle.api.Task
import org.gradle.api.plugins.ExtensionContainer
import org.gradle.api.plugins.PluginContainer
import org.gradle.api.plugins.PluginManager
import org.gradle.api.tasks.TaskContainer

/**
 * Applies the plugin to this [PluginManager].
 *
 * @param T the plugin to apply.
 */
private inline fun <reified T> PluginManager.apply() {
    // Reified T lets the caller omit the class argument. The same holds for the helpers below.
    apply(T::class.java)
}

/**
 * Creates a new [Task] in this [TaskContainer].
 *
 * @param T the type of [Task] to create.
 * @param name the name of the [Task] to create.
 *
 * @return the created [Task].
 */
private inline fun <reified T : Task> TaskContainer.create(
    name: String,
): T {
    return create(name, T::class.java)
}

/**
 * Returns a single [Task] matching the given [T] type.
 *
 * @param T the type of [Task] to find.
 *
 * @return the [Task] found.
 */
private inline fun <reified T : Task> TaskContainer.findByType(): T? {
    // Returns the first match in container order, or null when no task of type T exists.
    return filterIsInstance<T>().firstOrNull()
}

/**
 * Returns `true` if the specified plugin has been applied to this project.
 *
 * @param T the plugin to check.
 */
private inline fun <reified T : org.gradle.api.Plugin<*>> PluginContainer.hasPlugin(): Boolean {
    // Checks by plugin class, so any instance of T counts.
    return hasPlugin(T::class.java)
}

/**
 * Returns a single object of the given [T] type or `null` if no object of that type is found.
 *
 * @param T the extension type to find.
 *
 * @return the extension found or `null` if no object of that type was found.
 */
private inline fun <reified T> ExtensionContainer.findByType(): T? {
    // Returns null instead of throwing when T is absent.
    return findByType(T::class.java)
}

/**
 * Returns a single object of the given [T] type. Only use this on [ExtensionContainer] you know contain the
 * extension, otherwise throws.
 *
 * @param T the extension type to find.
 *
 * @return the extension found.
 *
 * @throws UnknownDomainObjectException if the extension type was not found.
 */
private inline fun <reified T> ExtensionContainer.getByType(): T {
    // Being private, these helpers are visible only within this file.
    return getByType(T::class.java)
}
