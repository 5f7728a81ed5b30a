package com.gitlab.dorsavik.grit

import com.gitlab.dorsavik.grit.configuration.VersionConfiguration

/**
 * Configuration of the versioning; changing a setting re-runs the version update on the [plugin].
 */
open class Extension(private val plugin: Plugin) {

    var version: Version? = null

    /**
     * Parser reads groups 1 to 5 by index as major, minor, patch, revision, hash. For example,
     * "v1.2.3-4-gabc123" gives 1, 2, 3, 4 and "gabc123".
     */
    var pattern = "v?(\\d+)\\.?(\\d*)\\.?(\\d*)-(\\d+)-(\\w+)"
        set(value) {
            field = value
            plugin.update()
        }

    var separator = '.'
        set(value) {
            field = value
            plugin.update()
        }

    var prefix: String? = null
        set(value) {
            field = value
            plugin.update()
        }

    var suffix: String? = null
        set(value) {
            field = value
            plugin.update()
        }

    /**
     * Replaces the project version with this value and skips parsing. Setting it back to null, or a
     * later change to another setting, rebuilds the version from the tag.
     */
    var override: String? = null
        set(value) {
            field = value
            plugin.update(value)
        }

    /**
     * The version configurations: the single "default" entry made from [override] and [pattern].
     */
    val versions: List<VersionConfiguration>
        get() = listOf(VersionConfiguration("default", override, pattern))
}
