package com.gitlab.dorsavik.grit.configuration

/**
 * A named version configuration: the [override] and the [pattern] it versions with.
 */
class VersionConfiguration(val name: String, val override: String?, val pattern: String)
