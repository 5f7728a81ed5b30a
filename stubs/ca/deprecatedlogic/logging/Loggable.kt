// Stand-in for the ca.deprecatedlogic.logging library, which no registry serves: only the member
// that this project calls, handing the message on to java.util.logging.
package ca.deprecatedlogic.logging

import java.util.logging.Logger

interface Loggable {

    /**
     * Logs the [message] at SEVERE under the name of the implementing class.
     */
    fun error(message: String) {
        Logger.getLogger(javaClass.name).severe(message)
    }
}
