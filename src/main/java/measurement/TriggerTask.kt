/*
 * Holds only a reference to its controller and is not a Component.
 */
package measurement

class TriggerTask(val controller: MeasurementController)
