/*
 * Declares an empty settings type that holds no state or behaviour.
 */
package settings

class ControllerSettings
