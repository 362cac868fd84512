/*
 * Component that counts itself as expected on its controller.
 */
package measurement

class MeasurementTask(controller: MeasurementController, kind: Int) : Component(controller.runtime, controller)
